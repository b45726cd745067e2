package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of a list post, read by Gson. It has no setters, and fields absent from the JSON stay
 * null. Serializable so that Post can write its list to a Parcel.
 */
public class ListItem implements Serializable {

    @SerializedName("list_hyperlink")
    private String mHyperlink;
    @SerializedName("list_title")
    private String mTitle;
    @SerializedName("list_image")
    private String mImage;
    @SerializedName("list_content")
    private String mContent;

    public String getHyperlink() {
        return mHyperlink;
    }

    public String getImage() {
        return mImage;
    }

    public String getTitle() {
        return mTitle;
    }

    public String getContent() {
        return mContent;
    }
}
