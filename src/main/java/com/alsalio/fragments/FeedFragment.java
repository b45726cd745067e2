/*
 * Shows a paged grid of posts in a pull-to-refresh RecyclerView and switches it between the home
 * feed, a category, a search result or a deep-linked post. Each request is a getPosts call with
 * mFeedParams, which is also kept in DataManager so it survives recreation. A BaseFeedListener
 * subclass per request kind decides what a response does, and most of them end in handleFeed,
 * which stores the feed, rebuilds the adapter and hides progress. Scrolling near the end makes
 * EndlessScrollListener ask for the next page, which is appended rather than replacing the list.
 * The mPause flag, set by cancel and onDestroyView, makes late responses only dismiss progress.
 */
package com.alsalio.fragments;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.alsalio.R;
import com.alsalio.activity.MainActivity;
import com.alsalio.activity.WFApplication;
import com.alsalio.adapter.FeedAdapter;
import com.alsalio.data.DataManager;
import com.alsalio.helpers.EndlessRecyclerViewScrollListener;
import com.alsalio.helpers.ScreenHelper;
import com.alsalio.interfaces.BaseFragmentActionsListener;
import com.alsalio.model.Feed;
import com.alsalio.model.FeedAdsSettings;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.PauseCallback;
import com.alsalio.network.params.FeedParams;
import com.alsalio.utils.GoogleAdsUtils;
import com.alsalio.utils.GoogleAnalyticsUtils;
import com.alsalio.utils.Utils;

