/*
 * Checks that one INSTALL_REFERRER broadcast is passed on twice. The receiver starts Google
 * Analytics' CampaignTrackingService with the same referrer extra, and it also hands the referrer
 * to Tune.
 */
package com.alsalio.receivers;

import android.app.Application;
import android.content.Intent;

import com.google.android.gms.analytics.CampaignTrackingService;
import com.tune.Tune;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 18: the install referrer reaches Google Analytics' campaign service and Tune.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseInstallReceiverTest {

    @Test
    public void referrerGoesToAnalyticsAndTune() {
        Application app = RuntimeEnvironment.getApplication();
        String referrer = "utm_source=test&utm_campaign=spring";
        // Scoping the broadcast to the app's own package limits delivery to this app's receivers.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName()).putExtra("referrer", referrer));
        // Broadcasts are delivered on the main looper, so nothing reaches the receiver until the
        // looper is idled.
        ShadowLooper.idleMainLooper();

        // Robolectric only records a started service without running it, so the test reads the
        // recorded intent.
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(CampaignTrackingService.class.getName(), service.getComponent().getClassName());
        assertEquals(referrer, service.getStringExtra("referrer"));
        assertEquals(referrer, Tune.getInstance().getInstallReferrer());
    }
}
