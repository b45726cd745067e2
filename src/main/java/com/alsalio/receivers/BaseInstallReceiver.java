/*
 * Handles the install broadcast in two steps. The Google Analytics campaign receiver processes it
 * first, then the same intent is passed to a Tune tracker.
 */
package com.alsalio.receivers;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingReceiver;
import com.tune.TuneTracker;

public class BaseInstallReceiver extends CampaignTrackingReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		super.onReceive(context, intent);

		new TuneTracker().onReceive(context, intent);
	}

}
