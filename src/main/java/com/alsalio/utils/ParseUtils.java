/*
 * Copies user registration fields, or device and location fields, into the current Parse
 * installation and saves it asynchronously. Both methods turn each null getter result into an
 * empty string, put the values under the key constants declared below, then call saveInBackground.
 * They write to the same shared installation. sendData resets the registration keys to empty
 * strings, so calling it after sendRegData replaces the name, email and other registration values
 * on the installation.
 */
package com.alsalio.utils;

import android.util.Log;

import com.parse.ParseException;
import com.parse.ParseInstallation;
import com.parse.SaveCallback;
import com.alsalio.network.params.RegIdParams;
import com.alsalio.network.params.SignUpParams;

public class ParseUtils {

    /**
     * Key names written on the installation. The strings, not the constant names, are what the
     * stored data holds; for example, DEVICE_TYPE writes under deviceSize.
     */
    private static final String DEVICE_MODEL = "deviceModel";
    private static final String DEVICE_TYPE = "deviceSize";
    private static final String DEVICE_OS_VERSION = "deviceOsVersion";
    private static final String DEVICE_PROVIDER = "deviceProvider";
    private static final String DEVICE_PROVIDER_NAME = "deviceProviderName";
    private static final String COUNTRY = "country";
    private static final String STATE = "stateShort";
    private static final String STATE_FULL = "stateFull";
    private static final String CITY = "city";
    private static final String POSTAL_CODE = "postalCode";
    private static final String LAT = "lat";
    private static final String LNG = "lng";
    private static final String FIRST_NAME = "firstName";
    private static final String LAST_NAME = "lastName";
    private static final String EMAIL = "email";
    private static final String GENDER = "gender";
    private static final String FACEBOOK_ID = "facebookId";
    private static final String GOOGLE_PLUS_ID = "googlePlusId";

    /**
     * Reads nine registration fields from params and saves them, using an empty string for each
     * null so that no key gets a null value. Example: a user with only an email gets email set to
     * that address and firstName, lastName and the rest set to an empty string.
     */
    public static void sendRegData(SignUpParams params)
    {
        //registration data
        String fName = params.getFirstNameValue() == null ? "" : params.getFirstNameValue();
        String lName = params.getLastNameValue() == null ? "" : params.getLastNameValue();
        String email = params.getEmailValue() == null ? "" : params.getEmailValue();
        String gender = params.getGenderValue() == null ? "" : params.getGenderValue();
        String lat = params.getLatitudeValue() == null ? "" : params.getLatitudeValue();
        String lng = params.getLongitudeValue() == null ? "" : params.getLongitudeValue();
        String fid = params.getFacebookIdValue() == null ? "" : params.getFacebookIdValue();
        String gpId = params.getGoogleIdValue() == null ? "" : params.getGoogleIdValue();
        String zip = params.getZipCodeValue() == null ? "" : params.getZipCodeValue();


        // getCurrentInstallation returns this device's installation, so both methods here edit the
        // same object.
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(FIRST_NAME, fName);
        installation.put(LAST_NAME, lName);
        installation.put(EMAIL, email);
        installation.put(GENDER, gender);
        installation.put(LAT, lat);
        installation.put(LNG, lng);
        installation.put(GOOGLE_PLUS_ID, gpId);
        installation.put(FACEBOOK_ID, fid);
        installation.put(POSTAL_CODE, zip);

        // The save runs in the background and this method returns before it finishes. The callback
        // only logs, under the LoginActivity tag, the exception it receives, so a failed save is
        // neither retried nor reported to the caller.
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Log.e("LoginActivity", "e=" + e);
            }
        });
    }

    /**
     * Clears the registration keys, then writes the device and location fields from params with
     * nulls turned into empty strings, and saves.
     */
    public static void sendData(RegIdParams params)
    {

        //registration data
        String fName = "";
        String lName = "";
        String email = "";
        String gender = "";
        String lat = "";
        String lng = "";
        String gpId = "";
        String fid = "";
        String zip = "";

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        installation.put(FIRST_NAME, fName);
        installation.put(LAST_NAME, lName);
        installation.put(EMAIL, email);
        installation.put(GENDER, gender);
        installation.put(LAT, lat);
        installation.put(LNG, lng);
        installation.put(GOOGLE_PLUS_ID, gpId);
        installation.put(FACEBOOK_ID, fid);
        installation.put(POSTAL_CODE, zip);

        //params
        String dType = params.getDeviceTypeValue() == null ? "" : params.getDeviceTypeValue();
        String dModel = params.getDeviceModelValue() == null ? "" : params.getDeviceModelValue();
        String dOsV = params.getDeviceOSVersionValue() == null ? "" : params.getDeviceOSVersionValue();
        String dProName = params.getDeviceProviderNameValue() == null ? "" : params.getDeviceProviderNameValue();
        String dPro = params.getDeviceProviderValue() == null ? "" : params.getDeviceProviderValue();

        String country = params.getLocCountryValue() == null ? "" : params.getLocCountryValue();
        String state = params.getStateValue() == null ? "" : params.getStateValue();
        String stateFull = params.getFullStateValue() == null ? "" : params.getFullStateValue();
        String city = params.getCityValue() == null ? "" : params.getCityValue();
        // This value is put under POSTAL_CODE below and replaces the empty string put there
        // earlier; a null code still yields an empty string.
        String code = params.getCodeValue() == null ? "" : params.getCodeValue();

        installation.put(DEVICE_TYPE, dType);
        installation.put(DEVICE_MODEL, dModel);
        installation.put(DEVICE_OS_VERSION, dOsV);
        installation.put(DEVICE_PROVIDER_NAME, dProName);
        installation.put(DEVICE_PROVIDER, dPro);
        installation.put(COUNTRY, country);
        installation.put(STATE, state);
        installation.put(STATE_FULL, stateFull);
        installation.put(CITY, city);
        installation.put(POSTAL_CODE, code);

        // Same background save as sendRegData; errors are only logged.
        installation.saveInBackground(new SaveCallback() {
            @Override
            public void done(ParseException e) {
                Log.e("LoginActivity", "e=" + e);
            }
        });
    }


}
