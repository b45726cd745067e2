/*
 * Parcelable Gson model holding two ad settings strings, read from the JSON keys adMobs and
 * facebook, with plain getters and setters.
 */
package com.alsalio.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class AdsSettings implements Parcelable{

    @SerializedName("adMobs")
    private String adMobs;

    @SerializedName("facebook")
    private String facebook;

    /**
     * Reads adMobs then facebook, mirroring the order writeToParcel uses; swapping the order on
     * either side would exchange the two values.
     */
    protected AdsSettings(Parcel in) {
        adMobs = in.readString();
        facebook = in.readString();
    }

    /**
     * Factory the framework calls to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<AdsSettings> CREATOR = new Creator<AdsSettings>() {
        @Override
        public AdsSettings createFromParcel(Parcel in) {
            return new AdsSettings(in);
        }

        @Override
        public AdsSettings[] newArray(int size) {
            return new AdsSettings[size];
        }
    };

    public String getAdMobs() {
        return adMobs;
    }

    public void setAdMobs(String adMobs) {
        this.adMobs = adMobs;
    }

    public String getFacebook() {
        return facebook;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(adMobs);
        dest.writeString(facebook);
    }
}
