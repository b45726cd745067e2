/*
 * Gson model of a push payload; only the hyperlink and the post id, which is held as text, are
 * exposed.
 */
package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

public class Push {
    @SerializedName("alert")
    private String alert;

    @SerializedName("post_id")
    private String mPostId;

    @SerializedName("push_hash")
    private String mPushHash;

    @SerializedName("hyperlink")
    private String hyperlink;

    public String getHyperlink() {
        return hyperlink;
    }

    public String getmPostId() {
        return mPostId;
    }
}
