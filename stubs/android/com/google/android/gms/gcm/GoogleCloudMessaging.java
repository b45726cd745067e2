// Stand-in for Google Cloud Messaging (play-services-gcm), which no registry serves.
// Push messaging is run by a server; here register() hands back a token made on the device from
// the sender ids and a random UUID, and fails with IOException when there is no active network.
package com.google.android.gms.gcm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * Registers the device for push messages.
 */
public class GoogleCloudMessaging {

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging(context);
    }

    /**
     * Returns a token "senderIds:uuid" (sender ids joined with ","), or throws IOException when
     * the device has no connected network.
     */
    public String register(String... senderIds) throws IOException {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        if (networkInfo == null || !networkInfo.isConnected()) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        return TextUtils.join(",", senderIds) + ":" + UUID.randomUUID().toString();
    }
}
