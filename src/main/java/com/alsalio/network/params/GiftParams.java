/*
 * Adds a "type" entry to the parameters composed by TrackingParams. The type is "image" unless
 * changed, and setting it to null drops the entry.
 */
package com.alsalio.network.params;

import java.util.Map;

/**
 * Parameters helper for Gift 'wall'
 */
public class GiftParams extends TrackingParams {
	private String mType = "image";
	private static final String TYPE_KEY = "type";

	public String getmType() {
		return mType;
	}

	public void setmType(String mType) {
		this.mType = mType;
	}

	public Map<String, String> compose() {
		Map<String, String> data = super.compose();
		if(mType != null)
			data.put(TYPE_KEY, mType);
		return data;
	}

	public GiftParams() {
	}

}
