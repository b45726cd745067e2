// Stand-in for the Tune install-attribution SDK (com.tune), which no registry serves.
// Receives the install broadcast and keeps its "referrer" extra on the Tune instance.
package com.tune;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Install-referrer receiver.
 */
public class TuneTracker extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Tune.getInstance().setInstallReferrer(intent.getStringExtra("referrer"));
    }
}
