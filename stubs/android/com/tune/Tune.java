// Stand-in for the Tune install-attribution SDK (com.tune), which no registry serves.
// Attribution is reported to Tune's servers by the real SDK; here the one instance only keeps
// what it is given (ids, referral source, install referrer, existing-user flag, session count),
// readable through getters that tests use.
package com.tune;

import android.app.Activity;
import android.content.Context;

/**
 * Install and session attribution.
 */
public class Tune {

    private static Tune sInstance;

    private final String mAdvertiserId;
    private final String mConversionKey;
    private String mAndroidId;
    private String mDeviceId;
    private String mMacAddress;
    private String mReferralSource;
    private String mReferralUrl;
    private String mInstallReferrer;
    private boolean mExistingUser;
    private int mSessionCount;

    private Tune(String advertiserId, String conversionKey) {
        mAdvertiserId = advertiserId;
        mConversionKey = conversionKey;
    }

    /**
     * Makes the instance that getInstance returns.
     */
    public static Tune init(Context context, String advertiserId, String conversionKey) {
        sInstance = new Tune(advertiserId, conversionKey);
        return sInstance;
    }

    /**
     * The instance made by init, or null before it.
     */
    public static Tune getInstance() {
        return sInstance;
    }

    /**
     * Keeps the package that started the activity and the activity's intent data.
     */
    public void setReferralSources(Activity activity) {
        mReferralSource = activity.getCallingPackage();
        mReferralUrl = activity.getIntent().getDataString();
    }

    public void setExistingUser(boolean existingUser) {
        mExistingUser = existingUser;
    }

    public void measureSession() {
        mSessionCount++;
    }

    public void setAndroidId(String androidId) {
        mAndroidId = androidId;
    }

    public void setDeviceId(String deviceId) {
        mDeviceId = deviceId;
    }

    public void setMacAddress(String macAddress) {
        mMacAddress = macAddress;
    }

    /** Set by TuneTracker from an install broadcast. */
    public void setInstallReferrer(String installReferrer) {
        mInstallReferrer = installReferrer;
    }

    public String getAdvertiserId() {
        return mAdvertiserId;
    }

    public String getConversionKey() {
        return mConversionKey;
    }

    public String getAndroidId() {
        return mAndroidId;
    }

    public String getDeviceId() {
        return mDeviceId;
    }

    public String getMacAddress() {
        return mMacAddress;
    }

    public String getReferralSource() {
        return mReferralSource;
    }

    public String getReferralUrl() {
        return mReferralUrl;
    }

    public String getInstallReferrer() {
        return mInstallReferrer;
    }

    public boolean getExistingUser() {
        return mExistingUser;
    }

    /** How many times measureSession was called. */
    public int getSessionCount() {
        return mSessionCount;
    }
}