import java.util.ArrayList;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class FeedFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    public static final String TAG = "FeedFragment";

    /**
     * Argument keys read by initFeed when the fragment has no feed yet: a category name, a search
     * Intent, and a flag that loads the home feed.
     */
    public static final String CATEGORY_KEY = "Category";
    public static final String CATEGORY_ID_KEY = "CatId";
    public static final String SEARCH_KEY = "Search";
    public static final String REQUEST_TAG = "com.alsalio:MainActivity";
    public static final String GO_HOME_KEY = "Go_Home";
    public static final int FBDETAILS_REQUEST_CODE = 777;
    private final String LIST_VIEW_POS_KEY = "list_view_pos";

    /**
     * Bundle key under which onSaveInstanceState stores mFeed and initFeed reads it back.
     */
    private final String SAVE_FEED_KEY = "save_feed";
    private final String SEARCH_LABEL_KEY = "search_label";

    private final int SKIP_VALUE = 60;
    /**
     * Page size of each request; it is also the limit set by restoreFeedParams, goHome, onRefresh
     * and makeCategoryRequest.
     */
    private final int LIMIT_VALUE = 60;
    private ImageView feedTopBtn;
    private SwipeRefreshLayout mSwipeRefreshlayout;
    private FeedParams mFeedParams;
    private DataManager mDataManager;

    private GridLayoutManager mGridLayoutManager;
    EndlessScrollListener mEndlessScrollListener;
    private RelativeLayout adHeaderContainer;
    private AdView adFbHeader;
    private com.google.android.gms.ads.AdView adMobHeader;

    /**
     * Last skip offset sent by onLoadMore, equal to the number of posts held at that moment.
     */
    private int mSkipValue = 0;
    private boolean isSearching = false;
    private MainActivity mActivity;
    private FeedAdapter mAdapter;
    private TextView mCategoryLbl;
    private NetworkClient mApi;
    private Feed mFeed;
    BaseFragmentActionsListener mActionsListener;

    RecyclerView mRecyclerView;
    RelativeLayout mTitleImageContainer;

    /**
     * True once the header banner has loaded; onAdLoaded uses it to redraw the adapter only on the
     * first load.
     */
    private boolean isFbAdLoaded = false;

    /**
     * Shared cancel flag read by every BaseFeedListener through isCanceled. It is set by cancel
     * and onDestroyView, and only onCreateView clears it, so a new view accepts responses again.
     */
    private boolean mPause;


    public FeedFragment() {
    }

    public static FeedFragment newInstance() {
        return new FeedFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // The host must implement BaseFragmentActionsListener; any other context makes this cast
        // throw ClassCastException.
        mActionsListener = (BaseFragmentActionsListener) context;

        mApi = NetworkClient.get(context);
        mDataManager = DataManager.get();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Cleared before any request is made here, so responses for this view are not treated as
        // canceled.
        mPause = false;

        mActivity = (MainActivity) getActivity();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_feed, container, false );

        GoogleAnalyticsUtils.initScreenTracking(mActivity, GoogleAnalyticsUtils.FEED_ACTIVTY);

        initUI(rootView);

        // The params must exist before initFeed or the deep link check, since both can start
        // requests that read mFeedParams.
        initFeedParams(savedInstanceState);

        // A restored fragment has handled its deep link already: it shows its saved feed.
        if ( savedInstanceState != null || !checkIntentFromFacebook() ) {
            initFeed(savedInstanceState);
        }

        return rootView;
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Label text brought back with the view state is shown again; an empty label keeps the
        // layout's visibility.
        if(mCategoryLbl.getText() != null && !mCategoryLbl.getText().equals("")){
            mCategoryLbl.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Both branches take the params held by DataManager, or build first-page params when it has
     * none. Only a fresh creation resets the skip to 0, so a recreated fragment keeps the offset
     * it had reached.
     */
    private void initFeedParams(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mFeedParams = mDataManager.getFeedParams();
            if(mFeedParams == null){
                restoreFeedParams();
            }
        } else {
            mFeedParams = mDataManager.getFeedParams();

            if(mFeedParams == null){
                restoreFeedParams();
            }else{
                mFeedParams.setSkipValue(0);
            }
        }
    }

    /**
     * Handles a deep link whose scheme matches R.string.scheme and returns true when it started a
     * request or opened a post. Host "c" takes a category from the path with its slashes removed:
     * "/funny/" gives "funny" and makeCategoryRequest, while "/" or "/home" give goHome. Host "p"
     * opens the post whose id is the path, so "/123" calls onFeedPostClick(123). Anything else
     * returns false, and the caller loads the feed itself.
     */
    private boolean checkIntentFromFacebook() {
        Intent intent = mActivity.getIntent();

        if(intent != null){
            Uri deepData = intent.getData();
            if(deepData != null){
                String scheme = deepData.getScheme();

                if ( scheme != null && scheme.equals(getString(R.string.scheme)) ){
                    String host = deepData.getHost();
                    String urlData = deepData.getPath();

                    if(host != null && host.equals("c") && urlData != null ){
                        String catName = urlData.replace("/", "");

                        if(catName.isEmpty() || catName.equals("home")){
                            goHome();
                        } else {
                            makeCategoryRequest(catName);
                        }

                        return true;
                    } else if(host != null && host.equals("p") && urlData != null && !urlData.isEmpty() ) {
                        // A path that is not a plain integer once its slashes are removed opens the
                        // feed instead.
                        try {
                            mActionsListener.onFeedPostClick (Integer.parseInt( urlData.replace("/", "") ));
                            return true;
                        } catch ( NumberFormatException ex ) {
                            // the feed loads below.
                        }
                    }
                }
            }
        }

        return false;
    }

    public FeedParams getFeedParams(){
        return mFeedParams;
    }

    private void updateCategoryLbl(String label){
        mCategoryLbl.setVisibility(View.VISIBLE);
        mCategoryLbl.setText(label);
    }

    /**
     * Replaces the params with new FeedParams for the first page, with skip 0 and limit
     * LIMIT_VALUE, and hands them to DataManager.
     */
    private void restoreFeedParams() {
        mFeedParams = new FeedParams();
        mFeedParams.setSkipValue(0);
        mFeedParams.setLimit(LIMIT_VALUE);
        mDataManager.setFeedParams(mFeedParams);
    }

    /**
     * Clears and hides the label; goHome calls it so a dropped category or search stops being
     * shown.
     */
    private void dismissCategory() {
        mCategoryLbl.setText("");
        mCategoryLbl.setVisibility(View.GONE);
    }

    /**
     * Builds both header banners up front but adds neither to the container; initAdapter picks one
     * from the feed's settings. The com.facebook.ads banner is 90 high on tablets and 50
     * otherwise. The container takes full width, wraps its height and centers its child.
     */
    private void initHeaderAds() {

        adFbHeader = new AdView(WFApplication.mContext, getString(R.string.fb_feed_header_placement_id), ScreenHelper.isTablet()? AdSize.BANNER_HEIGHT_90 :AdSize.BANNER_HEIGHT_50);

        adFbHeader.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                isFbAdLoaded = false;
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Redraws the list the first time an ad arrives, so the header row takes the
                // banner's height; later loads leave the list alone.
                if (mAdapter != null && !isFbAdLoaded){
                    mAdapter.notifyDataSetChanged();
                }
                isFbAdLoaded = true;
            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        // Request an ad
        adFbHeader.loadAd();

        adMobHeader = GoogleAdsUtils.createFirstAdview(WFApplication.mContext, GoogleAdsUtils.FEED_AD_UNIT_ID_1);

        adHeaderContainer = new RelativeLayout(WFApplication.mContext);
        AbsListView.LayoutParams adViewParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        adHeaderContainer.setLayoutParams(adViewParams);
        adHeaderContainer.setGravity(Gravity.CENTER);
    }

    private void initUI(View rootView) {
        initHeaderAds();

        mCategoryLbl = (TextView)rootView.findViewById(R.id.category_title);

        feedTopBtn = (ImageView)rootView.findViewById(R.id.feed_top_btn);
        feedTopBtn.setOnClickListener(this);

        // Set up the RecyclerView
        mRecyclerView = (RecyclerView) rootView.findViewById(R.id.feed_recycleview);
        mRecyclerView.setHasFixedSize(true);
        // Each cell gets the feed_column_paddings dimension on its left and right, as
        // SpacesItemDecoration shows.
        mRecyclerView.addItemDecoration(new SpacesItemDecoration((int) getResources().getDimension(R.dimen.feed_column_paddings)));

        mGridLayoutManager = new GridLayoutManager(getContext(), getResources().getInteger(R.integer.feed_column_count));

        // Kept in a field so handleFeed can stop its loading state and onDestroyView can remove
        // it.
        mEndlessScrollListener = new EndlessScrollListener(mGridLayoutManager);

        mRecyclerView.addOnScrollListener(mEndlessScrollListener);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mSwipeRefreshlayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container);
        mSwipeRefreshlayout.setOnRefreshListener(this);
        mSwipeRefreshlayout.setColorSchemeResources(R.color.main_pink);
    }

    /**
     * Uses the first feed source it finds: one handed over from the splash screen, one saved in
     * the Bundle, one still held in mFeed, and else a network request chosen by the arguments.
     * With no arguments, the default posts for mFeedParams are requested.
     */
    private void initFeed(Bundle savedInstanceState) {
        if(mActivity.getIntent().getBooleanExtra(Utils.SPLASH_FEED_EXTRA, false) && (mFeed = mDataManager.getTransferingFeed()) != null){
            mDataManager.setFeed(mFeed);
            initAdapter();
            // Empties the extras so the splash flag is gone and a later creation of the view does
            // not reuse the handed-over feed.
            mActivity.getIntent().replaceExtras(new Bundle());
        } else {
            Feed savedFeed = savedInstanceState != null ? savedInstanceState.getParcelable(SAVE_FEED_KEY) : null;

            if ( savedFeed != null ){
                mFeed = savedFeed;
                mDataManager.setFeed(mFeed);
                initAdapter();
            } else if ( mFeed != null ){
                initAdapter();
            } else {
                // The progress shown here is dismissed by the listeners' handleFeed or
                // feedFailure.
                showProgressDialog();

                try {
                    Bundle arguments = getArguments();
                    if (arguments != null) {
                        // The category, search and home arguments are checked one after another,
                        // so a Bundle with more than one of them starts more than one request.
                        String category = arguments.getString(CATEGORY_KEY);
                        if (category != null) {
                            makeCategoryRequest(category);
                        }

                        Intent mSearchIntent = arguments.getParcelable(SEARCH_KEY);
                        if (mSearchIntent != null) {
                            onNewIntent(mSearchIntent);
                        }

                        boolean goHome = arguments.getBoolean(GO_HOME_KEY);

                        if(goHome){
                            goHome();
                        }

                    } else {
                        mApi.getPosts(mFeedParams, new FeedListener());
                    }
                } catch ( Exception ex ) {
                    dismissProgressDialog();
                    // Rethrows with mApi and mFeedParams in the message while keeping the original
                    // stack trace, so a crash report shows the request state.
                    RuntimeException rex = new RuntimeException( "mApi=" + mApi + "\n" +
                            "mFeedparams=" + mFeedParams + "\n" + ex.getMessage() );
                    rex.setStackTrace( ex.getStackTrace() );
                    throw rex;

                }

            }
        }
    }

    /**
     * Rebuilds the adapter from a copy of mFeed's posts and puts the header container first. When
     * the settings name a header, the container's views are replaced by the chosen banner:
     * FACEBOOK gives the com.facebook.ads view and any other non-EMPTY value the Google one. With
     * null or EMPTY settings the container keeps what it held.
     */
    private void initAdapter() {
        FeedAdsSettings feedAdsSettings = mFeed.getFeedAdsSettings();

        if(feedAdsSettings != null && feedAdsSettings.getHeader() != null && !feedAdsSettings.getHeader().equals(FeedAdsSettings.EMPTY)){
            adHeaderContainer.removeAllViews();
            if(feedAdsSettings.getHeader().equals(FeedAdsSettings.FACEBOOK)){
                adHeaderContainer.addView(adFbHeader);
            }else{
                adHeaderContainer.addView(adMobHeader);
            }
        }

        mAdapter = new FeedAdapter(Feed.cloneList(mFeed.getPostsList()));

        mAdapter.addHeader(adHeaderContainer);

        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header and footer rows span the whole width
                switch (mAdapter.getItemViewType(position)){
                    case FeedAdapter.TYPE_FOOTER:
                        return getCorrectHeaderFooterSpanSize();

                    case FeedAdapter.TYPE_HEADER:
                        return getCorrectHeaderFooterSpanSize();
                    default: return 1;
                }
            }

            // Uses the smaller of the resource column count and the manager's current span count,
            // e.g. 3 and 2 give 2, so a full-width row never asks for more spans than the grid
            // has.
            private int getCorrectHeaderFooterSpanSize() {
                int defaultCount = getResources().getInteger(R.integer.feed_column_count);
                int currentCount = mGridLayoutManager.getSpanCount();
                return (defaultCount > currentCount)? currentCount : defaultCount;
            }
        });

        mRecyclerView.setAdapter( mAdapter );
    }

    /**
     * The scroll runs after the current message, by which point handleFeed has set the new
     * adapter; a NullPointerException in run is ignored.
     */
    private void scrollGridViewToPosition(final int p) {
        mRecyclerView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    mRecyclerView.scrollToPosition(p);
                } catch ( NullPointerException ex ) {
                    // ignore.
                }
            }
        });
    }

    private void dismissProgressDialog(){
        if ( mActionsListener != null )
            mActionsListener.dismissProgress();
    }

    private void showProgressDialog(){
        if ( mActionsListener != null )
            mActionsListener.showProgress();
    }

    /**
     * Loads the first page of the unfiltered feed with fresh params; the listener's null category
     * leaves the label hidden and tracks the screen under FEED_ACTIVTY.
     */
    public void goHome(){
        showProgressDialog();
        dismissCategory();

        mFeedParams = new FeedParams();
        mFeedParams.setSkipValue(0);
        mFeedParams.setLimit(LIMIT_VALUE);
        mDataManager.setFeedParams(mFeedParams);

        mApi.getPosts(mFeedParams, new OnFeedCategoryListener(null));
    }

    /**
     * With a category or search query set, it reloads home; otherwise goToSplash true passes a
     * back press to the activity and false refreshes the current feed.
     */
    public void ifCategorySelectedNavigateToMain(boolean goToSplash) {
        if(mFeedParams != null && ( ( mFeedParams.getCategoryValue() != null && !mFeedParams.getCategoryValue().isEmpty() ) || ( mFeedParams.getSearchQueryValue() != null && !mFeedParams.getSearchQueryValue().isEmpty() ) ) ){
            goHome();
        } else if (goToSplash){
            mActivity.onBackPressed();
        }  else {
            onRefresh();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Only the feed goes into the Bundle; the params are handed to DataManager, where
        // initFeedParams looks for them.
        super.onSaveInstanceState(outState);
        if ( mFeed != null )
            outState.putParcelable(SAVE_FEED_KEY, mFeed );

        if(mFeedParams != null){
            mDataManager.setFeedParams(mFeedParams);
        }
    }

    /**
     * Response handler for plain loads and pull-to-refresh; both outcomes stop the refresh
     * spinner.
     */
    private class FeedListener extends BaseFeedListener {

        @Override
        void success(Feed feed) {
            handleFeed(feed);
            mSwipeRefreshlayout.setRefreshing(false);
        }

        @Override
        protected void feedFailure() {
            super.feedFailure();
            mSwipeRefreshlayout.setRefreshing(false);
        }
    }

    /**
     * Response handler for category and home loads; category is the label text, or null for the
     * home feed.
     */
    private class OnFeedCategoryListener extends BaseFeedListener {

        private String category;

        public OnFeedCategoryListener(String category) {
            this.category = category;
        }

        @Override
        void success(Feed feed) {
            mActivity.closeSearch();

            if(category != null){
                // Sets the category slug on the params and shows the label only once the response
                // has arrived; then the params are read back from DataManager before handleFeed.
                mFeedParams.setCategoryValue(Utils.getSlugForStringCategory(category));
                updateCategoryLbl(category);
            }
            mFeedParams = mDataManager.getFeedParams();

            handleFeed(feed);

            if(category == null){
                category = GoogleAnalyticsUtils.FEED_ACTIVTY;
            }
            GoogleAnalyticsUtils.initScreenTracking(mActivity, "Category - " + category);
        }

        @Override
        protected void feedFailure() {
            mActivity.closeSearch();
            mSwipeRefreshlayout.setRefreshing(false);
            super.feedFailure();
        }
    }

    private class OnSearchListener extends BaseFeedListener {

        @Override
        void success(Feed feed) {
            handleFeed(feed);
            // While isSearching is true, onLoadMore starts no request. It is reset here and on a
            // failure.
            isSearching = false;
        }

        @Override
        protected void feedFailure() {
            isSearching = false;
            super.feedFailure();
        }
    }

    /**
     * Response handler for a next page, which appends instead of replacing. The new posts are
     * composed with a copy of the list DataManager holds, stored, and passed to the adapter as a
     * fresh copy. A failure only hides the loading footer, with no toast.
     */
    private class OnLoadMoreCalled extends BaseFeedListener {

        @Override
        void success(Feed feed) {

            feed.formateFeed();
            mFeed = Feed.composePosts(feed, (ArrayList) ((ArrayList)mDataManager.getFeed().getPostsList()).clone());
            mDataManager.setFeed(mFeed);

            mAdapter.notifyDataSetChanged(Feed.cloneList(mFeed.getPostsList()));
            mAdapter.disableFooter();
        }

        @Override
        protected void feedFailure() {
            mAdapter.disableFooter();
        }

    }

    /**
     * Shared response handling for every request. Both Retrofit callbacks first check the
     * fragment-wide mPause flag, and a canceled response only dismisses progress. A success with a
     * null feed or null post list goes to feedFailure, which dismisses progress and shows
     * err_info_dialog; otherwise the subclass's success(Feed) runs.
     */
    private abstract class BaseFeedListener implements PauseCallback<Feed> {

        /**
         * The scroll listener's loading state is stopped before the new list appears, and the
         * posted scroll to 0 runs after initAdapter has set the new adapter.
         */
        protected void handleFeed(Feed feed) {
            mEndlessScrollListener.stopLoading();

            mFeed = feed;
            mFeed.formateFeed();

            mDataManager.setFeed(mFeed);

            scrollGridViewToPosition(0);

            initAdapter();

            dismissProgressDialog();
        }

        abstract void success(Feed feed);

        @Override
        public void success(Feed feed, Response response) {

            if (isCanceled()) {
                dismissProgressDialog();
                return;
            }

            if (feed == null || feed.getPostsList() == null) {
                feedFailure();
                return;
            }

            success(feed);
        }

        protected void feedFailure() {
            dismissProgressDialog();

            Toast.makeText(mActivity, R.string.err_info_dialog, Toast.LENGTH_LONG).show();
        }

        @Override
        public void failure(RetrofitError error) {
            if (isCanceled()) {
                dismissProgressDialog();
                return;
            }

            feedFailure();
        }

        /**
         * Cancelling any one listener sets the fragment-wide flag, so it cancels every pending
         * response, not only this one.
         */
        @Override
        public void cancel() {
            mPause = true;
        }

        @Override
        public boolean isCanceled() {
            return mPause;
        }

    }

    private void removeAdFromParent(View adView){
        ViewGroup parent = ((ViewGroup)adView.getParent());

        if(parent != null){
            parent.removeView(adView);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Marks pending responses as canceled before the views they would touch are released.
        mPause = true;

        // Each banner is taken out of its parent before it is destroyed, and the com.facebook.ads
        // listener is cleared so its callbacks no longer reach this fragment.
        removeAdFromParent(adMobHeader);
        GoogleAdsUtils.destroyAdViews(adMobHeader);

        removeAdFromParent(adFbHeader);

        adFbHeader.setAdListener(null);
        adFbHeader.destroy();
        adFbHeader = null;
        adMobHeader = null;
        adHeaderContainer = null;
        feedTopBtn = null;
        mCategoryLbl = null;

        mTitleImageContainer = null;

        mSwipeRefreshlayout.setOnRefreshListener(null);
        mSwipeRefreshlayout = null;

        mRecyclerView.removeOnScrollListener(mEndlessScrollListener);
        mRecyclerView.removeAllViews();

        mRecyclerView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops the remaining references once the fragment itself is gone; the view-bound ones
        // were cleared in onDestroyView.
        mEndlessScrollListener = null;

        mActionsListener = null;
        mActivity = null;

        mAdapter = null;
        mApi = null;

        mFeedParams = null;
        mFeed = null;
        mDataManager = null;
    }

    @Override
    public void onClick(View v) {
        // The logo id goes to ifCategorySelectedNavigateToMain(false).
        switch (v.getId()){
            case R.id.act_bar_logo:
                ifCategorySelectedNavigateToMain(false);
                break;

            case R.id.feed_top_btn:
                // From far down, the list first jumps to position 10 and then smooth-scrolls to 0,
                // so the animation covers about ten rows at most. The posted run checks for a view
                // destroyed in between.
                int btnScrollToPos = 10;
                if(mGridLayoutManager.findLastVisibleItemPosition() > btnScrollToPos)
                    mRecyclerView.scrollToPosition(btnScrollToPos);

                mRecyclerView.post(new Runnable() {

                    @Override
                    public void run() {

                        if(mRecyclerView != null)
                            mRecyclerView.smoothScrollToPosition(0);

                    }
                });
                break;

            default:
                break;
        }

    }

    /**
     * Reloads the first page with the current params, so an active category or search stays
     * applied.
     */
    @Override
    public void onRefresh() {
        mSwipeRefreshlayout.setRefreshing(true);
        if(mFeedParams != null){
            mFeedParams.setSkipValue(0);
            mFeedParams.setLimit(LIMIT_VALUE);
            mApi.getPosts(mFeedParams, new FeedListener());
        }
    }

    /**
     * Each new intent resets the params first, dropping any category. A search stores the raw
     * query in the params but shows the query from Utils.prepareQuery in the toast and label, and
     * sets isSearching until OnSearchListener answers. Other intents are checked as deep links.
     */
    public void onNewIntent (Intent intent){

        restoreFeedParams();

        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            showProgressDialog();

            isSearching = true;

            mFeedParams.setSearchQuery(intent.getStringExtra(SearchManager.QUERY));

            String query = Utils.prepareQuery(intent.getStringExtra(SearchManager.QUERY));

            Toast.makeText(mActivity, query, Toast.LENGTH_LONG).show();

            updateCategoryLbl("Search result for \"" + query + "\"");

            GoogleAnalyticsUtils.setSearchEvent(mActivity, query);

            mDataManager.setFeedParams(mFeedParams);
            NetworkClient.get(mActivity).getPosts(mFeedParams, new OnSearchListener());
        } else {
            checkIntentFromFacebook();
        }
    }

    /**
     * Only an active search query leads back home; closing the view with none leaves the feed as
     * it is.
     */
    public void onCloseSearchView() {
        if(mFeedParams != null && (mFeedParams.getSearchQueryValue()) != null && !mFeedParams.getSearchQueryValue().isEmpty()){
            goHome();
        }
    }

    private class EndlessScrollListener extends EndlessRecyclerViewScrollListener {

        public EndlessScrollListener(GridLayoutManager layoutManager) {
            super(layoutManager);
        }

        /**
         * Returns true without a request while a search is loading or the fragment is paused, and
         * returns false when there is no feed yet. With 60 posts held, it asks for skip 60 and
         * limit 60 and shows the loading footer until OnLoadMoreCalled answers.
         */
        @Override
        public boolean onLoadMore(int page, int totalItemsCount) {

            if(isSearching || mPause)
                return true;

            if (mFeed == null || mFeed.getPostsList() == null) {
                return false;
            }

            mSkipValue = mFeed.getPostsList().size();

            // The next page starts after the posts the feed holds.
            mFeedParams.setSkipValue(mSkipValue);
            mFeedParams.setLimit(LIMIT_VALUE);
            mApi.getPosts(mFeedParams, new OnLoadMoreCalled());

            mAdapter.enableFooter();

            return true;
        }
    }

    /**
     * The slug goes into the params for the request, while the listener gets the readable name
     * from Utils.getStringCategoryForSlug for the label and the tracked screen.
     */
    public void makeCategoryRequest(String catName){
        showProgressDialog();
        String catSlug = Utils.getSlugForStringCategory(catName);

        mFeedParams.setLimit(LIMIT_VALUE);
        mFeedParams.setCategoryValue(catSlug);
        mFeedParams.setSkipValue(0);

        mDataManager.setFeedParams(mFeedParams);

        mApi.getPosts(mFeedParams, new OnFeedCategoryListener(Utils.getStringCategoryForSlug(catName)));
    }

    /**
     * Adds the same space to the left and right of each cell, so cells side by side are 2 × space
     * apart: 8 px on each side gives a 16 px gap. Nothing is added vertically.
     */
    private class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.left = space;

            outRect.right = space;
        }
    }
}
