package com.alsalio.network;

import android.util.Log;

/**
 * Logs the errors that the server reports.
 */
public class ErrorHandler {

    private static final String TAG = "ErrorHandler";

    public static void logError(String message) {
        Log.e(TAG, String.valueOf(message));
    }
}
