/*
 * Builds the parameter map for recording a share of a URL, optionally naming the social network
 * used. The network enum's toString gives the value that is sent.
 */
package com.alsalio.network.params;

import com.google.gson.internal.LinkedTreeMap;

import java.util.Map;

/**
 * Parameters helper for Share/Track API requests
 */
public class ShareParams extends TrackingParams {
	private static final String KEY_ACTION = "action";
	private static final String KEY_NETWORK = "social_network";
	private static final String KEY_SHARE_URL = "url";
	private static final String KEY_SAVE_TRACKS = "save_tracks";

	private String mUrl;

	private SocialNetwork mSocialNetwork;

	public ShareParams() {
		setActionTypeValue(ApiAction.SHARE);
	}

	public String getUrlKey() {
		return KEY_SHARE_URL;
	}

	public String getUrl() {
		return mUrl;
	}

	public void setUrl(String url) {
		mUrl = url;
	}

	public String getSocialNetworkKey() {
		return KEY_NETWORK;
	}

	public SocialNetwork getSocialNetwork() {
		return mSocialNetwork;
	}

	public void setSocialNetwork(SocialNetwork socialNetwork) {
		mSocialNetwork = socialNetwork;
	}

	public enum SocialNetwork {
		FACEBOOK("Facebook"),
		TWITTER("Twitter"),
		GOOGLE_PLUS("Googleplus"),
		PINTEREST("Pinterest"),
		STUMBLEUPON("Stumbleupon"), 
		EMAIL("email"), 
		SMS("sms");
		
		private String name;
		
		private SocialNetwork(String aname) {
			name = aname;
		}
		
		/**
		 * TWITTER, for example, is sent as "Twitter" and EMAIL as "email".
		 */
		public String toString() {
			return name;
		}
	}

	@Override
	public Map<String, String> compose() {
		// Starts from a new map instead of super.compose, so the api key, action and project id
		// entries are not included. The url, the user id and "save_tracks"="1" are always written,
		// and "social_network" only when a network is set.
		Map<String, String> data = new LinkedTreeMap<String, String>();
		data.put(KEY_SHARE_URL, mUrl);
		data.put(super.getUIdKey(), super.getUid());
		data.put(KEY_SAVE_TRACKS, "1");

		if (getSocialNetwork() != null)
			data.put(getSocialNetworkKey(), getSocialNetwork().toString());

		return data;
	}
}
