/*
 * Drives Parse push broadcasts through the app and follows each one to the screen it leads to. A
 * RECEIVE push naming a post makes the app fetch that post into the not-transferring feed before
 * it notifies. Tapping the notification's content intent then starts MainActivity with push_post,
 * which shows the post in DetailsPostFragment. An unknown post id still notifies but keeps no
 * feed. An OPEN push with a hyperlink shows that link in a WebViewFragment, and an OPEN push with
 * neither a post nor a link just opens MainActivity.
 */
package com.alsalio.receivers;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.activity.MainActivity;
import com.alsalio.data.DataManager;
import com.alsalio.fragments.DetailsPostFragment;
import com.alsalio.fragments.WebViewFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 15: Parse pushes, from the RECEIVE broadcast to the screen that opening the push shows.
 */
@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ShadowNotificationManager notifications = shadowOf(
            (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

    private static Intent push(String action, String json) {
        // The push payload travels as JSON in the com.parse.Data extra, and the package keeps
        // delivery within the app.
        return new Intent(action).setPackage("com.alsalio").putExtra("com.parse.Data", json);
    }

    /** Sends the RECEIVE broadcast and waits for its notification. */
    private Notification receive(String json) {
        // New notifications are appended, so the one this push posts sits at index before.
        final int before = notifications.size();
        app.sendBroadcast(push("com.parse.push.intent.RECEIVE", json));
        Wait.until(() -> notifications.size() > before);
        return notifications.getAllNotifications().get(before);
    }

    @Test
    public void postPushFetchesThePostAndOpensItInMainActivity() throws Exception {
        DataManager.get().getNotTransferingFeed();
        Notification notification = receive("{\"alert\":\"Kitchen deals\",\"post_id\":\"1006\"}");
        // A non-empty feed right after the notification appears shows the post was fetched before
        // the app notified.
        assertFalse(DataManager.get().isNotTransferingFeedEmpty());

        // The user taps the notification.
        notification.contentIntent.send();
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("push_post", false));

        // setup() runs the activity through to resumed, so it handles the push_post extra just as
        // it would after a real tap.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Wait.until(() -> true);
        Fragment shown = main.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertTrue(shown instanceof DetailsPostFragment);
        String title = null;
        // The details view pages through posts, and the page with its user-visible hint set is the
        // one on screen. Its title must be that of the fetched post 1006, not the push's alert
        // text.
        for (Fragment page : shown.getChildFragmentManager().getFragments()) {
            if (page != null && page.getUserVisibleHint()) {
                title = ((TextView) page.getView().findViewById(R.id.txt_title)).getText().toString();
            }
        }
        assertEquals("5 kitchen deals this week", title);
    }

    @Test
    public void linkPushOpensTheLinkAndOtherPushesOpenTheApp() {
        DataManager.get().getNotTransferingFeed();
        // A post the server does not have: the notification still shows, with no feed kept.
        receive("{\"alert\":\"Gone\",\"post_id\":\"999999\"}");
        assertTrue(DataManager.get().isNotTransferingFeedEmpty());

        String link = "http://127.0.0.1:8765/deal/1001";
        app.sendBroadcast(push("com.parse.push.intent.OPEN", "{\"alert\":\"Mascara\",\"hyperlink\":\"" + link + "\"}"));
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        // With a hyperlink the receiver still targets MainActivity explicitly and carries the link
        // as VIEW data. OpenNotificationReceiver instead leaves the component empty for a link.
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getDataString());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof WebViewFragment);
        // The shadow WebView records the last URL it was asked to load, which confirms the
        // fragment loaded the push's link.
        assertEquals(link, shadowOf((android.webkit.WebView) main.findViewById(R.id.webview)).getLastLoadedUrl());

        app.sendBroadcast(push("com.parse.push.intent.OPEN", "{\"alert\":\"Hello\"}"));
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertNull(started.getData());
        // A push with neither post_id nor hyperlink opens the app with no data and no push_post
        // flag.
        assertFalse(started.getBooleanExtra("push_post", false));
    }
}
