/*
 * Builds the detail screen for one post. The post arrives as a parcelable argument and is read
 * back in onAttach, along with the activity and the text typeface. onCreateView then fills the
 * shared view fields through initBase, places ad views when the activity supplies an AdsHelper,
 * and branches on the post type for the image and list content. It then fills up to four related
 * posts from the cached feed or from the parent fragment's push feed, with separate handset and
 * tablet layouts. Click listeners hand taps to the host activity, and a scroll listener tracks the
 * position the back-to-top button scrolls from. The destroy callbacks detach listeners and null
 * the view and data fields.
 */
package com.alsalio.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdView;
import com.alsalio.R;
import com.alsalio.activity.MainActivity;
import com.alsalio.activity.YoutubeFullScreenActivity;
import com.alsalio.data.DataManager;
import com.alsalio.helpers.AdsHelper;
import com.alsalio.helpers.CountDownTimer;
import com.alsalio.helpers.OnShareClickListener;
import com.alsalio.helpers.PicassoHelper;
import com.alsalio.helpers.ScreenHelper;
import com.alsalio.helpers.ShareHelper;
import com.alsalio.interfaces.BaseFragmentActionsListener;
import com.alsalio.interfaces.ScrollViewListener;
import com.alsalio.model.Feed;
import com.alsalio.model.ListItem;
import com.alsalio.model.Post;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.params.GiftParams;
import com.alsalio.utils.GoogleAnalyticsUtils;
import com.alsalio.utils.Utils;
import com.alsalio.view.PostDetailsScrollView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The host must be a MainActivity that also implements BaseFragmentActionsListener. onAttach,
 * onCreateView and the click handlers cast the context to both types, so any other host would
 * throw ClassCastException.
 */
public class DetailsFragment extends Fragment {

    /**
     * Besides logging, this value is passed as the tag argument to every PicassoHelper.loadImage
     * call and to OnShareClickListener.
     */
    public static String TAG = "DetailsFragment";
    /**
     * Bundle key under which newInstance stores the post and onAttach reads it back; both sides
     * must use this same key.
     */
    public final static String POST_OBJECT = "mPost";
    private String REQUEST_TAG;

    /**
     * Set in onAttach and cleared in onDetach. The init methods and most listeners dereference it
     * without a check, so it must be non-null from onAttach until the view is destroyed.
     */
    private Post mPost;
    private ImageView mPostImage;
    private ImageView btnTop;
    private AdsHelper adsHelper;
    /**
     * Set in onAttach and cleared in onDestroy. The share helpers, the ad fallback container, the
     * expiry text and the category listener all read it.
     */
    private Activity mActivity;
    /**
     * Fetched from MainActivity in onAttach, before onCreateView runs, and applied only to the
     * post content text.
     */
    private Typeface mTextTypeface;
    /**
     * Only initTabletRelatedPosts assigns these four fields; the third and fourth are set only in
     * landscape. The handset path declares local variables with the same names, so on handsets
     * these fields stay null.
     */
    private LinearLayout postContainer1;
    private LinearLayout postContainer2;
    private LinearLayout postContainer3;
    private LinearLayout postContainer4;
    private RelativeLayout adMiddleWrapper;
    private RelativeLayout mRelatedContainer;
    /**
     * Holds the container of the most recently filled tablet slot, so after the loop it points at
     * the last filled slot.
     */
    private LinearLayout mTopContainer, postContainer;
    private RelativeLayout mFooterContainer;
    private FrameLayout mShareLayout;

    /**
     * Filled by initHandsetRelatedPosts from the shuffled list, up to four, in order.
     * OnRelatedOfferClick reads them back by container id, so slot N and mRelatedPostN must stay
     * paired.
     */
    private Post mRelatedPost1;
    private Post mRelatedPost2;
    private Post mRelatedPost3;
    private Post mRelatedPost4;


    /**
     * Updated on every scroll change by OnScrolledScrollView and read when the back-to-top button
     * is pressed.
     */
    private int scrollViewYPos = 0;
    private PostDetailsScrollView offerScrollView;

    /**
     * Copy of the scroll position taken at the moment of the click; it becomes the duration passed
     * to the scroll timer.
     */
    private int scrollViewYPosAtClick = 0;
    private TextView DateLbl, CategoryLbl;
    private LayoutInflater mLayoutInflater;

    /**
     * The post travels in the arguments bundle, which the framework keeps across re-creation, so
     * onAttach can read it again after a configuration change.
     */
    public static DetailsFragment newInstance(Post post) {
        DetailsFragment detailsFragment = new DetailsFragment();
        Bundle arguments = new Bundle();
        arguments.putParcelable(POST_OBJECT, post);
        detailsFragment.setArguments(arguments);
        return detailsFragment;
    }


