/*
 * Shows or hides the no-connection message in the MainActivity given to the constructor, each time
 * a connectivity broadcast arrives.
 */
package com.alsalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsalio.activity.MainActivity;
import com.alsalio.helpers.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

	MainActivity mActivity;

	/**
	 * The receiver keeps this activity reference and uses it for every later broadcast.
	 */
	public NetworkChangeReceiver(MainActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// TYPE_NOT_CONNECTED shows the message; any other value hides it.
		int status = NetworkUtil.getConnectivityStatus(context);
		// Intents with exactly this action string are ignored. Nothing happens when the activity
		// reference is null.
		if (!"android.intent.action.BOOT_COMLETED".equals(intent.getAction()))
			if (mActivity != null) {
				if (status == NetworkUtil.TYPE_NOT_CONNECTED) {
					mActivity.displayNoConnectionMessage();
				} else {
					mActivity.hideNoConnectionMessage(true);
				}
			}
	}

}
