/*
 * Sends screen views and event hits to Google Analytics through the tracker held by the
 * application object.
 */
package com.alsalio.utils;

import android.app.Activity;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.alsalio.activity.WFApplication;

/**
 * Utilities for google analytics
 *
 */
public class GoogleAnalyticsUtils {

    /**
     * Public and not final, so any code can change these screen names before they are passed to
     * initScreenTracking.
     */
    public static String LOGIN_ACTIVTY = "Login Window";
    public static String SETTTINGS_ACTIVTY = "Settings Window";
    public static String SPLASH_ACTIVTY = "Splash Window";
    public static String WELCOME_ACTIVTY = "Welcome Window";
    public static String YOUTUBE_ACTIVTY = "Youtube Window";
    public static String FEED_ACTIVTY = "Feed Window";
    /**
     * Each event helper pairs one category with one action from these constants, while the label
     * is the caller's argument.
     */
    private static String EVENT_GIFT_CLICK = "outbound link"; //Category
    private static String EVENT_GIFT_ACTION = "click";// Action
    private static String EVENT_SEARCH = "internal blog search"; //Category
    private static String EVENT_SEARCH_ACTION = "search";// Action
    private static String EVENT_SHARE = "social share"; //Category
    private static String EVENT_SHARE_ACTION = "share";// Action

    public static void initScreenTracking(Activity activity, String screenName){
        // Each helper casts the activity's application to WFApplication, so it throws
        // ClassCastException for an activity whose application is another class.
        Tracker t = ((WFApplication) activity.getApplication()).getDefaultTracker();
        // The screen name stays set on the shared tracker, so later event hits from these helpers
        // carry it until the next call.
        t.setScreenName(screenName);
        t.send(new HitBuilders.ScreenViewBuilder().build());
    }

    public static void setGiftEvent(Activity activity, String hyperlink){
        Tracker t = ((WFApplication) activity.getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(EVENT_GIFT_CLICK)
                .setAction(EVENT_GIFT_ACTION)
                .setLabel(hyperlink.toLowerCase())
                .build());
    }

    public static void setSearchEvent(Activity activity, String key){
        Tracker t = ((WFApplication) activity.getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(EVENT_SEARCH)
                .setAction(EVENT_SEARCH_ACTION)
                .setLabel(key.toLowerCase())
                .build());
    }

    public static void setShareEvent(Activity activity, String socialChannel){
        Tracker t = ((WFApplication) activity.getApplication()).getDefaultTracker();
        t.send(new HitBuilders.EventBuilder()
                .setCategory(EVENT_SHARE)
                .setAction(EVENT_SHARE_ACTION)
                .setLabel(socialChannel.toLowerCase())
                .build());
    }
}