    /**
     * Runs after onAttach, so mActivity, mPost and mTextTypeface are already set when the view is
     * built.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // May be null, which initUI treats as ads being disabled.
        adsHelper = ((MainActivity)getContext()).getAdsHelper();
        // Inflated without a parent, so the root's layout_ attributes are not resolved against the
        // container here.
        View view = inflater.inflate(R.layout.fragment_details, null);
        // Created only in landscape, from the activity and post set in onAttach; it is cleared in
        // onDestroy.
        if( ScreenHelper.isLandscape()){
            mShareHelper = new ShareHelper(mActivity, mPost, REQUEST_TAG);
        }
        initUI(view);
        getRelatedPosts(view);
        return view;
    }


    /**
     * The host's progress indicator is dismissed only once the whole view, including related
     * posts, has been built.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ((BaseFragmentActionsListener) getContext()).dismissProgress();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Called from onAttach after super.onAttach, so getActivity already returns the host.
     */
    private void initTypefaces(){
        mTextTypeface = ((MainActivity)getActivity()).getTextTypeface();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Null-safe, because on handsets several of the fields passed in here are never assigned.
     */
    private void removeClickListener(View v){
        if( v != null ){
            v.setOnClickListener(null);
        }
    }

    /**
     * Removes the children first and then the container's own listener; a null container is
     * ignored.
     */
    private void destroyContainerViews(ViewGroup container){
        if( container != null ){
            container.removeAllViews();
            removeClickListener(container);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Destroy containers children views and remove the containers afterwards
        if( ScreenHelper.isTablet() ) {
            destroyContainerViews(postContainer1); // Tablet  Related Post 1
            destroyContainerViews(postContainer2); // Tablet  Related Post 2
            destroyContainerViews(postContainer3); // Tablet  Related Post 3
            destroyContainerViews(postContainer4); // Tablet  Related Post 4
            destroyContainerViews(postContainer);
            postContainer1 = null;
            postContainer2 = null;
            postContainer3 = null;
            postContainer4 = null;
            postContainer = null;
        }
        // Remove references to click listeners
        removeClickListener(mPostImage); // post image
        removeClickListener(btnTop); // back to top btn
        removeClickListener(CategoryLbl);

        // The listener is dropped first, because OnScrolledScrollView calls btnTop, which is
        // nulled just below; a late scroll event would otherwise hit a null field.
        offerScrollView.setScrollViewListener(null);
        offerScrollView.removeAllViews();
        // Nulling this field is also what stops a running back-to-top animation, since the timer's
        // onTick cancels itself when it sees null.
        offerScrollView = null;

        mPostImage = null;
        btnTop = null;
        mShareLayout = null;

        DateLbl = null;
        CategoryLbl = null;
        mLayoutInflater = null;


        // These four containers are always assigned in initBase and are used here without null
        // checks, so the layout must contain them.
        adMiddleWrapper.removeAllViews();
        adMiddleWrapper = null;


        mRelatedContainer.removeAllViews();
        mRelatedContainer = null;

        mTopContainer.removeAllViews();
        mTopContainer = null;

        mFooterContainer.removeAllViews();
        mFooterContainer = null;
        adsHelper = null;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mRelatedPost1 = null;
        mRelatedPost2 = null;
        mRelatedPost3 = null;
        mRelatedPost4 = null;
        mActivity = null;
        mTextTypeface = null;
        mShareHelper = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Any listener that reads mPost after detach would see null here.
        mPost = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    private void initUI(View view) {
        // Kept so that fillListLayout can inflate one row per list item.
        mLayoutInflater = LayoutInflater.from(getActivity());
        // Must run first: it assigns the containers that initAdMob fills, the labels used below
        // and mPostImage, which the type-specific init methods load into.
        initBase(view);
        // Only when ads are enabled
        if (adsHelper != null) {
            initAdMob();
        }

        // Each of the three cases loads the main image; a type outside these cases loads none.
        switch (mPost.getEnumPostType()) {
            case LIST:
                initListPost(view);
                break;
            case EXPIRED:
                initExpiredPost();
                break;
            case DEFAULT:
                initDefaultPost();
                break;
        }

        // Category
        String category = Utils.getCategoryToDisplay(getActivity(), mPost);
        // With a category, the date label gets a trailing " - " and the category label becomes
        // clickable. Without one, the date stands alone and the category label keeps its layout
        // text and gets no listener.
        if (category != null) {
            DateLbl.setText(mPost.getDate() + " - ");
            CategoryLbl.setText(category);
            CategoryLbl.setOnClickListener(new OnCategoryLblClickListener(category));

        } else {
            DateLbl.setText(mPost.getDate());
        }

        // ===================== Expired date =====================================================
        TextView expiredDate = (TextView) view.findViewById(R.id.expired_date);
        if( mPost != null  ) {

            // Show the expiry date only when both date values are present
            if (mPost.getExpiringDateAsString() != null && !mPost.getExpiringDateAsString().trim().isEmpty() &&
                    mPost.getExpiringDateAsDateString() != null &&  !mPost.getExpiringDateAsDateString().isEmpty()) {

                // The expired_date_text resource is used as a format string with the date string
                // as its one argument. The trim check applies only to the first value, so a blank
                // but non-empty second value still shows.
                expiredDate.setText( String.format( mActivity.getString(R.string.expired_date_text), mPost.getExpiringDateAsDateString() ) );
                expiredDate.setVisibility(View.VISIBLE);
            } else {
                expiredDate.setVisibility(View.GONE);
            }
        }
        // =================================END EXPIRED DATE ===================================
    }

    private void initBase(View view) {
        mFooterContainer = (RelativeLayout) view.findViewById(R.id.footerContainer);
        mTopContainer = (LinearLayout) view.findViewById(R.id.mainContainer);
        adMiddleWrapper = (RelativeLayout) view.findViewById(R.id.adViewWrapper);

        mRelatedContainer = (RelativeLayout) view.findViewById(R.id.adViewWrapperRelated);
        DateLbl = (TextView) view.findViewById(R.id.offer_date);
        CategoryLbl = (TextView) view.findViewById(R.id.offer_category);

        btnTop = (ImageView) view.findViewById(R.id.offer_top_btn);
        // One listener instance per fragment. It reads scrollViewYPos, which the scroll listener
        // set just below keeps current.
        btnTop.setOnClickListener(new OnTopBtnClick());

        offerScrollView = (PostDetailsScrollView) view.findViewById(R.id.offer_scroll_view);
        // Drives the back-to-top button's visibility and records the position that the button
        // scrolls back from.
        offerScrollView.setScrollViewListener(new OnScrolledScrollView());

        // This listener is used for many views to lead the user to the details of the post - Getting the gift
        GetGiftClickListener giftClickListener = new GetGiftClickListener();

        /**
         * @param POST IMAGE
         */
        mPostImage = (ImageView) view.findViewById(R.id.img_post);

        /**
         * @param RATIO SCALED top image on POST DETAILS, Keeping the parimeter ratio
         *
         */
        if (!ScreenHelper.isLandscape() && !ScreenHelper.isLargeTablet()) {
            // Only in portrait on layouts that are not large tablets does the image get a fixed
            // width and height from ScreenHelper. These are RelativeLayout params, so img_post's
            // parent in the layout must be a RelativeLayout.
            ScreenHelper sH = ScreenHelper.getInstance();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(sH.getImageWidth(), sH.getImageHeight());
            mPostImage.setLayoutParams(params);
        }
        // Default action for the image; initDefaultPost replaces it with the video player listener
        // when the post has a video link.
        mPostImage.setOnClickListener(giftClickListener);

        /**
         * @param POST Title
         */
        TextView titleView = (TextView) view.findViewById(R.id.txt_title);
        // The title shares the same gift listener instance as the image.
        titleView.setOnClickListener(giftClickListener);
        // The title is decoded twice: the first pass turns escaped entities into markup text and
        // the second renders it, so "&amp;lt;b&amp;gt;" becomes "&lt;b&gt;", then "<b>", then bold
        // text.
        titleView.setText(Html.fromHtml(Html.fromHtml(mPost.getTitle()).toString()));

        // One listener instance serves all four share buttons in both the portrait and tablet
        // layouts.
        OnShareClickListener shareListener = new OnShareClickListener(mActivity, mPost, TAG);

        /**
         * @param Post Footer Share TextViews
         */
        if (ScreenHelper.isPortrait()) {
            // The portrait check comes first, so a tablet in portrait takes this branch; the
            // tablet branch runs only for tablets that are not in portrait.
            TextView txtFbBtn = (TextView) view.findViewById(R.id.txt_share_facebook);
            TextView txtPinBtn = (TextView) view.findViewById(R.id.txt_share_pin);
            TextView txtEmailBtn = (TextView) view.findViewById(R.id.txt_share_email);
            TextView txtMessageBtn = (TextView) view.findViewById(R.id.txt_share_message);

            // Sets the Share Counters to textViews
            String sharesCount = mPost.getPostSharesCount();
            // A null count leaves the layout text unchanged, and "0" shows the shares_empty text.
            // Any other value, say "12", becomes "12 " plus the shares_counter_txt text, with the
            // span covering characters 0 to 2 so only the number is bold.
            if( sharesCount != null ) {
                if (!sharesCount.equals("0")) {
                    Spannable newSharesCounter = new SpannableString( sharesCount + " " +  getString(R.string.shares_counter_txt));
                    newSharesCounter.setSpan(new StyleSpan(Typeface.BOLD),0, sharesCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    txtMessageBtn.setText(newSharesCounter);
                } else {
                    txtMessageBtn.setText(getString(R.string.shares_empty));
                }
            }

            txtFbBtn.setOnClickListener(shareListener);
            txtPinBtn.setOnClickListener(shareListener);
            txtEmailBtn.setOnClickListener(shareListener);
            txtMessageBtn.setOnClickListener(shareListener);
        } else if (ScreenHelper.isTablet()) {

            // The tablet layout shows the raw count string without the label or bolding, and
            // leaves the layout text when the count is null.
            TextView shareCount = (TextView) view.findViewById(R.id.share_counter_txt);
            if( mPost != null && mPost.getPostSharesCount() != null  ) {
                shareCount.setText(mPost.getPostSharesCount());
            }
            /**
             * @param Share buttons
             */
            final ImageView fbBtn = (ImageView) view.findViewById(R.id.fbBtn);
            final ImageView pinBtn = (ImageView) view.findViewById(R.id.pinBtn);
            final ImageView emailBtn = (ImageView) view.findViewById(R.id.emailBtn);
            final ImageView messageBtn = (ImageView) view.findViewById(R.id.messageBtn);
            fbBtn.setOnClickListener(shareListener);
            pinBtn.setOnClickListener(shareListener);
            emailBtn.setOnClickListener(shareListener);
            messageBtn.setOnClickListener(shareListener);
        }

        /**
         * @param Post Content
         */
        final TextView text = (TextView) view.findViewById(R.id.txt_text);
        // Needed so that links inside the spanned post content respond to taps.
        text.setMovementMethod(LinkMovementMethod.getInstance());
        text.setTypeface(mTextTypeface);
        Spanned postContent = mPost.getSpannedContent();
        // Null content leaves whatever text the layout defines.
        if( postContent != null ){
            text.setText(postContent);
        }
    }

    // Loads the post main image from given url
    // Sets a listener that opens the post video in a full screen player
    private void initDefaultPost() {
        // The image URL is passed through Html.fromHtml so escaped entities such as "&amp;" become
        // plain characters before loading.
        PicassoHelper.loadImage(getContext(),
                String.valueOf(Html.fromHtml(mPost.getProperImage())),
                mPostImage,
                TAG);
        // Clicking the image plays the post video
        if( mPost.getVideoLink() != null && !mPost.getVideoLink().isEmpty()){
            // Replaces the gift listener set in initBase, so tapping the image of a video post
            // opens the player instead of the gift.
            mPostImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // String.split drops trailing empty parts, so the id is the last non-empty
                    // segment. For example, "x/y/abc123?t=10" splits into a last part
                    // "abc123?t=10", and the query check below cuts it to "abc123".
                    String[] linkParts = mPost.getVideoLink().split("/");
                    String videoId = linkParts[linkParts.length - 1];

                    // Check if the video has a "?" inside
                    if( videoId.contains("?") ){
                        videoId = videoId.substring(0, videoId.indexOf("?"));
                    }
                    Intent i = new Intent(getActivity(), YoutubeFullScreenActivity.class);
                    // The player activity receives only the bare id under the "video" extra.
                    i.putExtra("video", videoId);
                    startActivity(i);
                }
            });
        } // end if video null check
    }

    /**
     * Loads the main image, then builds one row per list item into post_list_layout and reveals
     * that layout only after all rows are added.
     */
    private void initListPost(View view) {
        PicassoHelper.loadImage(getContext(),
                String.valueOf(Html.fromHtml(mPost.getProperImage())),
                mPostImage,
                TAG);

        // Hide the share bar around the image
        if( mShareLayout != null ) {
            mShareLayout.setVisibility(View.GONE);
        }

        LinearLayout postListLayout = (LinearLayout) view.findViewById(R.id.post_list_layout);
        fillListLayout(postListLayout);
        postListLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Only the image is loaded, so the gift listener from initBase stays on the image and title.
     */
    private void initExpiredPost() {
        PicassoHelper.loadImage(getContext(),
                String.valueOf(Html.fromHtml(mPost.getProperImage())),
                mPostImage,
                TAG);
    }


    /**
     * Expects LIST posts to carry a non-null item list; iterating null here would throw
     * NullPointerException.
     */
    private void fillListLayout(LinearLayout layout) {

        ArrayList<ListItem> list = mPost.getList();
        for (final ListItem item : list) {

            // Inflated without a parent, so the row takes the LinearLayout's default params when
            // it is added below.
            View view = mLayoutInflater.inflate(R.layout.post_list_item, null);

            assert view != null;
            final ImageView postImage = (ImageView) view.findViewById(R.id.img_post);
            final TextView postTitle = (TextView) view.findViewById(R.id.txt_title);
            final TextView postContent = (TextView) view.findViewById(R.id.txt_text);

            PicassoHelper.loadImage(getContext(),
                    String.valueOf(Html.fromHtml(item.getImage())),
                    postImage,
                    TAG);

            // Item titles are decoded once, unlike the double decode applied to the post title.
            postTitle.setText(Html.fromHtml(item.getTitle()));
            postContent.setText(Html.fromHtml(item.getContent()));

            // When user clicks on the view send him to the page
            view.setOnClickListener(new View.OnClickListener() {
                // Items without a hyperlink do nothing on tap. Otherwise the link is HTML-decoded,
                // so "&amp;" becomes "&", before it goes to onGiftClick.
                @Override
                public void onClick(View v) {
                    String url =  item.getHyperlink();
                    if( url != null ){
                        ((MainActivity) getContext()).onGiftClick(Html.fromHtml(url).toString());
                    }
                }
            });

            // Add post list item to the list layout
            layout.addView(view);
        }
    }

    /**
     * Codes 0 to 3 place header, middle, footer and related ads, and 4 to 7 place the video
     * variants in the same four containers. Any other code gets a new RelativeLayout that is never
     * attached to the screen.
     */
    private void initAdView(int code) {
        ViewGroup adViewContainer = null;
        View adView = null;
        switch (code) {
            case 0:
                adViewContainer = mTopContainer;
                adView = adsHelper.getRandAd(AdsHelper.TYPE_HEADER);
                break;
            case 1:
                adViewContainer = adMiddleWrapper;
                adView = adsHelper.getRandAd(AdsHelper.TYPE_MIDDLE);
                break;
            case 2:
                adViewContainer = mFooterContainer;
                adView = adsHelper.getRandAd(AdsHelper.TYPE_FOOTER);
                break;
            case 3:
                adViewContainer = mRelatedContainer;
                adView  = adsHelper.getRandAd(AdsHelper.TYPE_RELATED);
                break;
            case 4:
                adViewContainer = mTopContainer;
                adView = adsHelper.getRandAd(AdsHelper.TYPE_HEADER_VIDEO);
                break;
            case 5:
                adViewContainer = adMiddleWrapper;
                adView = adsHelper.getRandAd(AdsHelper.TYPE_MIDDLE_VIDEO);
                break;
            case 6:
                adViewContainer = mFooterContainer;
                adView =adsHelper.getRandAd(AdsHelper.TYPE_FOOTER_VIDEO);
                break;
            case 7:
                adViewContainer = mRelatedContainer;
                adView = adsHelper.getRandAd(AdsHelper.TYPE_RELATED_VIDEO);
                break;
            default:
                adViewContainer = new RelativeLayout(mActivity);
                adView = adsHelper.getRandAd(AdsHelper.TYPE_MIDDLE);
                break;
        }

        // loadAd is called only when the view is a Facebook AdView and the slot is a header or
        // footer (codes 0, 2, 4, 6); middle and related ads are added without this call.
        if( adView instanceof  AdView &&
                (code == 0 || code == 4 || code == 2 || code == 6) ) {
            ((AdView) adView).loadAd();
        }


        // A view can have only one parent, and addView throws IllegalStateException otherwise. An
        // ad still attached elsewhere, for example to an earlier screen, is detached first.
        if( adView != null && adView.getParent() != null ){
            ((ViewGroup) adView.getParent()).removeView(adView);
        }


        // Header ads go in at index 0, above the main container's existing children, and a missing
        // header ad changes nothing. In the other slots a missing ad hides the whole container.
        if (code == 0 || code == 4) {
            // If the ad is null that's ok we won't need it anyway
            if (adView != null) {
                adViewContainer.addView(adView, 0);
            }
        } else {
            if (adView == null) {
                adViewContainer.setVisibility(View.GONE);
            }else {
                adViewContainer.addView(adView);
            }
        }

    }

    // Adding 4 Ads with different Ad units
    private void initAdMob() {
        // A video post uses codes 4 to 7 and any other post uses 0 to 3, so each post fills the
        // same four slots exactly once.
        if( mPost.getVideoLink() != null
                && !mPost.getVideoLink().isEmpty() ){
            for (int j = 4; j < 8; j++) {
                initAdView(j);
            }
        } else {
            // Loop through containers to add AdView objects
            for (int i = 0; i < 4; i++) {
                initAdView(i);
            }
        }
    }


    /**
     * Uses the feed cached in DataManager when present. Otherwise it reads the next and previous
     * posts from the push feed in the parent DetailsPostFragment's arguments. A missing parent,
     * bundle or feed there raises NullPointerException, which is logged and leaves the related
     * area unfilled. Both lists are cast to ArrayList, so the feed methods must return ArrayList
     * instances.
     */
    private void getRelatedPosts(View view){
        Feed mFeed = DataManager.get().getFeed();
        if (mFeed == null) {
            try{
                DetailsPostFragment dPostFragment = (DetailsPostFragment) getParentFragment();
                Bundle bundle = dPostFragment.getArguments();
                Feed mPushFeed = bundle.getParcelable(DetailsPostFragment.PUSH_FEED);
                initRelatedPosts((ArrayList<Post>) mPushFeed.getNextPrevPostList(), view);
            } catch (NullPointerException ex){
                Log.w(TAG, ex);
            }
        } else {
            initRelatedPosts((ArrayList<Post>) mFeed.formatFeedRelated(), view);
        } // end mFeed check

    }

    /**
     * Runs before onCreateView and sets up everything the view code relies on. A missing arguments
     * bundle leaves mPost null, which initUI would then dereference.
     */
    @Override
    public void onAttach(Context act) {
        super.onAttach(act);
        mActivity = (MainActivity) act;

        initTypefaces();

        Bundle bundle = getArguments();
        if (bundle != null) {
            mPost = bundle.getParcelable(POST_OBJECT);
        }

    }

    /**
     * Returns the only id when there is one. With several ids, it returns one picked at random:
     * for ids {3, 7, 9}, nextInt(3) yields 0, 1 or 2, giving 3, 7 or 9. An empty array throws
     * ArrayIndexOutOfBoundsException.
     */
    private int getCategoryId() {
        int[] categoryIds = mPost.getCategoriesId();
        int categoryId = categoryIds[0];

        if (categoryIds.length > 1) {
            // Pick random clickedId
            Random r = new Random();
            int idPosition = r.nextInt(categoryIds.length);
            categoryId = categoryIds[idPosition];
        }

        return categoryId;
    }

    /**
     * A null or empty list shows nothing. Otherwise the list is shuffled in place, so taking the
     * first entries gives a random pick.
     */
    private void initRelatedPosts(ArrayList<Post> rListPost, View view) {

        if( rListPost != null ) {
            int postsCount = rListPost.size();
            if (postsCount != 0) {

                Collections.shuffle(rListPost);
                if (ScreenHelper.isTablet(mActivity)) {
                    initTabletRelatedPosts(rListPost, view);
                } else {
                    initHandsetRelatedPosts(rListPost, view);
                }
            }
        } // end rListPost check

    } // End initRelatedPosts(...)

    /**
     * Copies the first four shuffled posts, or fewer if the list is shorter, into the slot fields.
     */
    private void initHandsetRelatedPosts(ArrayList<Post> rListPost, View view) {
        Random mRandom = new Random();

        /**
         * @param Randomly pick 4 posts for the related post list
         */
        for (int i = 0; i < rListPost.size() && i < 4; i++) {
            switch (i) {
                case 0:
                    mRelatedPost1 = rListPost.get(0);
                    break;
                case 1:
                    mRelatedPost2 = rListPost.get(1);
                    break;
                case 2:
                    mRelatedPost3 = rListPost.get(2);
                    break;
                case 3:
                    mRelatedPost4 = rListPost.get(3);
                    break;
                default:
                    break;
            }
        }
        fillHandsetRelatedPosts(view);
    }



    /**
     * The containers here are local variables that shadow the fields of the same names. Handset
     * containers are therefore never stored on the fragment and are not cleared by onDestroyView's
     * tablet block.
     */
    private void fillHandsetRelatedPosts(View view) {
        try {
            // Views for handset Related Posts
            /**
             * @param Related Posts
             */
            final LinearLayout postContainer1 = (LinearLayout) view.findViewById(R.id.layout_offer_1);
            final ImageView imgPost1 = (ImageView) postContainer1.findViewById(R.id.img_post);
            final TextView titlePost1 = (TextView) postContainer1.findViewById(R.id.txt_title);

            final LinearLayout postContainer2 = (LinearLayout) view.findViewById(R.id.layout_offer_2);
            final ImageView imgPost2 = (ImageView) postContainer2.findViewById(R.id.img_post);
            final TextView titlePost2 = (TextView) postContainer2.findViewById(R.id.txt_title);

            final LinearLayout postContainer3 = (LinearLayout) view.findViewById(R.id.layout_offer_3);
            final ImageView imgPost3 = (ImageView) postContainer3.findViewById(R.id.img_post);
            final TextView titlePost3 = (TextView) postContainer3.findViewById(R.id.txt_title);

            final LinearLayout postContainer4 = (LinearLayout) view.findViewById(R.id.layout_offer_4);
            final ImageView imgPost4 = (ImageView) postContainer4.findViewById(R.id.img_post);
            final TextView titlePost4 = (TextView) postContainer4.findViewById(R.id.txt_title);

            OnRelatedOfferClick relatedClickListener = new OnRelatedOfferClick();

            // Post 1
            PicassoHelper.loadImage(getContext(),
                    mRelatedPost1.getProperImage(),
                    imgPost1,
                    TAG);
            // Related titles get the same double HTML decode as the main post title.
            titlePost1.setText(Html.fromHtml(Html.fromHtml(mRelatedPost1.getTitle()).toString()));
            postContainer1.setOnClickListener(relatedClickListener);

            // Post 2
            PicassoHelper.loadImage(getContext(),
                    mRelatedPost2.getProperImage(),
                    imgPost2,
                    TAG);
            titlePost2.setText(Html.fromHtml(Html.fromHtml(mRelatedPost2.getTitle()).toString()));
            postContainer2.setOnClickListener(relatedClickListener);

            // Post 3
            PicassoHelper.loadImage(getContext(),
                    mRelatedPost3.getProperImage(),
                    imgPost3,
                    TAG);
            titlePost3.setText(Html.fromHtml(Html.fromHtml(mRelatedPost3.getTitle()).toString()));
            postContainer3.setOnClickListener(relatedClickListener);

            // Post 4
            PicassoHelper.loadImage(getContext(),
                    mRelatedPost4.getProperImage(),
                    imgPost4,
                    TAG);
            titlePost4.setText(Html.fromHtml(Html.fromHtml(mRelatedPost4.getTitle()).toString()));
            postContainer4.setOnClickListener(relatedClickListener);
        } catch (Exception ex) {
            Log.w(TAG, ex);
        }

    }

    /**
     * Portrait tablets fill two slots and landscape tablets four. Each filled container carries
     * its post as the view tag, which OnRelatedTabletPostClick reads back.
     */
    private void initTabletRelatedPosts(ArrayList<Post> rPostList, View view) {
        postContainer = null;
        postContainer3 = null;
        postContainer4 = null;
        TextView titleTag1 = null;
        TextView titleTag2 = null;
        TextView titleTag3 = null;
        TextView titleTag4 = null;
        ImageView imgPost3 = null;
        ImageView imgPost4 = null;


        postContainer1 = (LinearLayout) view.findViewById(R.id.related_post_1);
        ImageView img1 = (ImageView) view.findViewById(R.id.img_rel_post1);
        titleTag1 = (TextView) view.findViewById(R.id.txt_rel_title1);

        postContainer2 = (LinearLayout) view.findViewById(R.id.related_post_2);
        ImageView img2 = (ImageView) view.findViewById(R.id.img_rel_post2);
        titleTag2 = (TextView) view.findViewById(R.id.txt_rel_title2);

        int postOnRow = 2;
        // In case of landscape include the containers of third and fourth posts
        if (ScreenHelper.isLandscape()) {
            // Slots 3 and 4 are looked up only in landscape. In portrait their views stay null,
            // which is safe only because the loop stops at two.
            postOnRow = 4;

            postContainer3 = (LinearLayout) view.findViewById(R.id.related_post_3);
            imgPost3 = (ImageView) view.findViewById(R.id.img_rel_post3);
            titleTag3 = (TextView) view.findViewById(R.id.txt_rel_title3);

            postContainer4 = (LinearLayout) view.findViewById(R.id.related_post_4);
            imgPost4 = (ImageView) view.findViewById(R.id.img_rel_post4);
            titleTag4 = (TextView) view.findViewById(R.id.txt_rel_title4);
        }


        // Fill the random containers with data
        for (int j = 0; j < postOnRow && j < rPostList.size(); j++) {
            // The loop stops at the smaller of the slot count and the list size, so a list of
            // three on a landscape tablet fills slots 1 to 3.
            Post post = rPostList.get(j);
            switch (j) {
                case 0:
                    postContainer = postContainer1;
                    PicassoHelper.loadImage(getContext(),
                            String.valueOf(Html.fromHtml(post.getImageUrlTabletFeed())),
                            img1,
                            TAG);
                    // Tablet titles are decoded once, unlike the handset related titles, and
                    // images come from the tablet feed URL instead of the proper image.
                    titleTag1.setText(Html.fromHtml(post.getTitle()));
                    break;

                case 1:
                    postContainer = postContainer2;
                    PicassoHelper.loadImage(getContext(),
                            String.valueOf(Html.fromHtml(post.getImageUrlTabletFeed())),
                            img2,
                            TAG);
                    titleTag2.setText(Html.fromHtml(post.getTitle()));
                    break;

                case 2:
                    postContainer = postContainer3;
                    PicassoHelper.loadImage(getContext(),
                            String.valueOf(Html.fromHtml(post.getImageUrlTabletFeed())),
                            imgPost3,
                            TAG);
                    titleTag3.setText(Html.fromHtml(post.getTitle()));
                    break;

                case 3:
                    postContainer = postContainer4;
                    PicassoHelper.loadImage(getContext(),
                            String.valueOf(Html.fromHtml(post.getImageUrlTabletFeed())),
                            imgPost4,
                            TAG);
                    titleTag4.setText(Html.fromHtml(post.getTitle()));
                    break;
                default:
                    break;
            }
            if (postContainer != null) {
                postContainer.setTag(post);
                // Each slot gets its own listener instance; the post is found through the tag, not
                // the view id.
                postContainer.setOnClickListener(new OnRelatedTabletPostClick());
            }

        }


    }





    /**
     * Holds the id of the last related post tapped on a handset.
     */
    private int mClickedPostId;
    /**
     * Maps the tapped container's id back to its slot field. An unknown id or an empty slot shows
     * an error toast instead of navigating.
     */
    private class OnRelatedOfferClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {

            Post post= null;
            switch (v.getId()) {
                case R.id.layout_offer_1:
                    post= mRelatedPost1;
                    break;
                case R.id.layout_offer_2:
                    post= mRelatedPost2;
                    break;
                case R.id.layout_offer_3:
                    post = mRelatedPost3;
                    break;
                case R.id.layout_offer_4:
                    post = mRelatedPost4;
                    break;
            }

            if( post != null ) {
                mClickedPostId = post.getID();
                ((BaseFragmentActionsListener) getContext()).onRelatedPostClick( mClickedPostId );
            } else {
                Toast.makeText(getActivity(), "Error loading post", Toast.LENGTH_SHORT).show();
            }



        }
    }
    /** @param SHARE HELPER FOR LAUNCHING **/
    ShareHelper mShareHelper;

    /**
     * The post comes from the view tag set in initTabletRelatedPosts; a view without a tag shows
     * the error toast.
     */
    private class OnRelatedTabletPostClick implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            int viewId = v.getId();
            Post relatedPost = (Post) v.getTag();
            if( relatedPost != null  ) {
                int clickedPostId = relatedPost.getID();
                ((BaseFragmentActionsListener)getContext()).onRelatedPostClick(clickedPostId);
            } else {
                Toast.makeText(getActivity(), "Error loading post", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Does nothing when the post has no hyperlink. Otherwise it records an analytics event and
     * sends the post URL and id to the network client, both with the raw link. It then opens the
     * gift with the HTML-decoded link.
     */
    private class GetGiftClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            String url = mPost.getHyperlink();
            if( url != null ) {
                GoogleAnalyticsUtils.setGiftEvent(mActivity, url);

                GiftParams params = new GiftParams();
                params.setPostUrl(mPost.getHyperlink());
                params.setPostIdValue(String.valueOf(mPost.getID()));
                // Both callbacks are empty, so the request's result is ignored and the navigation
                // below does not wait for it.
                NetworkClient.get(getActivity()).sendImageClickInfo(params, new Callback() {
                    @Override
                    public void success(Object o, Response response) {

                    }

                    @Override
                    public void failure(RetrofitError error) {
                    }
                });
                ((MainActivity) getContext()).onGiftClick(Html.fromHtml(url).toString());
            }

        }
    }

    private class OnCategoryLblClickListener implements View.OnClickListener {
        private String category;

        public OnCategoryLblClickListener(String category) {
            this.category = category;
        }

        @Override
        public void onClick(View v) {
            // Reports the label's current text rather than the category stored by the constructor,
            // so the value passed on is whatever the label shows.
            String category = (String) ((TextView) v).getText();
            ((BaseFragmentActionsListener)mActivity).onCategoryClick(category);

        }
    }

    /**
     * Scrolls the view back to the top in steps, using a timer whose duration is the scroll
     * position at the moment of the click.
     */
    private class OnTopBtnClick implements View.OnClickListener {
        boolean scrolledPos = false;
        CountDownTimer timer;

        @Override
        public void onClick(View v) {
            // The position is copied here so that scrolling during the animation does not change
            // the timer's duration.
            scrollViewYPosAtClick = scrollViewYPos;
            // Duration equals the Y position and the interval is 20. A larger scroll position
            // therefore gives more ticks before the timer would finish on its own.
            timer = new CountDownTimer(scrollViewYPosAtClick, 20) {
                int scrollOffset = 200;

                @Override
                public void onTick(long millisUntilFinished) {
                    // After onDestroyView nulls the scroll view, the next tick cancels the timer
                    // instead of throwing.
                    if (offerScrollView == null) {
                        cancel();
                    } else {
                        scrollOffset += 200;
                        // Each tick pulls the target a further 200 above the remaining time,
                        // starting at 400 on the first tick. With 1800 remaining on the second
                        // tick, scrollOffset is 600 and the view jumps to Y 1200.
                        offerScrollView.scrollTo(0, (int) (millisUntilFinished - scrollOffset));
                        // Stops once the target would go above the top; the scrollTo for that tick
                        // has already run with the negative target.
                        if (millisUntilFinished - scrollOffset < 0) {
                            cancel();
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            }.start();

        }
    }

    /**
     * Positions below 50 hide the button and positions above 50 show it; exactly 50 leaves it
     * unchanged. INVISIBLE keeps the button's layout space while it is hidden.
     */
    private class OnScrolledScrollView implements ScrollViewListener {
        @Override
        public void onScrollChanged(PostDetailsScrollView scrollView, int x, int y, int oldX, int oldY) {
            if (y < 50) {
                btnTop.setVisibility(View.INVISIBLE);
            } else if (y > 50) {
                btnTop.setVisibility(View.VISIBLE);
            }
            // Recorded after the visibility update so that OnTopBtnClick always starts from the
            // latest position.
            scrollViewYPos = y;
        }
    }



}
