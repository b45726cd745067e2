package com.alsalio.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.alsalio.R;
import com.alsalio.utils.GoogleAnalyticsUtils;

/**
 * Plays the video whose id is in the "video" extra, full screen, in a YouTube player fragment
 * that fills the window; there is no layout file.
 */
public class YoutubeFullScreenActivity extends FragmentActivity {

    /**
     * The running instance, or null. DetailsVideoFragment finishes it when the device is turned
     * upright again.
     */
    public static YoutubeFullScreenActivity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        instance = this;
        GoogleAnalyticsUtils.initScreenTracking(this, GoogleAnalyticsUtils.YOUTUBE_ACTIVTY);

        final String videoId = getIntent().getStringExtra("video");

        YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
        // replace, not add: after a recreation the restored player fragment, which has no
        // listener, is swapped for this new one.
        getSupportFragmentManager().beginTransaction()
                .replace(android.R.id.content, playerFragment)
                .commit();

        playerFragment.initialize(getString(R.string.youtube_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                player.setFullscreen(true);
                if (!wasRestored) {
                    player.loadVideo(videoId);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A newer instance may already have taken the field.
        if (instance == this) {
            instance = null;
        }
    }
}
