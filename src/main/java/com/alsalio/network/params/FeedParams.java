/*
 * Collects feed query options, turns them into a request parameter map, and can pass some of them
 * between Android components as a Parcelable. Callers set values through the setters, and compose
 * then starts from the DefaultParams entries. It adds each option only when it is set, meaning a
 * non-null string or a positive int. Setting a device type switches compose to a reduced map.
 */
package com.alsalio.network.params;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Map;

/**
 * Feed parameters helper for API requests
 */
public class FeedParams extends DefaultParams implements Parcelable {
	public static final String COUNTRY_US = "us";
	public static final String COUNTRY_UK = "uk";
	public static final String COUNTRY_CA = "ca";
	public static final String COUNTRY_NZ = "nz";
	public static final String COUNTRY_AU = "au";

	private String mCategoryValue;
	private String mCountry;
	private String mDeviceType;
	private String mPostId;
	private String mSearchQuery;

	private int mLimit;
	private int mRelated;
	private int mSkipValue;

	// PARAMS
	public String getDeviceTypeKey() {
		return "p";
	}

	public void setDeviceTypeValue (String dTypeValue) {
		mDeviceType = dTypeValue;
	}

	public String getlimitKey() {
		return "limit";
	}

	// PARAMS
	public String getRelatedKey() {
		return "related";
	}

	public void setRelatedValue(int related) {
		mRelated = related;
	}

	public int getRelatedValue() {
		return mRelated;
	}

	public String getPostIdKey() {
		return "post_id";
	}

	public String getPostIdValue() {
		return mPostId;
	}

	public void setPostIdValue(String postId) {
		this.mPostId = postId;
	}

	public String getCategoryKey() {
		return "category";
	}

	public String getCategoryValue() {
		return mCategoryValue;
	}

	public void setCategoryValue(String categoryValue) {
		mCategoryValue = categoryValue;
	}

	public String getCountryKey() {
		return "country";
	}

	/**
	 * Maps a full country name to its two-letter code. Any other name leaves the current value
	 * unchanged, and a null argument throws NullPointerException because equals is called on it.
	 */
	public void setCountryValue(String country) {
		if (country.equals("United States"))
			mCountry = COUNTRY_US;
		else if (country.equals("United Kingdom"))
			mCountry = COUNTRY_UK;
		else if (country.equals("Australia"))
			mCountry = COUNTRY_AU;
		else if (country.equals("New Zealand"))
			mCountry = COUNTRY_NZ;
		else if (country.equals("Canada"))
			mCountry = COUNTRY_CA;
	}

	public void setLimit(int limit) {
		mLimit = limit;
	}

	public int getLimit() {
		return mLimit;
	}

	public String getCountryValue() {
		return mCountry;
	}

	public String getSkipKey() {
		return "skip";
	}

	public int getSkipValue() {
		return mSkipValue;
	}

	public void setSkipValue(int skipValue) {
		this.mSkipValue = skipValue;
	}

	public String getSearchQueryKey() {
		return "search";
	}

	public String getSearchQueryValue() {
		return mSearchQuery;
	}

	public void setSearchQuery(String searchQuery) {
		this.mSearchQuery = searchQuery;
	}

	@Override
	public Map<String, String> compose() {
		Map<String, String> data = super.compose();

		// Zero or negative counts are treated as unset, so a skip of 0 sends no "skip" entry while
		// a skip of 20 sends "skip"="20".
		if (getRelatedValue() > 0)
			data.put(getRelatedKey(), String.valueOf(getRelatedValue()));

		if (getSkipValue() > 0)
			data.put(getSkipKey(), String.valueOf(getSkipValue()));

		if (getSearchQueryValue() != null)
			data.put(getSearchQueryKey(), getSearchQueryValue());

		if (getCategoryValue() != null)
			data.put(getCategoryKey(), getCategoryValue());

		if (getLimit() > 0)
			data.put(getlimitKey(),String.valueOf( getLimit()));

		// With a device type present, every entry added so far is discarded, including the api
		// key, the action and the feed options. Only the project id and the "p" entry remain.
		if (mDeviceType != null) {
			data.clear();
			data.put(super.getProjectIdKey(), super.getProjectIdValue());
			data.put(getDeviceTypeKey(), mDeviceType);
		}

		// Post id is added after the device-type branch, so it is kept in either form of the map.
		if (getPostIdValue() != null)
			data.put(getPostIdKey(), getPostIdValue());

		return data;
	}

	// PARCELABLE
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Only category, skip and search query are written here. The private constructor must read
		// them in this same order and type sequence. Country, limit, related, post id and device
		// type come back unset after unparcelling.
		dest.writeString(mCategoryValue);
		dest.writeInt(mSkipValue);
		dest.writeString(mSearchQuery);
	}

	private FeedParams(Parcel in) {
		mCategoryValue = in.readString();
		mSkipValue = in.readInt();
		mSearchQuery = in.readString();
	}

	public FeedParams() {
	}

	public static Parcelable.Creator<FeedParams> CREATOR = new Parcelable.Creator<FeedParams>() {
		public FeedParams createFromParcel(Parcel source) {
			return new FeedParams(source);
		}

		public FeedParams[] newArray(int size) {
			return new FeedParams[size];
		}
	};
}
