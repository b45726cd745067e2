/*
 * Gson model for one image: the original URL plus large, normal, small and xlarge groups, each
 * holding one URL per screen density. The outer class and all four inner classes implement
 * Serializable, so a whole PostImage with its groups can be written to a Bundle or stream. The
 * four groups share one field layout and differ only in type.
 */
package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class PostImage implements Serializable{
    /**
     * The JSON key "original" fills this field.
     */
    @SerializedName("original")
    public String baseUrl;

    @SerializedName("large")
    public Large large;

    @SerializedName("normal")
    public Normal normal;

    @SerializedName("small")
    public Small small;

    @SerializedName("xlarge")
    public Xlarge xlarge;

    public class Large implements Serializable {
        @SerializedName("ldpi")
        public String ldpi;

        @SerializedName("mdpi")
        public String mdpi;

        @SerializedName("hdpi")
        public String hdpi;

        /**
         * The JSON key is "xdpi" but the field is named xhdpi; the same mapping repeats in every
         * size group.
         */
        @SerializedName("xdpi")
        public String xhdpi;


    }

    public class Normal implements Serializable {
        @SerializedName("ldpi")
        public String ldpi;

        @SerializedName("mdpi")
        public String mdpi;

        @SerializedName("hdpi")
        public String hdpi;

        @SerializedName("xdpi")
        public String xhdpi;

    }

    public class Small implements Serializable{
        @SerializedName("ldpi")
        public String ldpi;

        @SerializedName("mdpi")
        public String mdpi;

        @SerializedName("hdpi")
        public String hdpi;

        @SerializedName("xdpi")
        public String xhdpi;

    }

    public class Xlarge implements Serializable{
        @SerializedName("ldpi")
        public String ldpi;

        @SerializedName("mdpi")
        public String mdpi;

        @SerializedName("hdpi")
        public String hdpi;

        @SerializedName("xdpi")
        public String xhdpi;


    }
}
