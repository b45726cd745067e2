/*
 * Gson model of the ad setting for four slots on a single-post screen: header, before related,
 * after related and footer, each held as a string. It is Parcelable so it can travel in a Bundle;
 * SINGLE_ADS_SETTINGS_KEY gives a key name, and the other constants give value names.
 * isObjectCorrect checks whether all four slots hold real values.
 */
package com.alsalio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class SingleAdsSettings implements Parcelable {

    public static final String SINGLE_ADS_SETTINGS_KEY = "SingleAdsSettings";
    public static final String EMPTY = "empty";
    public static final String FACEBOOK = "facebook";
    public static final String ADMOB = "adMob";

    @SerializedName("header")
    private String header;

    @SerializedName("beforeRelated")
    private String beforeRelated;

    @SerializedName("afterRelated")
    private String afterRelated;

    @SerializedName("footer")
    private String footer;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getBeforeRelated() {
        return beforeRelated;
    }

    public void setBeforeRelated(String beforeRelated) {
        this.beforeRelated = beforeRelated;
    }

    public String getAfterRelated() {
        return afterRelated;
    }

    public void setAfterRelated(String afterRelated) {
        this.afterRelated = afterRelated;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the four slots in the order the private constructor reads them back.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(header);
        parcel.writeString(beforeRelated);
        parcel.writeString(afterRelated);
        parcel.writeString(footer);
    }


    public static final Parcelable.Creator<SingleAdsSettings> CREATOR = new Parcelable.Creator<SingleAdsSettings>() {
        @Override
        public SingleAdsSettings createFromParcel(Parcel parcel) {
            return new SingleAdsSettings(parcel);
        }

        @Override
        public SingleAdsSettings[] newArray(int i) {
            return new SingleAdsSettings[i];
        }
    };


    /**
     * Reads in the same order writeToParcel writes: header, beforeRelated, afterRelated, footer.
     */
    private SingleAdsSettings(Parcel parcel) {
        header = parcel.readString();
        beforeRelated = parcel.readString();
        afterRelated = parcel.readString();
        footer = parcel.readString();
    }

    /**
     * True only when every slot holds real text. A slot fails if it is null, the literal string
     * "null" or blank after trimming. For example, a footer of "null" or "   " makes the result
     * false even when the other three are set.
     */
    public boolean isObjectCorrect() {
        return header != null && !header.equals("null") && !header.trim().isEmpty()
                && beforeRelated != null && !beforeRelated.equals("null") && !beforeRelated.trim().isEmpty()
                && afterRelated != null && !afterRelated.equals("null") && !afterRelated.trim().isEmpty()
                && footer != null && !footer.equals("null") && !footer.trim().isEmpty();
    }

}
