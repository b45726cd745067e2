/*
 * Stores, validates and reports the push registration ID kept in AppPreferences.
 * storeRegistrationId saves the ID together with the installed package versionCode, and
 * getRegistrationId returns the ID only while that saved version still equals the installed one,
 * so after an app update it returns an empty string. Old and fake IDs are saved and read through
 * their own preference entries, with no version check. checkIntentFromPush reads a message ID from
 * a launch intent and posts it to the server with the current registration ID.
 */
package com.alsalio.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.alsalio.activity.WFApplication;
import com.alsalio.data.AppPreferences;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.params.GCMPushParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class GcmUtils {

    public static final String PROPERTY_REG_ID = "registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String TAG = "GCM_UTILS";

    public static String getRegistrationId(Context context) {
        final AppPreferences prefs = new AppPreferences(context);
        String registrationId = prefs.getRegId();

        // An empty stored ID returns before any version lookup, so the caller gets "" whether the
        // ID was never saved or was saved blank.
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        // Check if app was updated; if so, it must clear the registration ID
        // since the existing regID is not guaranteed to work with the new
        // app version.
        int registeredVersion = prefs.getAppVersion();
        int currentVersion = getAppVersion(context);
        // A mismatch returns "" but leaves the stored ID in preferences until the next
        // storeRegistrationId. For example, stored version 8 and installed 10 first copies the ID
        // into the old-ID entry, while stored 9 and installed 10 returns "" without copying.
        if (registeredVersion != currentVersion) {
            if (registeredVersion < 9) {
                prefs.saveOldRegId(registrationId);
            }
            Log.i(TAG, "App version changed.");
            return "";
        }
        return registrationId;
    }

    /**
     * Unlike getRegistrationId, this ignores the app version; the empty check only adds a log
     * line, since an empty value is returned either way.
     */
    public static String getOldRegistrationId(Context context) {
        AppPreferences appPref = new AppPreferences(context);
        String registrationId = appPref.getOldRegId();
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Get Old Regisration Id.");
            return "";
        }
        return registrationId;
    }

    public static String getFakeRegistrationId(Context context) {
        AppPreferences appPref = new AppPreferences(context);
        String registrationId = appPref.getFakeRegId();
        if (registrationId.isEmpty()) {
            Log.i(TAG, "Get Fake Regisration Id.");
            return "";
        }
        return registrationId;
    }

    public static int getAppVersion(Context context) {
        try {
            // Looks up the app's own package; the checked exception is rethrown unchecked so
            // callers need no try block.
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    public static void storeRegistrationId(Context context, String regId) {
        final AppPreferences prefs = new AppPreferences(context);
        int appVersion = getAppVersion(context);
        Log.i(TAG, "Saving regId on app version " + appVersion);
        // The version is saved with the ID so that getRegistrationId can later detect an update;
        // both must be written together or that check compares the wrong pair.
        prefs.saveAppVersion(appVersion);
        prefs.saveRegId(regId);
    }

    public static void storeOldRegistrationId(Context context, String regId) {
        final AppPreferences prefs = new AppPreferences(context);
        prefs.saveOldRegId(regId);
    }

    public static void storeFakeRegistrationId(Context context, String regId) {
        final AppPreferences prefs = new AppPreferences(context);
        prefs.saveFakeRegId(regId);
    }

    //check intent from push notification
    // if from push
    // then send push open info to server
    public static void checkIntentFromPush(Intent startIntent) {
        if (startIntent != null) {
            Bundle bundle = startIntent.getExtras();
            if(bundle != null){
                String messageId = bundle.getString("message_id");
                if (messageId != null) {
                    // The ID comes from getRegistrationId, so after an app update the report
                    // carries an empty registration ID.
                    String regId = getRegistrationId(WFApplication.mContext);
                    GCMPushParams params = new GCMPushParams(messageId, regId);
                    sendPushOpenInfo(params);
                }
            }
        }
    }

    private static void sendPushOpenInfo(GCMPushParams params) {
        // Both callbacks are empty, so the caller never learns whether the report reached the
        // server, and nothing is retried.
        NetworkClient.get(WFApplication.mContext).sendPushOpenInfo(params, new Callback() {
            @Override
            public void success(Object o, Response response) {

            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

}
