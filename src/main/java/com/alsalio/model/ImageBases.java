/*
 * Serializable Gson holder of PostImage entries; Feed builds image URLs from post.baseUrl.
 */
package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ImageBases implements Serializable {

    @SerializedName("post")
    public PostImage post;
    @SerializedName("related")
    public PostImage related;

}
