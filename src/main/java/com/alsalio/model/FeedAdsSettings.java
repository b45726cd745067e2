/*
 * Parcelable Gson model of feed ad settings: a header string plus an AdsFeed holding ad positions.
 * The AdsFeed goes through the Parcel by Java serialization, and isObjectCorrect tells whether
 * both parts are usable.
 */
package com.alsalio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class FeedAdsSettings implements Parcelable{

    public static final String ADMOB = "adMob";
    public static final String FACEBOOK = "facebook";
    public static final String EMPTY = "empty";

    @SerializedName("header")
    private String header;
    @SerializedName("feed")
    private AdsFeed feed;

    /**
     * Reads the header, then the serialized AdsFeed, the same order writeToParcel writes them.
     */
    protected FeedAdsSettings(Parcel in) {
        header = in.readString();
        feed = (AdsFeed) in.readSerializable();
    }

    public static final Creator<FeedAdsSettings> CREATOR = new Creator<FeedAdsSettings>() {
        @Override
        public FeedAdsSettings createFromParcel(Parcel in) {
            return new FeedAdsSettings(in);
        }

        @Override
        public FeedAdsSettings[] newArray(int size) {
            return new FeedAdsSettings[size];
        }
    };

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public AdsFeed getFeed() {
        return feed;
    }

    public void setFeed(AdsFeed feed) {
        this.feed = feed;
    }

    /**
     * True only when the header is non-null, is not the literal text "null", is not blank after
     * trimming, and the feed is set. For example, a header of " " fails.
     */
    public boolean isObjectCorrect(){
        return getHeader() != null && !getHeader().equals("null") && !getHeader().trim().isEmpty() &&
                getFeed() != null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(header);
        dest.writeSerializable(feed);
    }
}
