/*
 * Holds a user's sign-up profile and converts it into a request parameter map with the "set"
 * action. The constructor takes the names and registration id and reads the device's ANDROID_ID.
 * Optional fields such as email, gender, birth date, coordinates, zip code and social account ids
 * are filled through setters. compose writes first name, last name and registration id every time,
 * and each optional field only once it holds a non-null value.
 */
package com.alsalio.network.params;

import android.provider.Settings;

import com.alsalio.activity.WFApplication;

import java.util.Map;

public class SignUpParams extends DefaultParams {
	
	private String mFirstName;
	private String mLastName;
	private String mEmail;
	private String mGender;
	private String mDateOfBirth;
	private String mLatitude;
	private String mLongitude;
	private String mZipCode;
	private String mRegId;

	private String mGoogleId;
	private String mFacebookId;
	private String mDeviceID;

	private String dSimProviderName = "";
	private String dSimProviderCode = "";
	
	private static final String KEY_FIRST_NAME = "fname";
	private static final String KEY_LAST_NAME = "lname";
	private static final String KEY_EMAIL = "email";
	private static final String KEY_GENDER = "gender";
	private static final String KEY_DATE_OF_BIRTH = "dob";
	private static final String KEY_LATITUDE = "lat";
	private static final String KEY_LONGITUDE = "lng";
	private static final String KEY_ZIP = "zip";
	private static final String KEY_FB_ID = "facebook_id";
	private static final String KEY_GOOGLE_ID = "google_id";
	private static final String KEY_REG_ID = "reg_id";
	private static final String KEY_D_TYPE = "device_type";
	private static final String KEY_D_MODEL = "device_model";
	private static final String KEY_D_OS = "device_os";
	private static final String KEY_D_OS_V = "device_os_v";
	private static final String KEY_D_PROVIDER_NAME = "device_provider_name";
	private static final String KEY_D_PROVIDER = "device_provider";
	private static final String KEY_COUNTRY = "reg_country";
	private static final String KEY_STATE = "reg_state_short";
	private static final String KEY_STATE_FULL = "reg_state_full";
	private static final String KEY_CITY = "reg_city";
	private static final String KEY_CODE = "reg_zip";
	private static final String KEY_DEVICE_ID = "device_id";

	public SignUpParams(String firstName, String lastName, String regId) {
		setActionTypeValue(ApiAction.SET);
		
		// An empty or null name leaves the field null rather than storing "".
		if(firstName != null && !firstName.isEmpty())
			this.mFirstName = firstName;
		if(lastName != null && !lastName.isEmpty())
			this.mLastName = lastName;
		this.mRegId = regId;
		// ANDROID_ID is read once here and sent as "device_id" when it is non-null.
		mDeviceID = Settings.Secure.getString(WFApplication.mContext.getContentResolver(), 
				Settings.Secure.ANDROID_ID);
	}

	public String getFirstNameKey() {
		return KEY_FIRST_NAME;
	}
	
	public String getFirstNameValue() {
		return mFirstName;
	}
	
	/**
	 * Unlike the constructor, this setter stores an empty string as given.
	 */
	public void setFirstName(String firstName) {
		this.mFirstName = firstName;
	}

	public String getLastNameKey() {
		return KEY_LAST_NAME;
	}
	
	public String getLastNameValue() {
		return mLastName;
	}
	
	public void setLastName(String lastName) {
		this.mLastName = lastName;
	}

	public String getEmailKey() {
		return KEY_EMAIL;
	}
	
	public String getEmailValue() {
		return mEmail;
	}
	
	public void setEmail(String email) {
		this.mEmail = email;
	}

	public String getGenderKey() {
		return KEY_GENDER;
	}
	
	public String getGenderValue() {
		return mGender;
	}
	
	public void setGender(String gender) {
		this.mGender = gender;
	}

	public String getDateOfBirthKey() {
		return KEY_DATE_OF_BIRTH;
	}
	
	public String getDateOfBirthValue() {
		return mDateOfBirth;
	}
	
	public void setDateOfBirth(String dateOfBirth) {
		// Keeps the value only when it is exactly two digits, a slash, two digits, a slash and
		// four digits. "07/04/1990" is stored, while "7/4/1990" or null resets the field to null,
		// which keeps the date out of compose.
		if (dateOfBirth != null && dateOfBirth.matches("\\d\\d/\\d\\d/\\d\\d\\d\\d"))
			this.mDateOfBirth = dateOfBirth;
		else 
			mDateOfBirth = null;
			
	}

	/**
	 * Returns the same value as getZipCodeValue.
	 */
	public String getZipCode() {
		return mZipCode;
	}

	public String getLatitudeKey() {
		return KEY_LATITUDE;
	}
	
	public String getLatitudeValue() {
		return mLatitude;
	}
	
	/**
	 * Latitude and longitude are stored as strings, with no parsing or range check here.
	 */
	public void setLatitude(String latitude) {
		this.mLatitude = latitude;
	}

	public String getLongitudeKey() {
		return KEY_LONGITUDE;
	}
	
	public String getLongitudeValue() {
		return mLongitude;
	}
	
	public void setLongitude(String longitude) {
		this.mLongitude = longitude;
	}
	
	public String getZipCodeKey() {
		return KEY_ZIP;
	}
	
	public String getZipCodeValue() {
		return mZipCode;
	}
	
	public void setZipCode(String zipCode) {
		this.mZipCode = zipCode;
	}

	public String getRegIdKey() {
		return KEY_REG_ID;
	}

	public String getRegIdValue() {
		return mRegId;
	}
	
	public void setRegId(String id) {
		mRegId = id;
	}

	public String getGoogleIdKey() {
		return KEY_GOOGLE_ID;
	}

	public String getGoogleIdValue() {
		return mGoogleId;
	}
	
	public void setGoogleId(String googleId) {
		this.mGoogleId = googleId;
	}

	public String getFacebookIdKey() {
		return KEY_FB_ID;
	}

	public String getFacebookIdValue() {
		return mFacebookId;
	}
	
	public void setFacebookId(String facebookId) {
		this.mFacebookId = facebookId;
	}
	
	@Override
	public Map<String, String> compose() {
		// Begins with the DefaultParams api key, action and project id entries. The action stays
		// "set" unless it is changed after construction.
		Map<String, String> data = super.compose();
		
		// These three are put without a null check, so a null name or registration id is handed to
		// the map as is.
		data.put(getFirstNameKey(), getFirstNameValue());
		data.put(getLastNameKey(), getLastNameValue());
		data.put(getRegIdKey(), getRegIdValue());
		
		// Each optional field is added only when it is non-null. For the birth date, that means
		// only when setDateOfBirth accepted its format.
		if(mEmail != null)
			data.put(getEmailKey(), getEmailValue());
		
		if(mGender != null)
			data.put(getGenderKey(), getGenderValue());
		
		if(mDateOfBirth != null)
			data.put(getDateOfBirthKey(), getDateOfBirthValue());
		
		if(mLatitude != null)
			data.put(getLatitudeKey(), getLatitudeValue());
		
		if(mLongitude != null)
			data.put(getLongitudeKey(), getLongitudeValue());
		
		if(mZipCode != null)
			data.put(getZipCodeKey(), getZipCodeValue());
		
		if(mFacebookId != null)
			data.put(getFacebookIdKey(), getFacebookIdValue());
		
		if(mGoogleId != null)
			data.put(getGoogleIdKey(), getGoogleIdValue());

		if(mDeviceID != null)
			data.put(KEY_DEVICE_ID, mDeviceID);

		return data;
	}
}
