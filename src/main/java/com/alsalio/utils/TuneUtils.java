/*
 * Sets up the Tune tracking SDK and feeds it device identifiers and per-session data. init passes
 * the advertiser id and conversion key from string resources, then collects the Android id, device
 * id and MAC address. The other methods reach the SDK through Tune.getInstance, so they rely on
 * init having run first.
 */
package com.alsalio.utils;

import android.app.Activity;
import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tune.Tune;
import com.alsalio.R;

public class TuneUtils {

    public static void init(Context context)
    {
        Tune.init(context, context.getString(R.string.mat_advertizer_id), context.getString(R.string.mat_conversion_key));

        collectAndroidId(context);
        collectDeviceId(context);
        collectMacAddress(context);
    }

    /**
     * On each resume, sets referral sources, marks the user as existing when the value from
     * GcmUtils.getAppVersion is at or below mat_update_app_version, then records a session.
     * Example: 12 against "15" marks an existing user, while 16 does not. A non-numeric resource
     * makes parseInt throw.
     */
    public static void onResume(Activity activity)
    {
        Tune.getInstance().setReferralSources(activity);

        int currentAppVersion = GcmUtils.getAppVersion(activity);
        int appVersionToUpdate = Integer.parseInt(activity.getString(R.string.mat_update_app_version));
        if (currentAppVersion <= appVersionToUpdate) {
            Tune.getInstance().setExistingUser(true);
        }

        Tune.getInstance().measureSession();
    }

    public static void collectAndroidId(Context context)
    {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        Tune.getInstance().setAndroidId(androidId);
    }

    public static void collectDeviceId(Context context)
    {
        TelephonyManager manager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = manager.getDeviceId();
        Tune.getInstance().setDeviceId(deviceId);
    }

    public static void collectMacAddress(Context context)
    {
        // A null WifiManager or null connection info throws NullPointerException, which is caught,
        // so no MAC address is set.
        try {
            WifiManager wifiMan = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInf = wifiMan.getConnectionInfo();
            String macAddress = wifiInf.getMacAddress();
            Tune.getInstance().setMacAddress(macAddress);
        } catch (NullPointerException ignored) {
        }
    }

}
