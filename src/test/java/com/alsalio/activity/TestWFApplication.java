package com.alsalio.activity;

import android.Manifest;
import android.provider.Settings;

import com.alsalio.ShadowPlayServices;
import com.parse.ParseReset;

import apiserver.ApiServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * WFApplication on the test device: the API server stand-in runs, the user has granted the
 * app's permissions, the device has an ANDROID_ID and no advertising-id service, and Parse
 * starts afresh.
 */
public class TestWFApplication extends WFApplication {

    @Override
    public void onCreate() {
        ApiServer.start();
        ShadowPlayServices.result = 0;
        shadowOf(this).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START");
        shadowOf(this).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.WAKE_LOCK,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE);
        Settings.Secure.putString(getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        ParseReset.reset();
        super.onCreate();
    }
}
