package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable so that FeedAdsSettings can write it to a Parcel.
 */
public class AdsFeed implements Serializable {

    @SerializedName("facebook")
    private List<String> facebook;
    @SerializedName("adMobs")
    private List<String> adMobs;

    /**
     * @return the ad positions, each decreased by one to give zero-based list indices.
     */
    public List<Integer> getFacebook() {
        List<Integer> fbList = new ArrayList<>();
        for(int i = 0; i < facebook.size(); i++){
            // Positions arrive as one-based numeric strings, so "3" becomes index 2. A non-numeric
            // entry throws NumberFormatException, and a null list throws NullPointerException.
            fbList.add(Integer.parseInt(facebook.get(i)) - 1);
        }
        return fbList;
    }

    public void setFacebook(List<String> facebook) {
        this.facebook = facebook;
    }

    public List<Integer> getAdMobs() {
        List<Integer> adMobList = new ArrayList<>();
        for(int i = 0; i < adMobs.size(); i++){
            adMobList.add(Integer.parseInt(adMobs.get(i)) - 1);
        }
        return adMobList;
    }

    public void setAdMobs(List<String> adMobs) {
        this.adMobs = adMobs;
    }
}
