/*
 * Gathers device, SIM, location and registration-id details for a registration request and
 * flattens them into a parameter map. The constructor fills most values itself from the Build
 * constants, the telephony service and the secure settings, and sets the action to "registration".
 * Setters can overwrite any of these values afterwards. compose appends each value to the
 * DefaultParams entries only when it is present, so an unset field produces no key rather than an
 * empty one.
 */
package com.alsalio.network.params;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.alsalio.activity.WFApplication;
import com.alsalio.helpers.ScreenHelper;

import java.util.Map;

/**
 * Parameters helper for regId API requests
 */
public class RegIdParams extends DefaultParams {
	private String mRegId;
	private String mLat;
	private String mLong;
	private String mLocCountry;
	private String mState;
	private String mStateFull;
	private String mCity;
	private String mCode;
	private String mRegIdNa;
	private String mOldRegId;
	private String dType;
	private String dModel;
	private String dOs;
	private String dOsV;
	private String dSimProviderName = "";
	private String dSimProviderCode = "";
	private String mDeviceID;

	/**
	 * This is a field initializer, so it already holds the telephony service when the constructor
	 * body calls isOperatorAvailable. It needs WFApplication.mContext to be set before any
	 * instance is created.
	 */
	private TelephonyManager telephonyManager = (TelephonyManager) WFApplication.mContext
			.getSystemService(Context.TELEPHONY_SERVICE);

	public void setdType(String dType) {
		this.dType = dType;
	}

	public void setdModel(String dModel) {
		this.dModel = dModel;
	}

	public void setdOs(String dOs) {
		this.dOs = dOs;
	}

	public void setdOsV(String dOsV) {
		this.dOsV = dOsV;
	}

	public void setdSimProviderName(String dSimProviderName) {
		this.dSimProviderName = dSimProviderName;
	}

	public void setdSimProviderCode(String dSimProviderCode) {
		this.dSimProviderCode = dSimProviderCode;
	}

	public void setmLocCountry(String mLocCountry) {
		this.mLocCountry = mLocCountry;
	}

	public void setmState(String mState) {
		this.mState = mState;
	}

	public void setmStateFull(String mStateFull) {
		this.mStateFull = mStateFull;
	}

	public void setmCity(String mCity) {
		this.mCity = mCity;
	}

	public void setmCode(String mCode) {
		this.mCode = mCode;
	}

	public void setOldRegId(String mOldRegId) {
		this.mOldRegId = mOldRegId;
	}
	
	public RegIdParams(String regId, String locCountry, String state, String stateFull, String city, String code) {
		this.mRegId = regId;
		setActionTypeValue(ApiAction.REGISTRATION);

		// Device type is "Tablet" or "Handset" depending on ScreenHelper. The model is the brand
		// and the model name joined by one space.
		this.dType = ScreenHelper.isTablet() ? "Tablet" : "Handset";
		this.dModel = Build.BRAND + " " + Build.MODEL;
		this.dOs = "Android";
		this.dOsV = Build.VERSION.RELEASE;

		// The SIM operator code and name are read only when the SIM state is ready. Otherwise both
		// keep their empty-string defaults, which compose leaves out.
		if (isOperatorAvailable()) {
			this.dSimProviderCode = getdSimProviderCode();
			this.dSimProviderName = getSimOperatorName();
		}

		this.mLocCountry = locCountry;

		this.mState = state;
		this.mStateFull = stateFull;
		this.mCity = city;
		this.mCode = code;
		// ANDROID_ID from the secure settings is sent as "device_id" when it is non-null.
		mDeviceID = Settings.Secure.getString(WFApplication.mContext.getContentResolver(), 
				Settings.Secure.ANDROID_ID);
	}

	/**
	 * Returns true only for SIM_STATE_READY; absent, locked or unknown SIM states all count as
	 * unavailable.
	 */
	public boolean isOperatorAvailable() {
		switch (telephonyManager.getSimState()) {
		case TelephonyManager.SIM_STATE_READY:
			return true;
		default:
			return false;
		}
	}

