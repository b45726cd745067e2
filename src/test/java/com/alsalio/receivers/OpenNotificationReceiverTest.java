/*
 * Sends intents straight to OpenNotificationReceiver and checks which activity each one starts. A
 * push_post intent opens MainActivity in a new task and reports the open to the server once. An
 * intent with data opens that link through an implicit VIEW intent, and an empty intent falls back
 * to MainActivity. Open reports are read from the push-open list that ApiServer keeps.
 */
package com.alsalio.receivers;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.alsalio.Wait;
import com.alsalio.activity.MainActivity;
import com.alsalio.data.DataManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 16: where a tapped notification leads, and the report of the open to the server.
 */
@RunWith(RobolectricTestRunner.class)
public class OpenNotificationReceiverTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The wait uses peek, which leaves the intent queued, and then get removes it, so each call
     * sees only the activity its own broadcast started.
     */
    private Intent open(Intent notification) {
        app.sendBroadcast(notification.setClass(app, OpenNotificationReceiver.class));
        Wait.until(() -> shadowOf(app).peekNextStartedActivity() != null);
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void opensThePostOrTheLinkAndReportsTheOpen() throws InterruptedException {
        final List<Map<String, String>> opens = ApiServer.start().getPushOpens();
        // Reports are appended, so the report this open produces sits at index before.
        final int before = opens.size();
        String messageId = "msg-" + System.nanoTime();

        Intent started = open(new Intent().putExtra("push_post", true).putExtra("message_id", messageId));
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("push_post", false));
        // Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Wait.until(() -> opens.size() > before);
        assertEquals(messageId, opens.get(before).get("messageId"));
        assertEquals("opened", opens.get(before).get("event"));
        // MainActivity, started or brought back with that intent, does not report the open again
        DataManager.get().setFeed(null);
        Robolectric.buildActivity(MainActivity.class, started).setup().newIntent(started);
        Wait.until(() -> DataManager.get().getFeed() != null);
        // A second report would arrive asynchronously, so this pause gives it time to appear
        // before the count must still be before plus one.
        Thread.sleep(500);
        assertEquals(before + 1, opens.size());

        Uri link = Uri.parse("http://127.0.0.1:8765/deal/1004");
        started = open(new Intent().setData(link));
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(link, started.getData());
        // With no component, the system picks whichever app handles the URL rather than
        // MainActivity.
        assertNull(started.getComponent());

        started = open(new Intent());
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
    }
}
