package com.alsalio.helpers;

/**
 * Maps a state name, as the Geocoder gives it in Address.getAdminArea(), to its short code, for
 * the countries the feed serves. The country is the upper-case ISO code from
 * Address.getCountryCode(); the United Kingdom is "GB" there.
 */
public class StateHelper {

    private static final String[][] US_STATES = {
            {"Alabama", "AL"}, {"Alaska", "AK"}, {"Arizona", "AZ"}, {"Arkansas", "AR"},
            {"California", "CA"}, {"Colorado", "CO"}, {"Connecticut", "CT"}, {"Delaware", "DE"},
            {"District of Columbia", "DC"}, {"Florida", "FL"}, {"Georgia", "GA"}, {"Hawaii", "HI"},
            {"Idaho", "ID"}, {"Illinois", "IL"}, {"Indiana", "IN"}, {"Iowa", "IA"},
            {"Kansas", "KS"}, {"Kentucky", "KY"}, {"Louisiana", "LA"}, {"Maine", "ME"},
            {"Maryland", "MD"}, {"Massachusetts", "MA"}, {"Michigan", "MI"}, {"Minnesota", "MN"},
            {"Mississippi", "MS"}, {"Missouri", "MO"}, {"Montana", "MT"}, {"Nebraska", "NE"},
            {"Nevada", "NV"}, {"New Hampshire", "NH"}, {"New Jersey", "NJ"}, {"New Mexico", "NM"},
            {"New York", "NY"}, {"North Carolina", "NC"}, {"North Dakota", "ND"}, {"Ohio", "OH"},
            {"Oklahoma", "OK"}, {"Oregon", "OR"}, {"Pennsylvania", "PA"}, {"Rhode Island", "RI"},
            {"South Carolina", "SC"}, {"South Dakota", "SD"}, {"Tennessee", "TN"}, {"Texas", "TX"},
            {"Utah", "UT"}, {"Vermont", "VT"}, {"Virginia", "VA"}, {"Washington", "WA"},
            {"West Virginia", "WV"}, {"Wisconsin", "WI"}, {"Wyoming", "WY"},
            {"Puerto Rico", "PR"}
    };

    private static final String[][] CA_PROVINCES = {
            {"Alberta", "AB"}, {"British Columbia", "BC"}, {"Manitoba", "MB"},
            {"New Brunswick", "NB"}, {"Newfoundland and Labrador", "NL"},
            {"Northwest Territories", "NT"}, {"Nova Scotia", "NS"}, {"Nunavut", "NU"},
            {"Ontario", "ON"}, {"Prince Edward Island", "PE"}, {"Quebec", "QC"}, {"Québec", "QC"},
            {"Saskatchewan", "SK"}, {"Yukon", "YT"}, {"Yukon Territory", "YT"}
    };

    private static final String[][] AU_STATES = {
            {"Australian Capital Territory", "ACT"}, {"New South Wales", "NSW"},
            {"Northern Territory", "NT"}, {"Queensland", "QLD"}, {"South Australia", "SA"},
            {"Tasmania", "TAS"}, {"Victoria", "VIC"}, {"Western Australia", "WA"}
    };

    private static final String[][] NZ_REGIONS = {
            {"Auckland", "AUK"}, {"Bay of Plenty", "BOP"}, {"Canterbury", "CAN"},
            {"Gisborne", "GIS"}, {"Hawke's Bay", "HKB"}, {"Manawatu-Wanganui", "MWT"},
            {"Manawatū-Whanganui", "MWT"}, {"Marlborough", "MBH"}, {"Nelson", "NSN"},
            {"Northland", "NTL"}, {"Otago", "OTA"}, {"Southland", "STL"}, {"Taranaki", "TKI"},
            {"Tasman", "TAS"}, {"Waikato", "WKO"}, {"Wellington", "WGN"}, {"West Coast", "WTC"},
            {"Chatham Islands", "CIT"}
    };

    private static final String[][] UK_COUNTRIES = {
            {"England", "ENG"}, {"Northern Ireland", "NIR"}, {"Scotland", "SCT"}, {"Wales", "WLS"}
    };

    private String[][] mStates;

    /**
     * An unknown country code leaves the helper empty, so every lookup returns null.
     */
    public StateHelper(String countryCode) {
        if ("US".equals(countryCode)) {
            mStates = US_STATES;
        } else if ("CA".equals(countryCode)) {
            mStates = CA_PROVINCES;
        } else if ("AU".equals(countryCode)) {
            mStates = AU_STATES;
        } else if ("NZ".equals(countryCode)) {
            mStates = NZ_REGIONS;
        } else if ("GB".equals(countryCode) || "UK".equals(countryCode)) {
            mStates = UK_COUNTRIES;
        } else {
            mStates = new String[0][];
        }
    }

    /**
     * The code of the named state, matched ignoring case, or null when it is not known.
     */
    public String getStateCode(String stateName) {
        for (String[] state : mStates) {
            if (state[0].equalsIgnoreCase(stateName)) {
                return state[1];
            }
        }
        return null;
    }
}
