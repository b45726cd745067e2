package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

/**
 * The "error" object of a server reply, read by Gson.
 */
public class ErrorDetails {

    @SerializedName("message")
    private String mMessage;

    public String getMessage() {
        return mMessage;
    }
}
