package com.alsalio;

import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The test device's Google Play services: present (SUCCESS) unless a test sets another result.
 * play-services-basement 8.4.0 asks this obfuscated class, for GoogleApiAvailability and
 * GoogleApiClient alike.
 */
@Implements(className = "com.google.android.gms.common.zze")
public class ShadowPlayServices {

    public static int result = 0;

    @Implementation
    public static int isGooglePlayServicesAvailable(Context context) {
        return result;
    }
}
