package com.alsalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsalio.activity.MainActivity;
import com.alsalio.helpers.NetworkUtil;

public class NetworkChangeReceiver extends BroadcastReceiver {

	MainActivity mActivity;

	public NetworkChangeReceiver(MainActivity mActivity) {
		this.mActivity = mActivity;
	}

	@Override
	public void onReceive(final Context context, final Intent intent) {

		// A status of 0 is treated as no connection; any other value hides the message.
		int status = NetworkUtil.getConnectivityStatusString(context);
		// Intents with this action string, or a receiver built without an activity, change nothing
		// on screen.
		if (!"android.intent.action.BOOT_COMLETED".equals(intent.getAction()))
			if (mActivity != null) {
				if (status == 0) {
					mActivity.displayNoConnectionMessage();
				} else {
					mActivity.hideNoConnectionMessage(true);
				}
			}
	}

}
