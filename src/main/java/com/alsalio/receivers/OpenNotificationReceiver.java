/*
 * Turns a notification-open broadcast into an activity launch. A push_post flag opens
 * MainActivity. Otherwise a data URI is opened with ACTION_VIEW by whatever app handles it, and
 * with neither, MainActivity opens.
 */
package com.alsalio.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alsalio.activity.MainActivity;
import com.alsalio.utils.GcmUtils;

public class OpenNotificationReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Intent innerIntent;

		Bundle data = intent.getExtras();
		if (data != null && data.getBoolean("push_post")) {
			innerIntent = new Intent(context, MainActivity.class);
		} else {
			if (intent.getData() != null) {
				innerIntent = new Intent();
				innerIntent.setAction(Intent.ACTION_VIEW);
				innerIntent.setData(intent.getData());
			} else {
				innerIntent = new Intent(context, MainActivity.class);
			}
		}

		// Copies all original extras, so the target activity sees push_post and the rest.
		if (data != null)
			innerIntent.putExtras(data);
		// Needed because the activity is started from a receiver context, not from an activity.
		innerIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(innerIntent);

		GcmUtils.checkIntentFromPush(innerIntent);
	}
}
