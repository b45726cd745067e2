/*
 * Builds the key-value parameters for a tracking request. The constructor fills in the user id and
 * the device platform, and setters add the post id and URL. compose() emits only the values that
 * are not null, in a fixed order, under the wire names returned by the key getters.
 */
package com.alsalio.network.params;

import com.google.gson.internal.LinkedTreeMap;
import com.alsalio.activity.WFApplication;
import com.alsalio.data.AppPreferences;
import com.alsalio.helpers.ScreenHelper;

import java.util.Map;

public class TrackingParams extends DefaultParams {

    private String mUid;
    private String mPostId;

    private String mPostUrl;
    private String mDeviceType;

    /**
     * Reads the registration id from preferences. When that id is empty, the stored fake
     * registration id is used instead.
     */
    public TrackingParams() {
        AppPreferences appPreferences = new AppPreferences(
                WFApplication.mContext);
        mUid = appPreferences.getRegId();
        if (mUid.isEmpty()) {
            mUid = appPreferences.getFakeRegId();
        }

        // The platform is chosen once, here. setDeviceTypeValue can replace it later.
        mDeviceType = ScreenHelper.isTablet() ? "android_tablet" : "android_handset";
    }

    public String getUIdKey() {
        return "uid";
    }

    public String getDeviceTypeKey() {
        return "platform";
    }
    
    /**
     * Replaces the tablet/handset value chosen in the constructor. Passing null drops the platform
     * key from compose().
     */
    public void setDeviceTypeValue(final String dTypeValue){
        mDeviceType = dTypeValue; 
    }

    public String getPostUrlKey() {
        return "post_url";
    }

    public String getPostUrlValue() {
        return mPostUrl;
    }

    public String getPostIdKey() {
        return "post_id";
    }

    public String getPostIdValue() {
        return mPostId;
    }

    public String getUid() {
        return mUid;
    }

    public String getMessageIdKey() {
        return "message_id";
    }

    public void setUid(String id) {
        mUid = id;
    }

    public void setPostUrl(String postUrl) {
        mPostUrl = postUrl;
    }

    public void setPostIdValue(String postId) {
        mPostId = postId;
    }

    @Override
    public Map<String, String> compose() {
        // LinkedTreeMap iterates in insertion order, so the map lists platform, project id,
        // post_id, uid and post_url in that order, and any null value is left out. Example: a
        // tablet with uid "abc", post id "42", no project id and no URL gives
        // {platform=android_tablet, post_id=42, uid=abc}.
        Map<String, String> params = new LinkedTreeMap<String, String>();

        if (mDeviceType != null) {
            params.put(getDeviceTypeKey(), mDeviceType);
        }
        if (super.getProjectIdValue() != null) {
            params.put(super.getProjectIdKey(), super.getProjectIdValue());
        }

        if (getPostIdValue() != null) {
            params.put(getPostIdKey(), getPostIdValue());
        }

        if (mUid != null) {
            params.put(getUIdKey(), mUid);
        }

        if (mPostUrl != null) {
            params.put(getPostUrlKey(), mPostUrl);
        }

        return params;
    }
}
