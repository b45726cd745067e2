// Stand-in for the YouTube Android Player API, which no registry serves.
// A support fragment whose view is a StandInYouTubePlayer. initialize() may come before the
// fragment has a view: the listener is kept and told of success once the view (the player)
// exists, or at once if it already does.
package com.google.android.youtube.player;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Fragment that shows a YouTube player.
 */
public class YouTubePlayerSupportFragment extends Fragment implements YouTubePlayer.Provider {

    private YouTubePlayer.OnInitializedListener mPendingListener;
    private StandInYouTubePlayer mPlayer;

    public static YouTubePlayerSupportFragment newInstance() {
        return new YouTubePlayerSupportFragment();
    }

    @Override
    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        mPendingListener = listener;
        if (mPlayer != null) {
            reportInitialized();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mPlayer = new StandInYouTubePlayer(getActivity());
        if (mPendingListener != null) {
            reportInitialized();
        }
        return mPlayer;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mPlayer = null;
    }

    private void reportInitialized() {
        YouTubePlayer.OnInitializedListener listener = mPendingListener;
        mPendingListener = null;
        listener.onInitializationSuccess(this, mPlayer, false);
    }
}
