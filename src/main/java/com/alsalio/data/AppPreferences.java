/*
 * Keeps the app's saved settings in one private SharedPreferences file named "app": a logged-in
 * flag, a country, a reload-on-resume flag, the current, previous and "fake" registration ids, an
 * app version and a category. Every setter writes a single key and saves it with commit(), which
 * writes synchronously on the calling thread. Every getter returns a fixed default when the key
 * was never written. All instances open the same file, so a value saved through one is seen
 * through any other.
 */
package com.alsalio.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.alsalio.model.Profile;

public class AppPreferences {

    private SharedPreferences mSharedPreferences;
    private static final String PREF_NAME = "app";
    private static final String PREF_APP_VERSION = "app_v";
    private static final String PREF_LOGGED = "isLoggedIn";
    private static final String PREF_REG_ID = "rid";
    private static final String PREF_OLD_REG_ID = "orid";
    private static final String FAKE_PREF_REG_ID = "frid";
    private static final String PREF_CATEGORY = "category";
    private static final String PREF_UPDATE = "u";
    private static final String PREF_COUNTRY = "c";


    public AppPreferences(Context context) {
        mSharedPreferences = context.getSharedPreferences(
                PREF_NAME,
                Context.MODE_PRIVATE);
    }

    public void saveCountry(String country) {
        mSharedPreferences.edit().putString(PREF_COUNTRY, country).commit();
    }

    public String getCountry() {
        // Unlike the other string getters, this returns null rather than an empty string when no
        // country was saved, so callers must check for null.
        return mSharedPreferences.getString(PREF_COUNTRY, null);
    }

    public void setLoggedOut() {
        mSharedPreferences.edit().putBoolean(PREF_LOGGED, false).commit();
    }

    public void setLoggedIn(Profile profile) {
        mSharedPreferences.edit().putBoolean(PREF_LOGGED, true).commit();
    }

    public boolean isLoggedIn() {
        // Defaults to false, so a fresh install reads as logged out until setLoggedIn runs.
        return mSharedPreferences.getBoolean(PREF_LOGGED, false);
    }

    public void setUpdateOnResume(boolean update) {
        mSharedPreferences.edit().putBoolean(PREF_UPDATE, update).commit();
    }

    public boolean updateOnResume() {
        return mSharedPreferences.getBoolean(PREF_UPDATE, false);
    }

    public void saveRegId(String id) {
        mSharedPreferences.edit().putString(PREF_REG_ID, id).commit();
    }
    public void saveOldRegId(String id) {
        mSharedPreferences.edit().putString(PREF_OLD_REG_ID, id).commit();
    }

    public void saveFakeRegId(String id) {mSharedPreferences.edit().putString(FAKE_PREF_REG_ID, id).commit();}
    public String getFakeRegId() {return mSharedPreferences.getString(FAKE_PREF_REG_ID, "");}

    public String getRegId() {
        return mSharedPreferences.getString(PREF_REG_ID, "");
    }
    public String getOldRegId() {return mSharedPreferences.getString(PREF_OLD_REG_ID, "");}

    public void saveAppVersion(int appVersion) {
        mSharedPreferences.edit().putInt(PREF_APP_VERSION, appVersion).commit();
    }

    public int getAppVersion() {
        // Returns 0 when no version was ever saved.
        return mSharedPreferences.getInt(PREF_APP_VERSION, 0);
    }

    public void setPrefCategory(String prefCategory) {
        mSharedPreferences.edit().putString(PREF_CATEGORY, prefCategory).commit();
    }

    public String getPrefCategory() {
        return mSharedPreferences.getString(PREF_CATEGORY, "");
    }
}
