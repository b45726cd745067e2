/*
 * Plays one YouTube video inline and hands it to a full-screen activity when the device is turned
 * sideways. newInstance cuts the video id out of a URL and stores it as the "url" argument. It
 * also records the new fragment in the static VideoFragment field and starts player initialization
 * at once. An orientation listener, replaced with each new view, opens YoutubeFullScreenActivity
 * when the rotation leaves the near-upright range; on return it finishes that activity and
 * initializes the player here again. mCanOpenFullScreen makes each switch fire only once.
 */
package com.alsalio.fragments;

import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.activity.YoutubeFullScreenActivity;

public class DetailsVideoFragment extends YouTubePlayerSupportFragment {
    /**
     * Holds the most recently created instance.
     */
    public static DetailsVideoFragment VideoFragment;
    /**
     * True while the video is inline; cleared when full screen is opened, so further landscape
     * sensor events start no more activities.
     */
    private boolean mCanOpenFullScreen = true;
    private OrientationEventListener mOrientationEventListener;
    private YouTubePlayer activePlayer;

    public static DetailsVideoFragment newInstance(String ItemUrl, View DetailsFr) {
        DetailsVideoFragment.VideoFragment = new DetailsVideoFragment();
        Bundle arg = new Bundle();
        String[] urlParts = ItemUrl.split("/");
        String VideoId = urlParts[urlParts.length - 1]; // take last part of url, that is video id
        // For a URL ending in /abc123?t=5, the last segment is abc123?t=5 and the stored id is
        // abc123; split drops trailing empty parts, so a trailing slash still yields abc123.
        if (VideoId.contains("?")) {
            VideoId = VideoId.substring(0, VideoId.indexOf("?"));
        }
        arg.putString("url", VideoId);
        DetailsVideoFragment.VideoFragment.setArguments(arg);
        DetailsVideoFragment.VideoFragment.init();
        return DetailsVideoFragment.VideoFragment;
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new listener is created on each view creation; the one it replaces, and the last in
        // onDestroy, are disabled.
        if (mOrientationEventListener != null) {
            mOrientationEventListener.disable();
        }
        mOrientationEventListener = new VideoOrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL);

        if (mOrientationEventListener.canDetectOrientation()) {
            mOrientationEventListener.enable();
        } else {
            // Without an orientation sensor only a toast is shown, and the full-screen switch
            // never happens.
            Toast.makeText(getActivity(), "Can't DetectOrientation", Toast.LENGTH_LONG).show();

        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public void init() {
        initialize(WFApplication.mContext.getString(R.string.youtube_key), new YouTubePlayer.OnInitializedListener() {
            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
                activePlayer = player;
                activePlayer.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
                activePlayer.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                // A restored player keeps its own video and position; only a fresh player is cued,
                // which prepares the video from 0 ms without playing it.
                if (!wasRestored) {
                    activePlayer.cueVideo(getArguments().getString("url"), 0);
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
            }
        });
    }




    @Override
    public void onDestroy() {
        super.onDestroy();
        mOrientationEventListener.disable();
    }

    public class VideoOrientationEventListener extends OrientationEventListener {
        public VideoOrientationEventListener(Context context, int rate) {
            super(context, rate);
        }
        @Override
        public void onOrientationChanged(int rotation) {
            // A rotation under 40 or over 320 counts as upright; the ORIENTATION_UNKNOWN value -1,
            // reported when the device lies flat, also passes the under-40 test.
            if ((rotation < 40 || rotation > 320) && !mCanOpenFullScreen && YoutubeFullScreenActivity.instance != null) {
                YoutubeFullScreenActivity.instance.finish();
                mCanOpenFullScreen = true;
                init();
            }
            // For example, 90 or 270 opens full screen; exactly 40 or 320 matches neither branch,
            // so nothing changes at those angles.
            if (rotation > 40 && rotation < 320 && mCanOpenFullScreen) {
                mCanOpenFullScreen = false;
                Intent i = new Intent(getActivity(), YoutubeFullScreenActivity.class);
                i.putExtra("video", getArguments().getString("url"));
                startActivity(i);
            }

        }
    }
}
