// Stand-in for the YouTube Android Player API, which no registry serves.
// The player interface as the app calls it; StandInYouTubePlayer implements it by keeping what it
// is given.
package com.google.android.youtube.player;

/**
 * A YouTube player.
 */
public interface YouTubePlayer {

    /**
     * With this flag the app lays itself out for full screen.
     */
    int FULLSCREEN_FLAG_CUSTOM_LAYOUT = 1;

    void setFullscreenControlFlags(int flags);

    void setPlayerStyle(PlayerStyle style);

    /**
     * Loads the video without playing it, at the given time in milliseconds.
     */
    void cueVideo(String videoId, int timeMillis);

    /**
     * Loads the video and plays it.
     */
    void loadVideo(String videoId);

    void setFullscreen(boolean fullscreen);

    enum PlayerStyle {
        DEFAULT
    }

    /**
     * Whatever gives out players (the player fragment).
     */
    interface Provider {
        void initialize(String developerKey, OnInitializedListener listener);
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);

        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }
}
