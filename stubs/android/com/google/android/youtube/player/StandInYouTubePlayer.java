// Stand-in for the YouTube Android Player API, which no registry serves.
// Not a class of the real API: the player of YouTubePlayerSupportFragment. It is a black
// FrameLayout (the fragment's view) that keeps the video, flags, style and full-screen state it is
// given, and lets tests read them back; it plays nothing.
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;

/**
 * The player view; plays nothing, keeps what it is given.
 */
public class StandInYouTubePlayer extends FrameLayout implements YouTubePlayer {

    private String mVideoId;
    private int mStartTimeMillis;
    private boolean mPlaying;
    private int mFullscreenControlFlags;
    private PlayerStyle mPlayerStyle = PlayerStyle.DEFAULT;
    private boolean mFullscreen;

    public StandInYouTubePlayer(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
    }

    @Override
    public void setFullscreenControlFlags(int flags) {
        mFullscreenControlFlags = flags;
    }

    @Override
    public void setPlayerStyle(PlayerStyle style) {
        mPlayerStyle = style;
    }

    @Override
    public void cueVideo(String videoId, int timeMillis) {
        mVideoId = videoId;
        mStartTimeMillis = timeMillis;
        mPlaying = false;
    }

    @Override
    public void loadVideo(String videoId) {
        mVideoId = videoId;
        mStartTimeMillis = 0;
        mPlaying = true;
    }

    @Override
    public void setFullscreen(boolean fullscreen) {
        mFullscreen = fullscreen;
    }

    /** The last video cued or loaded, or null. */
    public String getVideoId() {
        return mVideoId;
    }

    /** Start time of the last cued video; 0 for a loaded one. */
    public int getStartTimeMillis() {
        return mStartTimeMillis;
    }

    /** True after loadVideo, false after cueVideo. */
    public boolean isPlaying() {
        return mPlaying;
    }

    public int getFullscreenControlFlags() {
        return mFullscreenControlFlags;
    }

    public PlayerStyle getPlayerStyle() {
        return mPlayerStyle;
    }

    public boolean isFullscreen() {
        return mFullscreen;
    }
}
