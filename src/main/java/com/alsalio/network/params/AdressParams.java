/*
 * Builds the request parameters for an address lookup: the shared DefaultParams entries plus one
 * "latlng" entry holding the location's coordinates as "latitude,longitude".
 */
package com.alsalio.network.params;

import android.location.Location;

import java.util.Map;

/**
 * Parameters helper for Adress Api requests
 */
public class AdressParams extends DefaultParams {
	private String mCoords;

	private static final String KEY_LAT_LNG = "latlng";

	public AdressParams(Location location) {
		// Latitude 40.5 and longitude -74.25 give "40.5,-74.25".
		mCoords = location.getLatitude() + "," + location.getLongitude();
	}

	public String getLatLngKey() {
		return KEY_LAT_LNG;
	}

	@Override
	public Map<String, String> compose() {
		Map<String, String> data = super.compose();
		data.put(getLatLngKey(), mCoords);
		return data;
	}
}
