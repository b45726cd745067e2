/*
 * Gson wrapper mapping the JSON error object to ErrorDetails, exposed by one getter.
 */
package com.alsalio.model;

import com.google.gson.annotations.SerializedName;

public class ErrorObj {

    @SerializedName("error")
    private ErrorDetails mErrorDetails;

    public ErrorDetails getErrorDetails(){
        return mErrorDetails;
    }

}
