/*
 * Shows posts in a ViewPager whose pages rotate around the vertical axis while swiping, and leaves
 * loading and paging to a DetailsFragmentPostLoader. initData builds the loader from saved swipe
 * state when that is present, and otherwise from a post id or a Parcelable Feed argument.
 * onSaveInstanceState writes the loader's list, position, ads settings and next/previous amounts,
 * so the pages can be restored without reloading. The fragment's resume, pause and destroy calls
 * are passed on to the loader, and MainActivity is told when the view is destroyed.
 */
package com.alsalio.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.alsalio.R;
import com.alsalio.activity.MainActivity;
import com.alsalio.data.DataManager;
import com.alsalio.helpers.DetailsFragmentPostLoader;
import com.alsalio.model.Feed;
import com.alsalio.model.Post;
import com.alsalio.model.SingleAdsSettings;

import java.util.ArrayList;
import java.util.List;

public class DetailsPostFragment extends Fragment {

    /**
     * Set in onAttach by casting the host, so this fragment can only be attached to a
     * MainActivity; any other host throws ClassCastException.
     */
    MainActivity mActivity;
    public static final String REQUEST_TAG = "com.alsalio:DetailsPostFragment";
    DetailsFragmentPostLoader mLoader;
    public static final String POST_ID = "PostId";
    public static final String PUSH_FEED = "PushFeed";
    List<Post> mPostList;
    ViewPager mPager;
    DataManager mDataManager;

    /**
     * The id is stored as an int argument; initData treats 0 as no id, so newInstance(0) falls
     * through to the feed argument check.
     */
    public static DetailsPostFragment newInstance(int PostId) {
        DetailsPostFragment fragment = new DetailsPostFragment();
        Bundle arg = new Bundle();
        arg.putInt(POST_ID, PostId);
        fragment.setArguments(arg);
        return fragment;
    }

    public static DetailsPostFragment newInstance(Feed feed) {
        DetailsPostFragment fragment = new DetailsPostFragment();
        Bundle arg = new Bundle();
        arg.putParcelable(PUSH_FEED, feed);
        fragment.setArguments(arg);
        return fragment;
    }



    /**
     * initUI must run before initData, because every loader constructor there is given the pager
     * that initUI looks up.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_details_post, container, false);
        initUI(v);
        initData(savedInstanceState);
        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mActivity = (MainActivity) context;
        mDataManager = DataManager.get();
        Feed feed = mDataManager.getFeed();
        if (feed != null) {
            mPostList = feed.getPostsList();
        }
    }

    public interface PostFragmentLifeCycle {
        void onDestroy();

        void onPause();

        void onResume();
    }

    @Override
    public void onResume() {
        super.onResume();
        mLoader.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mLoader.onPause();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The fragment and its loader can outlive this view, so the old pager is dropped here and
        // a new one is bound when the view is created again.
        mPager.clearOnPageChangeListeners();
        mPager = null;
        mActivity.onDestroyDetailsPostLoader();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // mLoader exists only if one of the initData branches matched.
        if (mLoader != null) {
            mLoader.onDestroy();
        }
    }

    private void initData(Bundle saveInstanceState) {
        Bundle arg = getArguments();
        // Saved state takes precedence over the arguments, but only when the swipe position key is
        // present; get() is checked rather than getInt, which would return 0 for a missing key.
        if (saveInstanceState != null && saveInstanceState.get(DetailsFragmentPostLoader.SWIPE_POS_EXTRA_KEY) != null) {
            SingleAdsSettings adsSettings = saveInstanceState.getParcelable(SingleAdsSettings.SINGLE_ADS_SETTINGS_KEY);
            List<Post> sList = saveInstanceState.getParcelableArrayList(DetailsFragmentPostLoader.SWIPE_LIST_EXTRA_KEY);
            int swipePos = saveInstanceState.getInt(DetailsFragmentPostLoader.SWIPE_POS_EXTRA_KEY);
            int nextPostAmount = saveInstanceState.getInt(DetailsFragmentPostLoader.SWIPE_NEXT_POST_AMOUNT_EXTRA_KEY);
            int prevPostAmount = saveInstanceState.getInt(DetailsFragmentPostLoader.SWIPE_PREV_POST_AMOUNT_EXTRA_KEY);
            mLoader = new DetailsFragmentPostLoader(this, adsSettings, sList, swipePos, nextPostAmount, prevPostAmount, mPager, REQUEST_TAG);
            mLoader.init();
        } else if (arg != null) {
            if (arg.getInt(POST_ID, 0) != 0) {
                // A non-null loader here means the view was rebuilt for a fragment that kept its
                // loader, so the existing pages are reattached to the new pager and the activity
                // is sent the ads settings again instead of reloading.
                if (mLoader == null) {
                    mLoader = new DetailsFragmentPostLoader(this, arg.getInt(POST_ID, 0), mPager, REQUEST_TAG);
                    mLoader.init();
                } else {
                    mActivity.onSinglePostLoaded(mLoader.getSingleAdsSettingsFeed());
                    mLoader.setAdapter(mPager);
                }
            } else if (arg.getParcelable(PUSH_FEED) != null) {
                mLoader = new DetailsFragmentPostLoader(this, arg.getParcelable(PUSH_FEED), mPager, REQUEST_TAG);
                mLoader.init();

            }
        }
    }

    private void initUI(View v) {
        mPager = (ViewPager) v.findViewById(R.id.details_pager);
        mPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                // Each page turns by the resource's degree value times its offset; with a value of
                // 30, a page halfway across (position 0.5) turns 15 degrees and the centered page
                // (0) stays flat.
                page.setRotationY(getResources().getInteger(R.integer.details_fragment_rotation_degree) * position);
            }
        });
    }



    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mLoader != null) {
            // State is written only when the current position is not -11; otherwise nothing is
            // stored and initData rebuilds from the arguments.
            if (mLoader.getCurPos() != -11) {
                outState.putParcelable(SingleAdsSettings.SINGLE_ADS_SETTINGS_KEY, mLoader.getSingleAdsSettingsFeed());
                // The cast requires getPostList to return an ArrayList at run time, or it throws
                // ClassCastException.
                outState.putParcelableArrayList(DetailsFragmentPostLoader.SWIPE_LIST_EXTRA_KEY, (ArrayList<? extends Parcelable>) mLoader.getPostList());
                outState.putInt(DetailsFragmentPostLoader.SWIPE_POS_EXTRA_KEY, mLoader.getCurPos());
                outState.putInt(DetailsFragmentPostLoader.SWIPE_NEXT_POST_AMOUNT_EXTRA_KEY, mLoader.getNextPostsAmount());
                outState.putInt(DetailsFragmentPostLoader.SWIPE_PREV_POST_AMOUNT_EXTRA_KEY, mLoader.getPrevPostsAmount());
            }
        }
    }
}
