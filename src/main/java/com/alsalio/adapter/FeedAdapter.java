/*
 * Adapts a list of posts for a RecyclerView feed, mixing in header rows, footer rows (a progress
 * bar by default), Facebook native ads and AdMob banner cards. Ads are placed by inserting
 * placeholder Post objects into the supplied list, whose ID equals TYPE_NATIVE_AD or
 * TYPE_ADMOB_AD. getItemViewType reads those IDs back to choose a layout. Adapter positions run
 * through headers, then list items, then footers, and each method maps a position to a list index
 * by subtracting headers.size(). An empty list collapses the whole feed to one TYPE_NO_POSTS row.
 */
package com.alsalio.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.data.DataManager;
import com.alsalio.helpers.OnShareClickListener;
import com.alsalio.helpers.PicassoHelper;
import com.alsalio.helpers.ScreenHelper;
import com.alsalio.interfaces.BaseFragmentActionsListener;
import com.alsalio.model.FeedAdsSettings;
import com.alsalio.model.Post;
import com.alsalio.utils.GoogleAdsUtils;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import me.grantland.widget.AutofitTextView;

/**
 * adapter class for application feed
 */

public class FeedAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * Views shown above and below the posts; each is wrapped in a HeaderFooterViewHolder frame
     * when bound.
     */
    List<View> headers = new ArrayList<>();
    List<View> footers = new ArrayList<>();
    /**
     * Width-to-height ratios; a height is the column width divided by them, e.g. 1050 px wide
     * gives 500 px for ad media.
     */
    public static final double FB_ASPECT_RATIO = 2.1;
    public static final double POST_IMAGE_ASPECT_RATIO = 1.9;
    public final String TAG = "FeedAdapter";
    /**
     * View types and placeholder IDs share these values, so a real post carrying -444 or -555 as
     * its ID would be shown as an ad.
     */
    public static final int
            TYPE_HEADER = -111,
            TYPE_FOOTER = -222,
            TYPE_POST = -333,
            TYPE_NATIVE_AD = -444,
            TYPE_ADMOB_AD = -555,
            TYPE_NO_POSTS = -666;
    private List<Post> itemList;
    private Context context;
    private ProgressBar mProgressBar;
    /**
     * Holds at most seven inflated native ad views; onCreateViewHolder drops the oldest view once
     * the pool is full.
     */
    private ArrayDeque<View> mFbAdviewDeque;
    /**
     * Feed column width in pixels, used to size ad media and post images.
     */
    private int mColumnWidth = 0;
    CategoryClickListener mCategoryListener;

    /**
     * Set by initNativeAdsManager. When false, every generated ad slot becomes an AdMob card.
     */
    boolean fbAdsLoaded = false;

    FeedAdsSettings feedAdsSettings;

    /**
     * Ad placements read from the feed settings; each value is used as a list index at which to
     * insert an ad.
     */
    List<Integer> fbIds;
    List<Integer> googleAdsIds;

    /**
     * Builds the adapter and immediately inserts the ad placeholders into the given list, so the
     * caller's list grows.
     */
    public FeedAdapter(List<Post> itemList) {
        this.itemList = itemList;
        context = WFApplication.mContext;
        mProgressBar = new ProgressBar(context);
        mProgressBar.getIndeterminateDrawable().setColorFilter(context.getResources().getColor(R.color.main_pink),
                PorterDuff.Mode.MULTIPLY);
        this.mColumnWidth = ScreenHelper.getInstance().getFeedContainerWidth();
        feedAdsSettings = DataManager.get().getFeed().getFeedAdsSettings();
        mCategoryListener = new CategoryClickListener();
        // A null settings object or a null nested feed lands here, leaving both placement lists
        // empty.
        try {
            fbIds = feedAdsSettings.getFeed().getFacebook();
            googleAdsIds = feedAdsSettings.getFeed().getAdMobs();
        } catch (NullPointerException ex) {
            fbIds = new ArrayList<>();
            googleAdsIds = new ArrayList<>();
            Log.e(TAG, ex.toString(), ex);
        }

        // initNativeAdsManager must run before initAdsPositions, because placement reads
        // fbAdsLoaded.
        initNativeAdsManager();
        initAdsPositions();


        // Footer rows still exist when the list is empty, but getItemCount then reports only the
        // no-posts row.
        addFooter(mProgressBar);
    }


    /**
     * binds view holders to views
     *
     * @param holder RecyclerView View Holder
     * @param i      item position
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        // The single no-posts row needs no data, so nothing is bound.
        if (itemList.size() == 0) return;
        else if (i < headers.size()) {
            View v = headers.get(i);
            HeaderFooterViewHolder vh = (HeaderFooterViewHolder) holder;
            prepareHeaderFooter(vh, v);
        } else if (i >= headers.size() + itemList.size()) {
            // Converts to a footer index, e.g. 1 header, 10 items and position 11 give 11 - 10 - 1
            // = 0.
            int pos = i - itemList.size() - headers.size();
            View v = footers.get(pos);
            HeaderFooterViewHolder vh = (HeaderFooterViewHolder) holder;
            prepareHeaderFooter(vh, v);
        } else if (holder instanceof FeedViewHolder) {
            try {
                FeedViewHolder h = (FeedViewHolder) holder;
                // Exceptions while binding a post are logged and the row keeps whatever the holder
                // showed before.
                int postIndex = i - headers.size();
                preparePost(h, postIndex);
            } catch (Exception ex) {
                Log.e(TAG, ex.toString(), ex);
            }
        } else if (holder instanceof FeedViewHolderNativeAd) {
            // Each bind takes the manager's next ad, so a recycled row can show a different ad
            // after it is scrolled back. A null ad leaves the row's previous content.
            if (WFApplication.getManager() == null) return;
            NativeAd ad = WFApplication.getManager().nextNativeAd();
            if (ad != null) {
                FeedViewHolderNativeAd h = (FeedViewHolderNativeAd) holder;
                prepareNativeAd(ad, h);
            }
        }
    }

    /**
     * init ads positions and preset place for them
     */
    private void initAdsPositions() {
        int i;
        // The loop bound compares the counter with the list size, not the index value being
        // inserted.
        for (i = 0; i < googleAdsIds.size() && i < itemList.size(); i++) {
            addAdmobAdToList(googleAdsIds.get(i));
        }

        // Facebook placements are applied only when the native ads manager existed at
        // construction.
        if (fbAdsLoaded) {

            for (i = 0; i < fbIds.size() && i < itemList.size(); i++) {
                addNativeAdToList(fbIds.get(i));
            }
        }

        // Regular slots start at index 24, or at index 0 when no ad settings were loaded.
        i = 24;
        if (feedAdsSettings == null)
            i = 0;

        // The bound is re-read on every pass, so the loop also covers rows shifted down by
        // insertions. A post pushed from i to i+1 is visited next.
        if (ScreenHelper.isLargeTablet() && ScreenHelper.isPortrait()) {
            for (; i < itemList.size(); i++) {
                if (i % 6 == 0) {
                    if (fbAdsLoaded) {
                        addRandomAdToList(i);
                    } else {
                        addAdmobAdToList(i);
                    }

                } else if ((i - 1) % 6 == 0) {
                    if (fbAdsLoaded) {
                        addRandomAdToList(i);
                    } else {
                        addAdmobAdToList(i);
                    }
                }
            }
        } else {
            // For a 30-post list with no Facebook ads: an ad goes in at 24 (size 31), then at 28
            // (size 32), and the loop stops at i = 32.
            for (; i < itemList.size(); i++) {
                if (i % 4 == 0) {
                    if (fbAdsLoaded) {
                        addRandomAdToList(i);
                    } else {
                        addAdmobAdToList(i);
                    }
                }
            }
        }
    }

    /**
     * Each call picks either ad type with equal odds, using a fresh Random.
     */
    private void addRandomAdToList(int i) {
        Random r = new Random();
        if (r.nextInt(2) == 0) {
            addAdmobAdToList(i);
        } else {
            addNativeAdToList(i);
        }
    }


    private void addNativeAdToList(int i) {
        addAdToList(i, TYPE_NATIVE_AD);
    }

    private void addAdmobAdToList(int i) {
        addAdToList(i, TYPE_ADMOB_AD);

    }


    /**
     * Indices at or past the end are ignored.
     */
    private void addAdToList(int i, int type) {
        if (i >= itemList.size()) {
            return;
        }
        Post post = itemList.get(i);
        // An existing placeholder at this index blocks a second insert, so re-running placement on
        // the same list doesn't stack ads at that index.
        if (post.getID() != TYPE_ADMOB_AD && post.getID() != TYPE_NATIVE_AD) {
            Post newPost = new Post();
            newPost.setID(type);
            itemList.add(i, newPost);
        }
    }

    /**
     * marks fb ads as loaded if the native ads manager exists and creates the view pool for native ads
     * to prohibit too much memory usage
     */
    private void initNativeAdsManager() {
        // fbAdsLoaded is true only when the application holds a native ads manager.
        fbAdsLoaded = WFApplication.getManager() != null;

        mFbAdviewDeque = new ArrayDeque<>();
    }


    /**
     * method to setup data of fb ad item
     *
     * @param ad main data object
     */
    private void prepareNativeAd(NativeAd ad, FeedViewHolderNativeAd holder) {
        // The media view height follows FB_ASPECT_RATIO from the column width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mColumnWidth / FB_ASPECT_RATIO));
        holder.nativeAdMedia.setLayoutParams(params);
        holder.nativeAdMedia.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.nativeAdSocialContext.setText(ad.getAdSocialContext());
        holder.nativeAdTitle.setText(ad.getAdTitle());
        holder.nativeAdBody.setText(ad.getAdBody());
        try{
            // One line per word lets each word of the call to action wrap on its own, e.g.
            // "Install Now" allows 2 lines. A null text is logged and the previous limit stays.
            String[] split = ad.getAdCallToAction().split(" ");
            holder.nativeAdCallToAction.setMaxLines(split.length);
        }catch (NullPointerException ex){
            Log.e(TAG, ex.toString(), ex);
        }

        holder.nativeAdCallToAction.setText(ad.getAdCallToAction());

        NativeAd.Image adIcon = ad.getAdIcon();
        NativeAd.downloadAndDisplayImage(adIcon, holder.nativeAdIcon);

        holder.nativeAdMedia.setNativeAd(ad);

        List<View> list = new ArrayList<>();
        list.add(holder.nativeAdSocialContext);
        list.add(holder.nativeAdTitle);
        list.add(holder.nativeAdBody);
        list.add(holder.nativeAdCallToAction);
        list.add(holder.nativeAdIcon);
        list.add(holder.nativeAdMedia);
        // Hands the listed child views to the ad SDK so that it handles their clicks.
        ad.registerViewForInteraction(holder.itemView, list);
    }

    /**
     * prepare view with not fb ad data
     *
     * @param vh       view holder
     * @param position position in data list
     */
    private void preparePost(FeedViewHolder vh, int position) {
        // The position is an index into itemList, not an adapter position.
        final Post post = itemList.get(position);
        // An IllegalArgumentException from the image load is dropped, so the row shows without a
        // new image.
        try {
            PicassoHelper.loadImage(context, post.getProperImage(), vh.postImage, TAG);
        } catch (IllegalArgumentException ex) {
            // ignored
        }
        vh.postTitle.setText(Html.fromHtml(post.getTitle()));
        // A null date is replaced by a fixed message.
        vh.postDate.setText((post.getDate() == null) ? "No date available" : post.getDate());
        vh.expiredDate.setVisibility(post.getmExpiredDateVisability());
        vh.expiredDate.setText(post.getExpiredDate());
        vh.postCategory.setVisibility(post.getCategoryVisability());
        vh.postCategory.setText(post.getCategory());
        vh.postCategory.setOnClickListener(mCategoryListener);
        // One listener serves all four share buttons. The cast requires the RecyclerView's context
        // to be an Activity.
        OnShareClickListener shareClickListener = new OnShareClickListener((Activity) vh.itemView.getContext(), post, "TAG");
        vh.fbShareButton.setOnClickListener(shareClickListener);
        vh.pinShareButton.setOnClickListener(shareClickListener);
        vh.messageShareButton.setOnClickListener(shareClickListener);
        vh.messageShareButton.setText(post.getShareText());
        vh.emailShareButton.setOnClickListener(shareClickListener);
    }

    /**
     * Replaces the backing list and inserts ad placeholders into it before refreshing every row.
     */
    public void notifyDataSetChanged(List<Post> list) {
        itemList = list;
        initAdsPositions();
        notifyDataSetChanged();
    }

    /**
     * view holder on create method
     *
     * @param viewGroup RecyclerView.ViewGroup
     * @param i         item view type
     * @return new view holder for some item type
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        RecyclerView.ViewHolder holder;
        View mLayoutView;
        // Layouts are inflated with a null root, so their root layout parameters are not applied.
        if (i == TYPE_NO_POSTS) {
            mLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_no_posts, null);
            holder = new NoPostsViewHolder(mLayoutView);
        } else if (i == TYPE_POST) {
            mLayoutView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.post_layout, null);
            holder = new FeedViewHolder(mLayoutView);
        } else if (i == TYPE_NATIVE_AD) {

            // Native ad views are inflated per holder; the pool only keeps references to them.
            View nativeAdView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.feed_fb_ad, null);
            // once the pool is full the oldest view leaves it; each holder keeps a view of its own
            if(mFbAdviewDeque.size()<7){
                mFbAdviewDeque.push(nativeAdView);
            }else{
                 mFbAdviewDeque.pollFirst();
                mFbAdviewDeque.addLast(nativeAdView);
            }

            holder = new FeedViewHolderNativeAd(nativeAdView);
        } else if(i == TYPE_ADMOB_AD){
            CardView cardView = new CardView(context);
            Random r = new Random();

            float adHeight;
            // Picks 400 or 350 dp at random. At density 2.0 this becomes 800 or 700 px.
            if(r.nextInt(2) == 0){
                adHeight = 400;

            }else{
                adHeight = 350;
            }
            int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                    adHeight, context.getResources().getDisplayMetrics());
            FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
            cardView.setLayoutParams(cardViewParams);
            cardView.setUseCompatPadding(true);
            RelativeLayout relativeLayot = new RelativeLayout(context);
            RelativeLayout.LayoutParams relativeParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            relativeLayot.setBackgroundResource(R.drawable.feed_item_background);
            relativeLayot.addView(GoogleAdsUtils.createGoogleAddView(context, GoogleAdsUtils.FEED_AD_UNIT_ID_3));
            
            cardView.addView(relativeLayot);
            holder = new FeedViewHolderAdmobAd(cardView);
        } else {
            // Both TYPE_HEADER and TYPE_FOOTER get an empty frame that prepareHeaderFooter fills
            // at bind time.
            FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
            GridLayoutManager.LayoutParams layoutParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
            frameLayout.setLayoutParams(layoutParams);
            holder = new HeaderFooterViewHolder(frameLayout);
        }
        return holder;
    }

    private void prepareHeaderFooter(HeaderFooterViewHolder vh, View view) {
        // A view can have only one parent. The header or footer may still sit in another holder's
        // frame, so it is detached before being added. The cast relies on that parent being a
        // holder frame.
        vh.base.removeAllViews();

        FrameLayout parent = (FrameLayout) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        vh.base.addView(view);
    }

    /**
     * FeedViewHolderNativeAd class - holds the views of a fb ad item
     */
    public class FeedViewHolderNativeAd extends RecyclerView.ViewHolder {
        /**
         * Fields are looked up once from the feed_fb_ad layout and reused on every bind.
         */
        public ImageView nativeAdIcon;
        public TextView nativeAdTitle;
        public TextView nativeAdBody;
        public MediaView nativeAdMedia;
        public TextView nativeAdSocialContext;
        public AutofitTextView nativeAdCallToAction;

        public FeedViewHolderNativeAd(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            nativeAdIcon = (ImageView) itemView.findViewById(R.id.nativeAdIcon);
            nativeAdTitle = (TextView) itemView.findViewById(R.id.nativeAdTitle);
            nativeAdBody = (TextView) itemView.findViewById(R.id.nativeAdBody);
            nativeAdMedia = (MediaView) itemView.findViewById(R.id.nativeAdMedia);
            nativeAdSocialContext = (TextView) itemView.findViewById(R.id.nativeAdSocialContext);
            nativeAdCallToAction = (AutofitTextView) itemView.findViewById(R.id.nativeAdCallToAction);
        }
    }

    /**
     * The AdMob card is built fully in onCreateViewHolder, so its holder stores no views and
     * binding does nothing.
     */
    public class FeedViewHolderAdmobAd extends RecyclerView.ViewHolder {


        public FeedViewHolderAdmobAd(View itemView) {
            super(itemView);
        }


    }

    /**
     * view holder class - stores links to views of a feed post
     */
    public class FeedViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView postImage;
        public TextView postDate;
        public TextView postTitle;
        public TextView postCategory;
        public TextView expiredDate;
        public TextView fbShareButton;
        public TextView pinShareButton;
        public TextView messageShareButton;
        public TextView emailShareButton;

        public FeedViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            initViews(itemView);

        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.feed_card_view:
                    // The layout position minus the header count gives the post's index in
                    // itemList.
                    int position = getLayoutPosition();
                    ((BaseFragmentActionsListener) view.getContext()).onFeedPostClick(itemList.get(position - headers.size()).getID());
                    break;
            }
        }

        private void initViews(View itemView) {
            postImage = (ImageView) itemView.findViewById(R.id.img_post);
            // The image height is the column width divided by 1.9, e.g. 950 px gives 500 px.
            postImage.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (mColumnWidth / POST_IMAGE_ASPECT_RATIO)));
            postDate = (TextView) itemView.findViewById(R.id.txt_date);
            postTitle = (TextView) itemView.findViewById(R.id.txt_title);
            postCategory = (TextView) itemView.findViewById(R.id.txt_category);
            expiredDate = (TextView) itemView.findViewById(R.id.expired_date);

            fbShareButton = (TextView) itemView.findViewById(R.id.txt_share_facebook);
            pinShareButton = (TextView) itemView.findViewById(R.id.txt_share_pin);
            emailShareButton = (TextView) itemView.findViewById(R.id.txt_share_email);
            messageShareButton = (TextView) itemView.findViewById(R.id.txt_share_message);
        }
    }

    /**
     * static class - holder of header and footer views
     */
    public static class HeaderFooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The holder's item view is the FrameLayout created in onCreateViewHolder.
         */
        FrameLayout base;

        public HeaderFooterViewHolder(View itemView) {
            super(itemView);
            base = (FrameLayout) itemView;
        }
    }

    public class NoPostsViewHolder extends RecyclerView.ViewHolder {

        public NoPostsViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {

        // The checks mirror onBindViewHolder: empty list, then headers, then footers, then the
        // placeholder IDs.
        if (itemList.size() == 0) return TYPE_NO_POSTS;
        if (position < headers.size()) return TYPE_HEADER;
        else if (position >= headers.size() + itemList.size()) return TYPE_FOOTER;
        if (itemList.get(position - headers.size()).getID() == TYPE_NATIVE_AD) return TYPE_NATIVE_AD;
        if (itemList.get(position - headers.size()).getID() == TYPE_ADMOB_AD) return TYPE_ADMOB_AD;

        return TYPE_POST;
    }

    @Override
    public int getItemCount() {
        // The no-posts row replaces headers and footers when the list is empty.
        if (itemList.size() == 0) return 1;
        return headers.size() + itemList.size() + footers.size();
    }

    public int getHeaderCount() {
        return headers.size();
    }

    public void addHeader(View header) {
        if (headers.contains(header)) return;
        headers.add(header);
        // The new header is last among headers, so its adapter position is headers.size() - 1.
        notifyItemInserted(headers.size() - 1);
    }

    public void removeHeader(View header) {
        if (!headers.contains(header)) return;
        // The index is read before removal, because it would be lost afterwards.
        notifyItemRemoved(headers.indexOf(header));
        headers.remove(header);
        if (header.getParent() != null)
            ((ViewGroup) header.getParent()).removeView(header);
    }

    public void addFooter(View footer) {
        if (footers.contains(footer)) return;
        footers.add(footer);
        // Footers come after headers and items, so the new one sits at the last adapter position.
        notifyItemInserted(headers.size() + itemList.size() + footers.size() - 1);
    }

    public void removeFooter(View footer) {
        if (!footers.contains(footer)) return;
        // Detaching the view lets it be added elsewhere later without a parent conflict.
        notifyItemRemoved(headers.size() + itemList.size() + footers.indexOf(footer));
        footers.remove(footer);
        if (footer.getParent() != null)
            ((ViewGroup) footer.getParent()).removeView(footer);
    }

    public void disableFooter() {
        // GONE keeps the footer row in the count but lets it take no space.
        mProgressBar.setVisibility(View.GONE);
    }

    public void enableFooter() {
        mProgressBar.setVisibility(View.VISIBLE);
    }

    /**
     * One instance is shared by the category label of every bound post.
     */
    public class CategoryClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The cast requires the category text to be a plain String, not styled text. The
            // context must implement BaseFragmentActionsListener. The row shows the name after " - ".
            String category = ((String) ((TextView) v).getText()).replaceFirst("^ - ", "");
            ((BaseFragmentActionsListener) v.getContext()).onCategoryClick(category);
        }
    }
}
