/*
 * Drives SplashActivity under Robolectric and checks where it goes next by taking the queued
 * activity and service intents off its shadow. The startSplash helper serves the two routing
 * tests, and the dialog tests build the activity themselves because no start is ever queued for
 * them. The route depends on state set before the build: the stored login in AppPreferences, the
 * ConnectivityManager's active network, and the static ShadowPlayServices.result. The signed-up
 * route also hands the preloaded feed over through the DataManager singleton, which the test reads
 * back.
 */
package com.alsalio.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alsalio.ShadowPlayServices;
import com.alsalio.Wait;
import com.alsalio.data.AppPreferences;
import com.alsalio.data.DataManager;
import com.alsalio.model.Feed;
import com.alsalio.model.Profile;
import com.alsalio.network.gcm.services.RegistrationIntentService;
import com.alsalio.utils.Utils;
import com.google.android.gms.common.ConnectionResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 1: the launcher preloads the feed, starts the push registration and opens Welcome or the
 * feed; without a connection or Play services it shows its dialogs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * setup() runs create, start and resume, but the preload answers asynchronously, so the helper
     * polls until a start is queued and then checks that the splash has called finish.
     */
    private static SplashActivity startSplash() {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // peek leaves the intent in the queue, so each test can still take it with
        // getNextStartedActivity.
        Wait.until(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void newUserGoesToWelcome() {
        SplashActivity splash = startSplash();
        assertEquals(WelcomeActivity.class.getName(),
                shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        // Services are queued apart from activities, so both starts can be checked from the same
        // splash.
        assertEquals(RegistrationIntentService.class.getName(),
                shadowOf(splash).getNextStartedService().getComponent().getClassName());
        DataManager.get().getTransferingFeed();
    }

    @Test
    public void signedUpUserGoesToFeed() {
        // A stored Profile makes the user count as signed up, which sends the splash to
        // MainActivity instead of Welcome.
        new AppPreferences(RuntimeEnvironment.getApplication()).setLoggedIn(new Profile());
        SplashActivity splash = startSplash();
        Intent main = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The extra tells MainActivity that a feed is waiting, which is read back from DataManager
        // below.
        assertTrue(main.getBooleanExtra(Utils.SPLASH_FEED_EXTRA, false));
        Feed feed = DataManager.get().getTransferingFeed();
        int posts = ApiServer.start().getPosts().size();
        // The preload asks for at most REQUEST_LIMIT posts, so with 30 posts on the server and a
        // limit of 20 the feed holds 20, and with a limit of 50 it holds all 30.
        assertEquals(Math.min(posts, SplashActivity.REQUEST_LIMIT), feed.getPostsList().size());
        // Comparing the first post's id shows that the feed keeps the server's order.
        assertEquals(ApiServer.start().getPosts().get(0).get("post_id").getAsInt(),
                feed.getPostsList().get(0).getID());
    }

    @Test
    public void noConnectionShowsDialogWhoseButtonCloses() {
        Context app = RuntimeEnvironment.getApplication();
        // A null active network makes the app see no connection before any request is sent.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        // startSplash is not used here: with no connection no activity start is queued, so its
        // wait would never end.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(app.getString(com.alsalio.R.string.enable_network_provider_txt),
                shadowOf(dialog).getMessage().toString());
        assertFalse(splash.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Wait.until(() -> true);
        assertTrue(splash.isFinishing());
        // Closing the dialog finishes the splash without opening Welcome or the feed.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void noPlayServicesShowsTheirErrorDialog() {
        // TestWFApplication.onCreate sets this static back to 0, so the missing-services result
        // holds only for this test.
        ShadowPlayServices.result = ConnectionResult.SERVICE_MISSING;
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Matched by substring because the dialog's wording comes from Play services rather than
        // from the app.
        assertTrue(shadowOf((AlertDialog) dialog).getMessage().toString().contains("Google Play services"));
        assertFalse(splash.isFinishing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
