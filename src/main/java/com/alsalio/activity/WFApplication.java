/*
 * Application object that sets up the SDKs once per process. attachBaseContext installs MultiDex;
 * onCreate then sets up tracking, crash reporting and Facebook, preloads native ads and starts
 * Parse. The constructor stores the instance in the static mContext. Ad load state lives in static
 * fields, and getManager hands out the ads manager only after onAdsLoaded. getDefaultTracker
 * builds the Analytics tracker on first use.
 */
package com.alsalio.activity;

import android.content.Context;
import android.provider.Settings;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.facebook.FacebookSdk;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdsManager;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;
import com.parse.Parse;
import com.parse.ParseACL;
import com.parse.ParseInstallation;
import com.parse.ParseUser;
import com.alsalio.R;
import com.alsalio.utils.TuneUtils;

import io.fabric.sdk.android.Fabric;

/**
 * Application class.
 * Initialize Parse. Also initialize MultiDex process.
 * Initialize Facebook sdk
 */

public class WFApplication extends MultiDexApplication implements NativeAdsManager.Listener {

    private static final String TAG = "WFApp";

    public static Context mContext;

    private static GoogleAnalytics analytics;
    private static Tracker mTracker;

    public static int GENERAL_TRACKER = 0;

    private static NativeAdsManager manager;

    /**
     * Set by the ad listener callbacks; false until the first load succeeds, and false again after
     * any ad error.
     */
    private static boolean fbAdsLoaded = false;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex is installed here, before onCreate uses classes that may sit in secondary dex
        // files.
        MultiDex.install(this);
    }

    public WFApplication() {mContext = this;}

    @Override
    public void onCreate() {
        super.onCreate();

        TuneUtils.init(this);

        Fabric.with(this, new Crashlytics());

        FacebookSdk.sdkInitialize(getApplicationContext());

        initFbAds();

        initParse();

    }

    private void initFbAds() {
        // Asks for up to 10 native ads for the placement id held in resources.
        manager = new NativeAdsManager(this, getString(R.string.fb_single_before_after_related_placement_id), 10);
        manager.setListener(this);
        manager.loadAds();
    }

    @Override
    public void onAdsLoaded() {
        fbAdsLoaded = true;
    }

    @Override
    public void onAdError(AdError adError) {
        fbAdsLoaded = false;
    }

    /**
     * Returns null until ads have loaded and again after an ad error, so callers must check for
     * null.
     */
    public static NativeAdsManager getManager() {
        return !fbAdsLoaded ? null : manager;
    }

    private void initParse() {
        Parse.enableLocalDatastore(this);

        Parse.initialize(this, getString(R.string.parse_app_id), getString(R.string.parse_client_id));

        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        // Stores the device's Android ID on the Parse installation record, which is saved in the
        // background.
        installation.put("deviceId", Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        installation.saveInBackground();

        ParseUser.enableAutomaticUser();
        ParseACL defaultACL = new ParseACL();
        // Sets an empty ACL as the default; the true flag makes Parse add read and write access
        // for the current user.
        ParseACL.setDefaultACL(defaultACL, true);
    }

    /**
     * Synchronized so that concurrent first calls create only one tracker.
     */
    public synchronized Tracker getDefaultTracker() {
        if (mTracker == null) {
            mTracker = GoogleAnalytics.getInstance(this).newTracker(R.xml.global_tracker);
        }
        return mTracker;
    }

}
