/*
 * Checks how video posts reach YoutubeFullScreenActivity: tapping a video post's image in
 * MainActivity, and tilting the device while a DetailsVideoFragment is shown. Each test gets a new
 * FragmentActivity host with its shadow SensorManager, and an accelerometer is added to it before
 * each test. tilt sends a gravity reading to every registered listener, so each fragment attached
 * to the host reacts to it. player reads the StandInYouTubePlayer that is the view of the fragment
 * in android.R.id.content, whether that fragment sits in the host or in the full-screen activity.
 * startMain, openPost and page come from DetailsPostFragmentTest.
 */
package com.alsalio.activity;

import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.alsalio.R;
import com.alsalio.fragments.DetailsVideoFragment;
import com.google.android.youtube.player.StandInYouTubePlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;

import static com.alsalio.fragments.DetailsPostFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Video (job 14): a video post's image opens the full-screen player; DetailsVideoFragment cues its
 * video and opens or closes the full-screen player as the device tilts.
 */
@RunWith(RobolectricTestRunner.class)
public class YoutubeFullScreenActivityTest {

    /**
     * Field initializers run for each test instance, so no host or sensor state carries over
     * between tests.
     */
    private final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
    private final ShadowSensorManager sensors = shadowOf((SensorManager) host.getSystemService(Context.SENSOR_SERVICE));
    private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

    static StandInYouTubePlayer player(FragmentActivity activity) {
        // The player is the root view of the fragment in the content frame, so it is found the
        // same way in the host and in the full-screen activity.
        return (StandInYouTubePlayer) activity.getSupportFragmentManager().findFragmentById(android.R.id.content).getView();
    }

    @Test
    public void videoPostImageOpensTheFullScreenPlayer() {
        MainActivity main = startMain();
        ViewPager pager = openPost(main, 1017);
        // The tap goes to the image on the post's current page.
        page(pager, pager.getCurrentItem()).findViewById(R.id.img_post).performClick();
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(YoutubeFullScreenActivity.class.getName(), video.getComponent().getClassName());
        // The full-screen activity gets only the video id, passed in the "video" extra.
        assertEquals("abc123", video.getStringExtra("video"));

        YoutubeFullScreenActivity full = Robolectric.buildActivity(YoutubeFullScreenActivity.class, video).setup().get();
        assertEquals("abc123", player(full).getVideoId());
        assertTrue(player(full).isPlaying());
        assertTrue(player(full).isFullscreen());
        // The activity also makes itself reachable through the static instance field.
        assertSame(full, YoutubeFullScreenActivity.instance);
    }

    @Before
    public void addAccelerometer() {
        // Added before each test, so the fragments find an accelerometer to listen to once they
        // are attached.
        sensors.addSensor(accelerometer);
    }

    /** Gravity along x is the device on its side, along y upright. */
    private void tilt(float x, float y) {
        // Only x and y carry gravity here; the timestamp is fixed at 1.
        sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer)
                .setValues(new float[]{x, y, 0}).setTimestamp(1).build());
    }

    @Test
    public void videoFragmentCuesItsVideoAndGoesFullScreenOnATilt() {
        // The id is taken from the link's path, and the "?t=5" query is dropped, as the next
        // assertion shows.
        DetailsVideoFragment fragment = DetailsVideoFragment.newInstance("https://youtu.be/Zx9Lp4Qw2eR?t=5", null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        assertEquals("Zx9Lp4Qw2eR", player(host).getVideoId());
        // The video is cued but not played until the player goes full screen.
        assertFalse(player(host).isPlaying());

        // Gravity along x means the device is on its side, which starts the full-screen player
        // with the same id.
        tilt(9.8f, 0);
        Intent video = shadowOf(host).getNextStartedActivity();
        assertEquals(YoutubeFullScreenActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("Zx9Lp4Qw2eR", video.getStringExtra("video"));
        YoutubeFullScreenActivity full = Robolectric.buildActivity(YoutubeFullScreenActivity.class, video).setup().get();

        // Upright again, the full-screen activity finishes and no other activity is started.
        tilt(0, 9.8f);
        assertTrue(full.isFinishing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    /**
     * Two video pages, one of whose views is rebuilt: each listens once, and upright again each
     * sets up its own player.
     */
    @Test
    public void eachVideoFragmentListensOnceAndComesBackUpright() {
        DetailsVideoFragment first = DetailsVideoFragment.newInstance("https://youtu.be/first1", null);
        DetailsVideoFragment second = DetailsVideoFragment.newInstance("https://youtu.be/second2", null);
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, first)
                .add(android.R.id.content, second).commitNow();
        // Detaching and then attaching first rebuilds its view, yet there is still one listener
        // for each fragment and not a third.
        host.getSupportFragmentManager().beginTransaction().detach(first).commitNow();
        host.getSupportFragmentManager().beginTransaction().attach(first).commitNow();
        assertEquals(2, sensors.getListeners().size());

        tilt(9.8f, 0);
        // The full-screen activity is opened from the intent the tilt queued, so the upright tilt
        // has one to close.
        Robolectric.buildActivity(YoutubeFullScreenActivity.class, shadowOf(host).getNextStartedActivity()).setup();
        ((StandInYouTubePlayer) first.getView()).loadVideo("other");
        // first's player now holds another video, and the upright tilt must cue first1 on it
        // again.
        tilt(0, 9.8f);
        assertEquals("first1", ((StandInYouTubePlayer) first.getView()).getVideoId());
        assertEquals("second2", ((StandInYouTubePlayer) second.getView()).getVideoId());
    }
}
