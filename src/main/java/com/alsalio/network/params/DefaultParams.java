package com.alsalio.network.params;

import com.google.gson.internal.LinkedTreeMap;
import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.helpers.ScreenHelper;

import java.util.Map;

/**
 * Class abstraction for API parameters.
 */
public class DefaultParams {
	public static final String DEFAULT_COUNTRY = "us";
	
	private String mActionType;
	/**
	 * The key is chosen once, when the object is built, from the tablet or handset resource.
	 * WFApplication.mContext must be set before any params object is created.
	 */
	private String API_KEY = ScreenHelper.isTablet() ? WFApplication.mContext.getString(R.string.tablet_api_key) : WFApplication.mContext.getString(R.string.handset_api_key);
	public String API_APP_ID = WFApplication.mContext.getString(R.string.app_api_id);

	private static final String KEY_API_KEY = "api_key";
	private static final String KEY_APP_API_ID = "project_id";
	private static final String KEY_ACTION = "action";

	public enum ApiAction {
		GET("get"), SET("set"), REGISTRATION("registration"), SHARE("tracking"), PUSH("push");

		private String action;

		ApiAction(String action) {
			this.action = action;
		}

		@Override
		public String toString() {
			return action;
		}
	}

	/**
	 * @return api parameter key
	 */
	public String getProjectIdKey() {
		return KEY_APP_API_ID;
	}

	/**
	 * @return api parameter value
	 */
	public String getProjectIdValue() {
		return API_APP_ID;
	}
	
	/**
	 * @return api parameter key
	 */
	public String getApiKey() {
		return KEY_API_KEY;
	}

	/**
	 * @return API parameter value
	 */
	public String getApiValue() {
		return API_KEY;
	}

	/**
	 * @return default 'get' action parameter key
	 */
	public String getActionTypeKey() {
		return KEY_ACTION;
	}

	/**
	 * Sets the action API parameter value
	 */
	public void setActionTypeValue(ApiAction action) {
		mActionType = action.toString();
	}

	/**
	 * @return action API parameter value
	 */
	public String getActionTypeValue() {
		// Falls back to GET when no action was set, so compose() always sends an action.
		return mActionType != null ? mActionType : ApiAction.GET.toString();
	}

	/**
	 * @return composed API parameters map
	 */
	public Map<String, String> compose() {
		// Gson's LinkedTreeMap iterates in insertion order, so api_key, action and project_id come
		// first. Subclasses append their entries after these.
		Map<String, String> params = new LinkedTreeMap<>();
		params.put(getApiKey(), getApiValue());
		params.put(getActionTypeKey(), getActionTypeValue());
		// Uses the constant and field directly, so overriding getProjectIdKey() does not change
		// this entry.
		params.put(KEY_APP_API_ID, API_APP_ID);
		return params;
	}
}