	private static final String KEY_STATE = "reg_state_short";
	private static final String KEY_STATE_FULL = "reg_state_full";
	private static final String KEY_CITY = "reg_city";
	private static final String KEY_CODE = "reg_zip";
	private static final String KEY_REG_ID = "reg_id";
	private static final String KEY_NA_REG_ID = "reg_id_na";
	private static final String KEY_OLD_REG_ID = "reg_id_old";
	private static final String KEY_COUNTRY = "reg_country";
	private static final String KEY_LAT = "lat";
	private static final String KEY_LONG = "lng";
	private static final String KEY_D_TYPE = "device_type";
	private static final String KEY_D_MODEL = "device_model";
	private static final String KEY_D_OS = "device_os";
	private static final String KEY_D_OS_V = "device_os_v";
	private static final String KEY_D_PROVIDER_NAME = "device_provider_name";
	private static final String KEY_D_PROVIDER = "device_provider";
	private static final String KEY_DEVICE_ID = "device_id";

	/**
	 * These getters are static, so callers can read the key names without an instance.
	 */
	public static String getKeyState() {
		return KEY_STATE;
	};
	public static String getKeyCountry() {
		return KEY_COUNTRY;
	};
	public static String getKeyCity() {
		return KEY_CITY;
	};
	public static String getKeyCode() {
		return KEY_CODE;
	};

	public String getSimOperatorName() {
		return telephonyManager.getSimOperatorName();
	}

	public String getdSimProviderCode() {
		return telephonyManager.getSimOperator();
	}

	public String getRegId() {
		return mRegId;
	}

	public String getRegIdKey() {
		return KEY_REG_ID;
	}

	public void setRegId(String mRegId) {
		this.mRegId = mRegId;
	}

	public String getLat() {
		return mLat;
	}

	public String getLatKey() {
		return KEY_LAT;
	}

	public void setLat(String mLat) {
		this.mLat = mLat;
	}

	public String getLong() {
		return mLong;
	}

	public String getLongKey() {
		return KEY_LONG;
	}

	public void setLong(String aLong) {
		this.mLong = aLong;
	}

	/**
	 * Stores an id that compose sends under "reg_id_na", separate from the main "reg_id" value.
	 */
	public void setFakeRegId(String regId) {
		mRegIdNa = regId;

	}

	public String getDeviceTypeValue() {
		return dType;
	}

	public String getDeviceModelValue() {
		return dModel;
	}

	public String getDeviceOSValue() {
		return dOs;
	}

	public String getDeviceOSVersionValue() {
		return dOsV;
	}

	public String getDeviceProviderNameValue() {
		return dSimProviderName;
	}

	public String getDeviceProviderValue() {
		return dSimProviderCode;
	}

	public String getLocCountryValue() {
		return mLocCountry;
	}

	public String getStateValue() {
		return mState;
	}

	public String getFullStateValue() {
		return mStateFull;
	}

	public String getCityValue() {
		return mCity;
	}

	public String getCodeValue() {
		return mCode;
	}

	@Override
	public Map<String, String> compose() {
		// Starts from the api key, action and project id entries of DefaultParams. The action is
		// "registration" unless setActionTypeValue is called again after construction.
		Map<String, String> data = super.compose();

		if (getRegId() != null)
			data.put(getRegIdKey(), getRegId());
		if (getLat() != null)
			data.put(getLatKey(), getLat());
		if (getLong() != null)
			data.put(getLongKey(), getLong());

		if (dType != null)
			data.put(KEY_D_TYPE, dType);
		if (dModel != null)
			data.put(KEY_D_MODEL, dModel);
		if (dOs != null)
			data.put(KEY_D_OS, dOs);
		if (dOsV != null)
			data.put(KEY_D_OS_V, dOsV);
		// The provider name and code must also be non-empty, because they default to "" and stay
		// empty when no SIM is ready. The other fields only need to be non-null.
		if (dSimProviderName != null && !dSimProviderName.isEmpty())
			data.put(KEY_D_PROVIDER_NAME, dSimProviderName);
		if (dSimProviderCode != null && !dSimProviderCode.isEmpty())
			data.put(KEY_D_PROVIDER, dSimProviderCode);

		if (mLocCountry != null)
			data.put(KEY_COUNTRY, mLocCountry);
		if (mState != null)
			data.put(KEY_STATE, mState);
		if (mStateFull != null)
			data.put(KEY_STATE_FULL, mStateFull);
		if (mCity != null)
			data.put(KEY_CITY, mCity);
		if (mCode != null)
			data.put(KEY_CODE, mCode);

		// The old and fake registration ids are sent only after their setters are called, because
		// the constructor never fills them.
		if (mRegIdNa != null)
			data.put(KEY_NA_REG_ID, mRegIdNa);
		if (mOldRegId != null)
			data.put(KEY_OLD_REG_ID, mOldRegId);
		if (mDeviceID != null)
			data.put(KEY_DEVICE_ID, mDeviceID);

		return data;
	}
}
