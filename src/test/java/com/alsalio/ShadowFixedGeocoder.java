package com.alsalio;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The test device's geocoder: every Geocoder answers with the addresses a test puts in
 * {@link #addresses} (none by default). Robolectric's own ShadowGeocoder keeps its answer per
 * instance, and the app makes its Geocoder inside the location callback, out of a test's reach.
 */
@Implements(Geocoder.class)
public class ShadowFixedGeocoder {

    public static final List<Address> addresses = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        return new ArrayList<>(addresses.subList(0, Math.min(maxResults, addresses.size())));
    }
}
