/*
 * Fills a ViewPager with DetailsFragment pages for a list of posts and extends that list in either
 * direction as the user swipes. A constructor picks the source, which is a post id to fetch, a
 * ready Feed, or a list with a start position. init() then shows progress and calls initFeed,
 * which uses the first source present and drops it. mPostList backs the PagerAdapter.
 * onPageSelected records each view, tracks swipe direction through prevPos, and five pages from
 * either end fetches the neighbours of the first or last post, prepending or appending them.
 * requestType names the load in flight, and mPause, set by any cancel() or by onDestroy, makes
 * pending callbacks return without touching state.
 */
package com.alsalio.helpers;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.Toast;

import com.alsalio.R;
import com.alsalio.activity.MainActivity;
import com.alsalio.fragments.DetailsFragment;
import com.alsalio.fragments.DetailsPostFragment;
import com.alsalio.interfaces.BaseFragmentActionsListener;
import com.alsalio.model.Feed;
import com.alsalio.model.Post;
import com.alsalio.model.SingleAdsSettings;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.PauseCallback;
import com.alsalio.network.params.TrackingParams;
import com.alsalio.utils.GoogleAnalyticsUtils;

import java.util.Collections;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class DetailsFragmentPostLoader implements ViewPager.OnPageChangeListener, DetailsPostFragment.PostFragmentLifeCycle {
    public static final String SWIPE_LIST_EXTRA_KEY = "SwipeList";
    public static final String SWIPE_PREV_POST_AMOUNT_EXTRA_KEY = "SwipePrevPostAmount";
    public static final String SWIPE_NEXT_POST_AMOUNT_EXTRA_KEY = "SwipeNextPostAmount";
    public static final String SWIPE_POS_EXTRA_KEY = "SwipePos";
    private MainActivity ctx;
    private static final String TAG = "DetailsPostLoader";
    private Feed mFeed;
    private String requestType, direction;
    /**
     * Holds the last selected page. The -11 start makes the first selection compare as a move to
     * the right, and getCurPos reports it.
     */
    private int prevPos = -11; /* - 11 assume this number does not equals position*/
    /**
     * mPos of -1 means no start position was given. The two amounts are the sizes of the last
     * batch received on each side, and zero stops further loading in that direction.
     */
    private int mPos = -1, nextPostsAmount, prevPostsAmount, startPostId;
    public PagerAdapter mPagerAdapter;
    private List<Post> mPostList;
    private ViewPager mPager;
    private final String PREV_REQUEST_TAG = "prev", NEXT_REQUEST_TAG = "next";
    private boolean mPause = false;
    private NetworkClient mClient;
    private String REQUEST_TAG;
    private List<Post> pList;
    private SingleAdsSettings mSingleAdsSettings;
    private BaseFragmentActionsListener mActionsListener;
    private DetailsPostFragment mDetailsPostFragment;

    /**
     * Every constructor registers this as the page listener and keeps one page on each side alive.
     * The fragment's context must be a MainActivity, which also serves as the progress listener.
     * The Feed and list constructors report ads settings at once, while the id path does so only
     * after the fetch succeeds.
     */
    public DetailsFragmentPostLoader(DetailsPostFragment detailsPostFragment, int startId, ViewPager pager, String tag) {
        mDetailsPostFragment = detailsPostFragment;
        ctx = (MainActivity) detailsPostFragment.getContext();
        mPager = pager;
        startPostId = startId;
        REQUEST_TAG = tag;
        mActionsListener = ctx;
        mPager.addOnPageChangeListener(this);
        mPager.setOffscreenPageLimit(1);
    }

    public DetailsFragmentPostLoader(DetailsPostFragment detailsPostFragment, Feed feed, ViewPager pager, String tag){
        mDetailsPostFragment = detailsPostFragment;
        ctx = (MainActivity) detailsPostFragment.getContext();
        ctx.onSinglePostLoaded(feed.getSingleAdsSettings());
        mActionsListener = ctx;
        mPager = pager;
        mFeed = feed;
        REQUEST_TAG = tag;
        mPager.addOnPageChangeListener(this);
        mPager.setOffscreenPageLimit(1);
    }

    public DetailsFragmentPostLoader(DetailsPostFragment detailsPostFragment, SingleAdsSettings adsSettings, List<Post> pList, int pos, int nextPostAmount, int prevPostAmount, ViewPager pager, String tag) {
        ctx = (MainActivity) detailsPostFragment.getContext();
        ctx.onSinglePostLoaded(adsSettings);
        mDetailsPostFragment = detailsPostFragment;
        mSingleAdsSettings = adsSettings;
        mActionsListener = ctx;
        mPos = pos;
        nextPostsAmount = nextPostAmount;
        prevPostsAmount = prevPostAmount;
        mPager = pager;
        this.pList = pList;
        REQUEST_TAG = tag;
        mPager.addOnPageChangeListener(this);
        mPager.setOffscreenPageLimit(1);
    }

    /**
     * Must run after construction and before any swipe-triggered load, since both load methods use
     * mClient.
     */
    public void init(){
        mActionsListener.showProgress();
        mClient = NetworkClient.get(ctx);
        initFeed();
    }

    /**
     * A given list wins over a Feed, and a fetch by startPostId is the fallback. The list or feed
     * is dropped once handed to the adapter so it is not held twice.
     */
    private void initFeed() {
        if (mPos != -1 && pList != null) {
            initAdapter(pList, mPos);
            mPos = -1;
            pList = null;
        }
        else if (mFeed != null){
            initAdapter(mFeed);
            mFeed = null;
        }
        else{
            mClient.getPostById(startPostId, new OnPostSuccessListener());
        }
    }

    public SingleAdsSettings getSingleAdsSettingsFeed() {
        return mSingleAdsSettings;
    }

    private class OnErrorListener{
        public void onError(){
            Toast.makeText(ctx, ctx.getString(R.string.err_info_dialog), Toast.LENGTH_LONG).show();
            mActionsListener.dismissProgress();
        }
    }

    /**
     * Cancelling any of the three callback types sets the shared mPause, which silences all of
     * them.
     */
    private class OnPostSuccessListener implements PauseCallback<Feed> {
        @Override
        public void success(Feed feed, Response response) {

            if (isCanceled()){
                return;
            }
            if (feed == null || feed.getPostsList()== null){
                new OnErrorListener().onError();
                return;
            }
            feed.formateFeed();
            feed.formatNextPosts();
            feed.formatPrevPosts();
            // An exception from the activity or adapter setup is only logged; progress is
            // dismissed without the error toast.
            try {
                ctx.onSinglePostLoaded(feed.getSingleAdsSettings());
                initAdapter(feed);
            }catch (Exception e){
                Log.w(TAG, e);
                mActionsListener.dismissProgress();
            }
        }

        @Override
        public void failure(RetrofitError error) {
            if (isCanceled()){
                return;
            }
            new OnErrorListener().onError();
        }

        @Override
        public void cancel() {
            mPause = true;
        }

        @Override
        public boolean isCanceled() {
            return mPause;
        }
    }

    /**
     * Fetches the first post again; the prev posts in its response are the ones to put ahead of
     * it. requestType is set before the call so onPageSelected does not repeat this request.
     */
    private void loadMorePrevItems() {
        requestType = PREV_REQUEST_TAG;
        mClient.getPostById(mPostList.get(0).getID(), new OnPrevPostLoadSuccessListener());
    }

    private void loadMoreNextItems() {
        requestType = NEXT_REQUEST_TAG;
        mClient.getPostById(mPostList.get(mPostList.size()-1).getID(), new OnNextPostLoadSuccessListener());
    }

    /**
     * Appending at the end leaves existing indices unchanged, so notifying the current adapter is
     * enough. When the response has no next list, nextPostsAmount keeps its previous value.
     */
    private class OnNextPostLoadSuccessListener implements PauseCallback<Feed> {

        @Override
        public void success(Feed feed, Response response) {

            if (isCanceled()){
                return;
            }
            if (feed == null){
                // Routes an empty response to the same toast path as a network error.
                failure(null);
                return;
            }
            feed.formateFeed();
            feed.formatNextPosts();
            List<Post> nextList = feed.getNextPostsList();
            if (nextList != null) {
                nextPostsAmount = nextList.size();
                mPostList.addAll(nextList);
            }
            mPagerAdapter.notifyDataSetChanged();
            requestType = null;
            mActionsListener.dismissProgress();
        }

        @Override
        public void failure(RetrofitError error) {

            if (isCanceled()){
                return;
            }
            requestType = null;
            new OnErrorListener().onError();
        }

        @Override
        public void cancel() {
            mPause = true;
        }

        @Override
        public boolean isCanceled() {
            return mPause;
        }
    }

    /**
     * Prepending shifts every index, so a new adapter is set and the pager is moved by the batch
     * size. E.g. with the user on item 5, 10 received posts make item 15 the same post. A null
     * list sets prevPostsAmount to 0, which stops further previous loads.
     */
    private class OnPrevPostLoadSuccessListener implements PauseCallback<Feed> {

        @Override
        public void success(Feed feed, Response response) {

            if (isCanceled()){
                return;
            }
            if (feed == null){
                failure(null);
                return;
            }
            feed.formateFeed();
            feed.formatPrevPosts();
            List<Post> prevList = feed.getPrevPostsList();
            prevPostsAmount = 0;
            if (prevList != null) {
                // The batch is reversed before being placed ahead of the current list.
                Collections.reverse(prevList);
                prevPostsAmount = prevList.size();
                prevList.addAll(mPostList);
                mPostList = prevList;
                mActionsListener.dismissProgress();
                mPagerAdapter = new PagerAdapter(mDetailsPostFragment.getChildFragmentManager());
                mPagerAdapter.notifyDataSetChanged();
                mPager.setAdapter(mPagerAdapter);
                mPager.setCurrentItem(prevPostsAmount + prevPos);
            }
            requestType = null;
            mActionsListener.dismissProgress();
        }

        @Override
        public void failure(RetrofitError error) {

            if (isCanceled()){
                return;
            }
            requestType = null;
            new OnErrorListener().onError();
        }

        @Override
        public void cancel() {
            mPause = true;
        }

        @Override
        public boolean isCanceled() {
            return mPause;
        }
    }

    /**
     * mPostList is assigned before the adapter is created, because getCount and getItem read it.
     */
    private void initAdapter(List<Post> posList, int curPos) {
        mPostList = posList;
        mPagerAdapter = new PagerAdapter(mDetailsPostFragment.getChildFragmentManager());
        mPager.setAdapter(mPagerAdapter);
        mPagerAdapter.notifyDataSetChanged();
        mPager.setCurrentItem(curPos);
        mActionsListener.dismissProgress();
    }

    /**
     * Reattaches the existing adapter and list to another pager and registers this as its listener
     * again.
     */
    public void setAdapter(ViewPager pager){
        mPager = pager;
        mPager.addOnPageChangeListener(this);
        mPager.setAdapter(mPagerAdapter);
    }

    /**
     * The start post sits right after the prev posts, so setCurrentItem(prevPostsAmount) selects
     * it, e.g. 3 prev posts means item 3. With a null combined list, only a toast is shown and no
     * adapter is set.
     */
    private void initAdapter(Feed feed) {
        mSingleAdsSettings = feed.getSingleAdsSettings();
        if (feed.getPrevPostsList() != null){
            prevPostsAmount = feed.getPrevPostsList().size();
        }
        else {
            prevPostsAmount = 0;
        }
        if (feed.getNextPostsList() != null) {
            nextPostsAmount = feed.getNextPostsList().size();
        }
        else{
            nextPostsAmount = 0;
        }
        mPostList = feed.getNextPrevPostList();
        if (mPostList == null){
            Toast.makeText(ctx, ctx.getString(R.string.err_info_dialog), Toast.LENGTH_LONG).show();
        }else {
            mPagerAdapter = new PagerAdapter(mDetailsPostFragment.getChildFragmentManager());
            mPagerAdapter.notifyDataSetChanged();
            mPager.setAdapter(mPagerAdapter);
            // Without previous posts the pager starts on the first item
            if (prevPostsAmount == 0){
                prevPos = 0;
                // The pager selects no page when it stays on item 0, so the shown page is
                // reported here.
                trackFragmentDisplay(0);
            }
            mPager.setCurrentItem(prevPostsAmount);
        }
    }

    /**
     * The state adapter keeps only nearby fragments and builds a new DetailsFragment for each
     * position from mPostList. getCount is 0 once mPostList is null, e.g. after onDestroy.
     */
    private class PagerAdapter extends FragmentStatePagerAdapter {

        public PagerAdapter(FragmentManager fm) {
            super(fm);

        }
        @Override
        public Fragment getItem(int i) {
            Post currentPost = mPostList.get(i);
            return DetailsFragment.newInstance(currentPost);
        }

        @Override
        public int getCount() {
            return mPostList == null ? 0 : mPostList.size();
        }

        public Post getItemPost(int position){
            return mPostList.get(position);
        }
    }

    /**
     * Sends a screen name of "Post Details - " plus the title, then reports the post id and link
     * to the server. Both result callbacks are empty, so failures are ignored.
     */
    private void trackFragmentDisplay(int position) {
        Post post = mPagerAdapter.getItemPost(position);
        GoogleAnalyticsUtils.initScreenTracking(ctx, "Post Details - " + post.getTitle());

        TrackingParams trackingParams = new TrackingParams();
        trackingParams.setPostIdValue(String.valueOf(post.getID()));
        trackingParams.setPostUrl(post.getHyperlink());

        NetworkClient.get(ctx).sendDetailsViewInfo(trackingParams, new Callback() {
            @Override
            public void success(Object o, Response response) {
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Equal positions leave direction unchanged.
     */
    @Override
    public void onPageSelected(int position) {

        if (prevPos > position){
            direction = "left";
        }
        else if (prevPos < position){
            direction = "right";
        }
        trackFragmentDisplay(position);
        /* Show progress at either end of the pager while a request is still pending */
        if (position == 0 || position == mPostList.size() -1) {
            if (requestType != null) {
                mActionsListener.showProgress();
            }
        }

        /* Moving back to position 5 loads previous posts, moving forward to size - 5 loads next posts */
        if (position == 5 && prevPos > position && prevPostsAmount >= 1 && (requestType == null || !requestType.equals(PREV_REQUEST_TAG))){
            loadMorePrevItems();
        }
        else if (position == mPostList.size() - 5 &&  prevPos < position && nextPostsAmount >= 1 && (requestType == null || !requestType.equals(NEXT_REQUEST_TAG))){

            loadMoreNextItems();
        }

        // Updated only after the checks above, which compare the old selection with the new one.
        prevPos = position;
    }
    @Override
    public void onPageScrollStateChanged(int state) {

    }

    public List<Post> getPostList() {
        return mPostList;
    }

    public interface SinglePostLoadListener extends BaseFragmentActionsListener{

        void onDestroyDetailsPostLoader();

        void onSinglePostLoaded(SingleAdsSettings adsSettings);

    }

    /**
     * Returns the last selected index, or -11 before any selection or initial placement.
     */
    public int getCurPos(){
        return prevPos;
    }

    public int getNextPostsAmount(){
        return nextPostsAmount;
    }

    public int getPrevPostsAmount(){
        return prevPostsAmount;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Setting mPause makes callbacks still in flight return early instead of touching the nulled
     * fields. Clearing pList empties the list object the caller passed in when it has not yet been
     * consumed by initFeed.
     */
    @Override
    public void onDestroy() {
        mSingleAdsSettings = null;
        mPager.removeOnPageChangeListener(this);
        mPager.removeAllViews();
        mPager = null;
        mPostList = null;
        ctx = null;
        if (pList != null){
            pList.clear();
            pList = null;
        }
        mClient = null;
        mPagerAdapter = null;
        mFeed = null;
        mPause = true;
    }
}
