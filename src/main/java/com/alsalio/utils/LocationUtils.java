/*
 * Turns a Location into country, postal code, state and city strings by reverse geocoding it with
 * Android's Geocoder. The constructor holds the location and a Geocoder for the default locale.
 * init does the blocking lookup, merges up to five candidate addresses field by field, shortens
 * the state through StateHelper, fills the city from fallbacks and returns the results in a Bundle
 * under the public key constants.
 */
package com.alsalio.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;

import com.alsalio.helpers.StateHelper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class LocationUtils {

    public static final String STATE_KEY = "state_key";
    public static final String STATE_KEY_FULL = "state_key_full";
    public static final String CITY_KEY = "city_key";
    public static final String POSTAL_CODE_KEY = "postal_code";
    public static final String COUNTRY_KEY = "country";
    private Location mLocation;
    private Geocoder mGeocoder;

    public LocationUtils(Context context, Location location) {
        // Geocoder to fetch that natural string
        mGeocoder = new Geocoder(context, Locale.getDefault());
        mLocation = location;
    }

    public Bundle init() {

        String mCountryCode = null, mCity = null, mPostalCode = null;
        String mCountry = null, mState = null, mSubLocality = null;
        String mSubAdminArea = null, mStateFull = null;
        try {
            // Asks for at most 5 results; an IOException leaves every field null, and the Bundle
            // is still returned with null values.
            List<Address> addresses = mGeocoder.getFromLocation(
                    mLocation.getLatitude(), mLocation.getLongitude(), 5);

            if (addresses.size() > 0) {
                for (Address address : addresses) {

                    // Each field keeps the first non-empty value found across the addresses, so
                    // later addresses only fill gaps.
                    if (mCountryCode == null
                            || (mCountryCode != null && mCountryCode.isEmpty())) {
                        mCountryCode = address.getCountryCode();
                    }
                    if (mCity == null
                            || (mCity != null && mCity.isEmpty())) {
                        mCity = address.getLocality();
                    }

                    if (mPostalCode == null
                            || (mPostalCode != null && mPostalCode
                            .isEmpty())) {
                        mPostalCode = address.getPostalCode();

                    }
                    if (mCountry == null
                            || (mCountry != null && mCountry
                            .isEmpty())) {
                        // COUNTRY_KEY is filled from getCountryCode, the same source as
                        // mCountryCode.
                        mCountry = address.getCountryCode();
                    }

                    // The state is also replaced when this address has a non-empty sub-admin area
                    // shorter than the state held so far; the new value is this address's admin
                    // area.
                    if (mState == null
                            || (mState != null && mState.isEmpty())
                            || ((mState != null && !mState
                            .isEmpty())
                            && address.getSubAdminArea() != null && !address
                            .getSubAdminArea().isEmpty() && address
                            .getSubAdminArea().length() < mState
                            .length())) {

                        mState = address.getAdminArea();
                        // mStateFull is set together with mState and keeps the admin-area name
                        // from before the abbreviation step below.
                        mStateFull = address.getAdminArea();
                    }
                    if (mSubLocality == null
                            || (mSubLocality != null && mSubLocality
                            .isEmpty())) {
                        mSubLocality = address
                                .getSubLocality();
                    }
                    if (mSubAdminArea == null
                            || (mSubAdminArea != null && mSubAdminArea
                            .isEmpty())) {
                        mSubAdminArea = address
                                .getSubAdminArea();
                    }
                }

            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Only names longer than 3 characters go through StateHelper: "CA" stays as is, while a
        // longer name becomes its code, or "" when none is found.
        if (mCountryCode != null && mState != null && mState.length() > 3) {
            StateHelper sHelper = new StateHelper(
                    mCountryCode.toUpperCase());
            String sCode = sHelper.getStateCode(mState);
            if (sCode != null) {
                mState = sCode;
            } else {
                mState = "";
            }
        }
        // Since && binds tighter than ||, a null city takes the sub-locality even when that is
        // null too, while an empty city takes it only when it is non-empty.
        if (mCity == null
                || (mCity != null && mCity.isEmpty())
                && mSubLocality != null && !mSubLocality.isEmpty()) {
            mCity = mSubLocality;
        }

        // Same rule with the sub-admin area; for example, a null city and a null sub-locality end
        // here with the sub-admin area.
        if (mCity == null
                || (mCity != null
                && mCity.isEmpty())
                && mSubAdminArea != null
                && !mSubAdminArea.isEmpty()) {
            mCity = mSubAdminArea;
        }

        // Sub-locality and sub-admin area get no keys of their own; they appear only as city
        // fallbacks.
        Bundle bundle = new Bundle();
        bundle.putString(COUNTRY_KEY, mCountry);
        bundle.putString(POSTAL_CODE_KEY, mPostalCode);
        bundle.putString(STATE_KEY, mState);
        bundle.putString(STATE_KEY_FULL, mStateFull);
        bundle.putString(CITY_KEY, mCity);

        return bundle;
    }
}
