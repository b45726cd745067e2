/*
 * Builds and hands out the ad views shown on a post details screen. The constructor first creates
 * candidates from both networks: four AdMob views per slot through GoogleAdsUtils, four Facebook
 * banner AdViews each for header and footer, and eight inflated containers filled with Facebook
 * native ads from the shared NativeAdsManager. For each slot (header, middle, related, footer,
 * each with a video twin) it then copies one network's four views into public slot fields,
 * following SingleAdsSettings, and queues them in a deque. getRandAd deals the views out of these
 * deques in turn. The hosting fragment forwards pause, resume and destroy through the
 * PostFragmentLifeCycle callbacks, and onDestroy releases the views and drops its references to
 * them.
 */
package com.alsalio.helpers;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdsManager;
import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.fragments.DetailsPostFragment;
import com.alsalio.model.SingleAdsSettings;
import com.alsalio.utils.GoogleAdsUtils;

import java.util.ArrayDeque;

import me.grantland.widget.AutofitTextView;

/**
 * All views are built eagerly when an instance is created, and the Facebook banner requests start
 * at that moment. The details fragment then drives this object only through onResume, onPause and
 * onDestroy, plus getRandAd to fetch views to place.
 */
public class AdsHelper implements DetailsPostFragment.PostFragmentLifeCycle{

    /**
     * Slot type codes accepted by getRandAd. Each odd code is a slot for plain posts and the even
     * code right after it is the same slot for video posts, so 1 and 2 are the header pair and 7
     * and 8 the footer pair. Each code maps to exactly one rotation deque.
     */
    public static final int TYPE_HEADER = 1;
    public static final int TYPE_HEADER_VIDEO = 2;

    public static final int TYPE_MIDDLE = 3;
    public static final int TYPE_MIDDLE_VIDEO = 4;

    public static final int TYPE_RELATED = 5;
    public static final int TYPE_RELATED_VIDEO = 6;

    public static final int TYPE_FOOTER = 7;
    public static final int TYPE_FOOTER_VIDEO = 8;

    /**
     * Shared native ad source taken from the application, and it may be null. With no manager, the
     * middle and related slots set to FACEBOOK fall back to AdMob, and the native fill in the
     * constructor throws on its first call, which is caught.
     */
    NativeAdsManager manager;

    /**
     * Per-post choice of ad network for each slot. A null object means AdMob for every slot. Each
     * slot getter may return null (AdMob), EMPTY (no ads for that slot), ADMOB, or another value,
     * which selects the Facebook views.
     */
    protected SingleAdsSettings adsSettings;

    /**
     * The selected views, four per slot, copied from either the adG or the adFb fields by the
     * constructor. They stay null for a slot whose setting is EMPTY. onResume, onPause and
     * onDestroy pass exactly these 32 fields on.
     */
    public View adHeader1;
    public View adHeader2;
    public View adHeader3;
    public View adHeader4;
    public View adMiddleView1;
    public View adMiddleView2;
    public View adMiddleView3;
    public View adMiddleView4;
    public View adRelated1;
    public View adRelated2;
    public View adRelated3;
    public View adRelated4;
    public View adFooter1;
    public View adFooter2;
    public View adFooter3;
    public View adFooter4;
    /**
     * Video-post counterparts of the slot fields above. On the Facebook path they hold the very
     * same objects as the plain fields, because each adFbVideo field aliases an adFb field.
     */
    public View adVideoHeader1;
    public View adVideoHeader2;
    public View adVideoHeader3;
    public View adVideoHeader4;
    public View adVideoMiddle1;
    public View adVideoMiddle2;
    public View adVideoMiddle3;
    public View adVideoMiddle4;
    public View adVideoRelated1;
    public View adVideoRelated2;
    public View adVideoRelated3;
    public View adVideoRelated4;
    public View adVideoFooter1;
    public View adVideoFooter2;
    public View adVideoFooter3;
    public View adVideoFooter4;


    /**
     * AdMob candidates created by GoogleAdsUtils. Only the constructor's selection step reads
     * them, copying them into the public slot fields when the settings choose AdMob or give no
     * value.
     */
    private View adGFooter1;
    private View adGFooter2;
    private View adGFooter3;
    private View adGFooter4;
    private View adGHeader1;
    private View adGHeader2;
    private View adGHeader3;
    private View adGHeader4;
    private View adGView1;
    private View adGView2;
    private View adGView3;
    private View adGView4;
    private View adGRelated1;
    private View adGRelated2;
    private View adGRelated3;
    private View adGRelated4;
    private View adGVideoHeader1;
    private View adGVideoHeader2;
    private View adGVideoHeader3;
    private View adGVideoHeader4;
    private View adGVideoMiddle1;
    private View adGVideoMiddle2;
    private View adGVideoMiddle3;
    private View adGVideoMiddle4;
    private View adGVideoRelated1;
    private View adGVideoRelated2;
    private View adGVideoRelated3;
    private View adGVideoRelated4;
    private View adGVideoFooter1;
    private View adGVideoFooter2;
    private View adGVideoFooter3;
    private View adGVideoFooter4;
    /**
     * Facebook candidates. The Header and Footer fields hold banner AdViews, while the View and
     * Related fields hold the filled native containers returned by fillAd.
     */
    private View adFbFooter1;
    private View adFbFooter2;
    private View adFbFooter3;
    private View adFbFooter4;
    private View adFbHeader1;
    private View adFbHeader2;
    private View adFbHeader3;
    private View adFbHeader4;

    private View adFbRelated1;
    private View adFbRelated2;
    private View adFbRelated3;
    private View adFbRelated4;

    private View adFbView1;
    private View adFbView2;
    private View adFbView3;
    private View adFbView4;

    /**
     * Video aliases of the Facebook fields. Each one is assigned the same object as its plain
     * counterpart, so a single Facebook view can sit in both a plain deque and a video deque.
     */
    private View adFbVideoFooter1;
    private View adFbVideoFooter2;
    private View adFbVideoFooter3;
    private View adFbVideoFooter4;

    private View adFbVideoHeader1;
    private View adFbVideoHeader2;
    private View adFbVideoHeader3;
    private View adFbVideoHeader4;

    private View adFbVideoRelated1;
    private View adFbVideoRelated2;
    private View adFbVideoRelated3;
    private View adFbVideoRelated4;

    private View adFbVideoMiddle1;
    private View adFbVideoMiddle2;
    private View adFbVideoMiddle3;
    private View adFbVideoMiddle4;

    /**
     * Rotation queues read by getRandAd, one per type code. Each receives exactly four entries
     * from its inflate method, or none when its slot is EMPTY. ArrayDeque rejects null elements,
     * so every slot field must be non-null before its inflate method runs.
     */
    public ArrayDeque<View> randHeaderArr = new ArrayDeque<View>();
    public ArrayDeque<View> randVideoHeaderArr = new ArrayDeque<View>();

    public ArrayDeque<View> randMiddleArr = new ArrayDeque<View>();
    public ArrayDeque<View> randVideoMiddleArr = new ArrayDeque<View>();

    public ArrayDeque<View> randRelatedArr = new ArrayDeque<View>();
    public ArrayDeque<View> randVideoRelatedArr = new ArrayDeque<View>();

    public ArrayDeque<View> randFooterArr = new ArrayDeque<View>();
    public ArrayDeque<View> randVideoFooterArr = new ArrayDeque<View>();

    /**
     * Eight copies of the native ad layout. Containers 1 to 4 back the middle slot and 5 to 8 the
     * related slot. Each one carries a ViewHolderFbAd in its tag, which fillAd reads and onDestroy
     * clears.
     */
    private FrameLayout nativeAdContainer1;
    private FrameLayout nativeAdContainer2;
    private FrameLayout nativeAdContainer3;
    private FrameLayout nativeAdContainer4;
    private FrameLayout nativeAdContainer5;
    private FrameLayout nativeAdContainer6;
    private FrameLayout nativeAdContainer7;
    private FrameLayout nativeAdContainer8;

    /**
     * Log tag taken from the runtime class name, so a subclass logs under its own name.
     */
    private final String TAG = this.getClass().getName();
    /**
     * Application-wide context from WFApplication. It is used for layout inflation, for string
     * lookups and for creating every ad view in this class.
     */
    protected Context mContext;


    /**
     * The settings are stored before initDetailsPostAds runs because the selection step reads
     * them. Once the constructor returns, the public slot fields and the deques are ready, and
     * adsSettings may be null.
     */
    public AdsHelper(SingleAdsSettings adsSettings) {
        this.mContext = WFApplication.mContext;
        this.adsSettings = adsSettings;
        manager = WFApplication.getManager();
        initDetailsPostAds();
    }

    /**
     * The steps run in a fixed order: inflate the native containers, create the AdMob views,
     * create and load the Facebook banners, fill the native ads, then copy the chosen views into
     * the slot fields and queue them. The queuing has to come last because the inflate methods
     * read the slot fields.
     */
    private void initDetailsPostAds() {
        LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated with a null parent, so the container stays detached until a caller adds it to a
        // layout. The holder caches the child views so that fillAd can reach them without another
        // lookup.
        nativeAdContainer1 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        ViewHolderFbAd viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer1.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer1.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer1.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer1.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer1.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer1.setTag(viewHolder);

        // Containers 2 to 8 repeat the setup of container 1 exactly, each with its own fresh
        // holder, so no two containers share child references.
        nativeAdContainer2 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer2.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer2.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer2.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer2.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer2.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer2.setTag(viewHolder);

        nativeAdContainer3 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer3.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer3.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer3.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer3.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer3.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer3.setTag(viewHolder);

        nativeAdContainer4 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer4.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer4.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer4.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer4.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer4.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer4.setTag(viewHolder);

        nativeAdContainer5 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer5.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer5.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer5.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer5.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer5.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer5.setTag(viewHolder);

        nativeAdContainer6 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer6.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer6.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer6.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer6.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer6.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer6.setTag(viewHolder);

        nativeAdContainer7 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer7.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer7.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer7.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer7.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer7.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer7.setTag(viewHolder);

        nativeAdContainer8 = (FrameLayout) li.inflate(R.layout.fragment_details_fb_ad, null);
        viewHolder = new ViewHolderFbAd();
        viewHolder.nativeAdIcon = (ImageView)nativeAdContainer8.findViewById(R.id.nativeAdIcon);
        viewHolder.nativeAdTitle = (TextView)nativeAdContainer8.findViewById(R.id.nativeAdTitle);
        viewHolder.nativeAdMedia = (MediaView)nativeAdContainer8.findViewById(R.id.nativeAdMedia);
        viewHolder.nativeAdSocialContext = (TextView)nativeAdContainer8.findViewById(R.id.nativeAdSocialContext);
        viewHolder.nativeAdCallToAction = (AutofitTextView)nativeAdContainer8.findViewById(R.id.nativeAdCallToAction);
        nativeAdContainer8.setTag(viewHolder);


        // Four separate AdMob views per slot. An Android view can have only one parent, so every
        // deque entry is a distinct object. Footers use ad unit 3, headers unit 1, and the middle
        // and related views unit 2.
        adGFooter1 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_3);
        adGFooter2 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_3);
        adGFooter3 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_3);
        adGFooter4 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_3);

        //Headers
        adGHeader1 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_1);
        adGHeader2 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_1);
        adGHeader3 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_1);
        adGHeader4 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_1);

        //Middles
        adGView1 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);
        adGView2 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);
        adGView3 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);
        adGView4 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);

        //Related
        adGRelated1 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);
        // Related views use the same ad unit as the middle views but are distinct instances, so a
        // view from each slot can be shown on the same screen.
        adGRelated2 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);
        adGRelated3 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);
        adGRelated4 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.DETAIL_AD_UNIT_ID_2);


        //Video header
        adGVideoHeader1 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.VIDEO_AD_HEADER);
        adGVideoHeader2 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.VIDEO_AD_HEADER);
        adGVideoHeader3 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.VIDEO_AD_HEADER);
        adGVideoHeader4 = GoogleAdsUtils.createFirstAdview(mContext, GoogleAdsUtils.VIDEO_AD_HEADER);

        //Video middle
        adGVideoMiddle1 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);
        adGVideoMiddle2 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);
        adGVideoMiddle3 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);
        adGVideoMiddle4 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);

        //Video footer
        adGVideoFooter1 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.VIDEO_AD_FOOTER);
        adGVideoFooter2 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.VIDEO_AD_FOOTER);
        adGVideoFooter3 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.VIDEO_AD_FOOTER);
        adGVideoFooter4 = GoogleAdsUtils.createFooterAdview(mContext, GoogleAdsUtils.VIDEO_AD_FOOTER);

        //Video related
        adGVideoRelated1 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);
        // Video related views reuse the video middle ad unit. The video header and footer views
        // have their own units.
        adGVideoRelated2 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);
        adGVideoRelated3 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);
        adGVideoRelated4 = GoogleAdsUtils.createGoogleAddViewWithOrientation(mContext, GoogleAdsUtils.VIDEO_AD_MIDDLE);

        //--------------------------
        //Facebook banner ads
        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(ScreenHelper.getInstance().getImageWidth(), RelativeLayout.LayoutParams.WRAP_CONTENT);

        // Banner height is 90 on tablets and 50 otherwise. Headers receive the shared adParams
        // (image width by wrap-content height), and the same params object is set on all four of
        // them. loadAd starts the request immediately, whether or not the settings later select
        // Facebook for the header.
        adFbHeader1 = new AdView(mContext, mContext.getString(R.string.fb_single_header_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbHeader1.setLayoutParams(adParams);
        ((AdView) adFbHeader1).loadAd();
        // The video header slot reuses this same banner instead of creating a second one.
        adFbVideoHeader1 = adFbHeader1;

        adFbHeader2 = new AdView(mContext, mContext.getString(R.string.fb_single_header_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbHeader2.setLayoutParams(adParams);
        ((AdView)adFbHeader2).loadAd();
        adFbVideoHeader2 = adFbHeader2;

        adFbHeader3 = new AdView(mContext, mContext.getString(R.string.fb_single_header_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbHeader3.setLayoutParams(adParams);
        ((AdView)adFbHeader3).loadAd();

        adFbVideoHeader3 = adFbHeader3;

        adFbHeader4 = new AdView(mContext, mContext.getString(R.string.fb_single_header_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbHeader4.setLayoutParams(adParams);
        ((AdView)adFbHeader4).loadAd();
        adFbVideoHeader4 = adFbHeader4;

        // Footer banners use the footer placement and, unlike the headers, get no layout params
        // here. Each is aliased into the matching video footer field before its load starts.
        adFbFooter1 = new AdView(mContext, mContext.getString(R.string.fb_single_footer_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbVideoFooter1 = adFbFooter1;
        ((AdView)adFbFooter1).loadAd();

        adFbFooter2 = new AdView(mContext, mContext.getString(R.string.fb_single_footer_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbVideoFooter2 = adFbFooter2;
        ((AdView)adFbFooter2).loadAd();

        adFbFooter3 = new AdView(mContext, mContext.getString(R.string.fb_single_footer_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbVideoFooter3 = adFbFooter3;
        ((AdView)adFbFooter3).loadAd();

        adFbFooter4 = new AdView(mContext, mContext.getString(R.string.fb_single_footer_placement_id),
                ScreenHelper.isTablet() ? AdSize.BANNER_HEIGHT_90 : AdSize.BANNER_HEIGHT_50);
        adFbVideoFooter4 = adFbFooter4;
        ((AdView)adFbFooter4).loadAd();

        //---------------------------------
        //Facebook native ads

        try {
            // Each call takes the next ad from the shared manager. If manager is null, or a
            // returned ad is null so that fillAd dereferences it, the NullPointerException is
            // caught below and every native field not yet reached stays null. For example, a
            // failure on the third ad leaves adFbView3 through adFbRelated4, and their video
            // aliases, null.
            adFbView1 = fillAd(nativeAdContainer1, manager.nextNativeAd());
            adFbVideoMiddle1 = adFbView1;

            adFbView2 = fillAd(nativeAdContainer2, manager.nextNativeAd());
            adFbVideoMiddle2 = adFbView2;

            adFbView3 = fillAd(nativeAdContainer3, manager.nextNativeAd());
            adFbVideoMiddle3 = adFbView3;

            adFbView4 = fillAd(nativeAdContainer4, manager.nextNativeAd());
            adFbVideoMiddle4 = adFbView4;

            adFbRelated1 = fillAd(nativeAdContainer5, manager.nextNativeAd());
            adFbVideoRelated1 = adFbRelated1;

            adFbRelated2 = fillAd(nativeAdContainer6, manager.nextNativeAd());
            adFbVideoRelated2 = adFbRelated2;

            adFbRelated3 = fillAd(nativeAdContainer7, manager.nextNativeAd());
            adFbVideoRelated3 = adFbRelated3;

            adFbRelated4 = fillAd(nativeAdContainer8, manager.nextNativeAd());
            adFbVideoRelated4 = adFbRelated4;

        }catch (NullPointerException ex){
            // The exception is only logged, and construction goes on to the slot selection with
            // whatever native views were filled before the failure.
            Log.e(TAG, ex.toString());
        }




        // For each slot the rule is: a null setting means AdMob, ADMOB means AdMob, and any other
        // value except EMPTY means Facebook. EMPTY leaves that slot's fields null and its deques
        // empty, so getRandAd returns null for its two type codes.
        if(adsSettings != null) {  // if we have ads settings

            //Header config
            if(adsSettings.getHeader() != null){

                // Any non-EMPTY value other than ADMOB selects the Facebook banners. There is no
                // manager check here because the banners are not taken from the native ads
                // manager.
                if(!adsSettings.getHeader().equals(SingleAdsSettings.EMPTY)){
                    if(adsSettings.getHeader().equals(SingleAdsSettings.ADMOB)){
                        adHeader1 = adGHeader1;
                        adHeader2 = adGHeader2;
                        adHeader3 = adGHeader3;
                        adHeader4 = adGHeader4;
                        adVideoHeader1 = adGVideoHeader1;
                        adVideoHeader2 = adGVideoHeader2;
                        adVideoHeader3 = adGVideoHeader3;
                        adVideoHeader4 = adGVideoHeader4;
                    }else{
                        adHeader1 = adFbHeader1;
                        adHeader2 = adFbHeader2;
                        adHeader3 = adFbHeader3;
                        adHeader4 = adFbHeader4;
                        adVideoHeader1 = adFbVideoHeader1;
                        adVideoHeader2 = adFbVideoHeader2;
                        adVideoHeader3 = adFbVideoHeader3;
                        adVideoHeader4 = adFbVideoHeader4;
                    }
                    inflateHeaderAdsList();
                }
            }else{
                // A missing header setting defaults to the AdMob headers and queues them.
                adHeader1 = adGHeader1;
                adHeader2 = adGHeader2;
                adHeader3 = adGHeader3;
                adHeader4 = adGHeader4;
                adVideoHeader1 = adGVideoHeader1;
                adVideoHeader2 = adGVideoHeader2;
                adVideoHeader3 = adGVideoHeader3;
                adVideoHeader4 = adGVideoHeader4;
                inflateHeaderAdsList();
            }

            //Footer config
            if(adsSettings.getFooter() != null) {

                // Same rules as the header: ADMOB picks the AdMob footers, and any other non-EMPTY
                // value picks the Facebook footer banners.
                if (!adsSettings.getFooter().equals(SingleAdsSettings.EMPTY)) {
                    if(adsSettings.getFooter().equals(SingleAdsSettings.ADMOB)) {
                        adFooter1 = adGFooter1;
                        adFooter2 = adGFooter2;
                        adFooter3 = adGFooter3;
                        adFooter4 = adGFooter4;
                        adVideoFooter1 = adGVideoFooter1;
                        adVideoFooter2 = adGVideoFooter2;
                        adVideoFooter3 = adGVideoFooter3;
                        adVideoFooter4 = adGVideoFooter4;
                    }else{
                        adFooter1 = adFbFooter1;
                        adFooter2 = adFbFooter2;
                        adFooter3 = adFbFooter3;
                        adFooter4 = adFbFooter4;
                        adVideoFooter1 = adFbVideoFooter1;
                        adVideoFooter2 = adFbVideoFooter2;
                        adVideoFooter3 = adFbVideoFooter3;
                        adVideoFooter4 = adFbVideoFooter4;
                    }
                    inflateFooterAdsList();
                }
            }else{
                // A missing footer setting defaults to the AdMob footers.
                adFooter1 = adGFooter1;
                adFooter2 = adGFooter2;
                adFooter3 = adGFooter3;
                adFooter4 = adGFooter4;
                adVideoFooter1 = adGVideoFooter1;
                adVideoFooter2 = adGVideoFooter2;
                adVideoFooter3 = adGVideoFooter3;
                adVideoFooter4 = adGVideoFooter4;
                inflateFooterAdsList();
            }

            //Middles config
            if(adsSettings.getBeforeRelated() != null){

                // FACEBOOK with no native ads manager falls back to AdMob, because without a
                // manager none of the native views were filled. For example, beforeRelated set to
                // FACEBOOK with manager null gives adGView1 to adGView4, while the same setting
                // with a manager gives native containers 1 to 4.
                if(!adsSettings.getBeforeRelated().equals(SingleAdsSettings.EMPTY)){
                    if(adsSettings.getBeforeRelated().equals(SingleAdsSettings.ADMOB) || (adsSettings.getBeforeRelated().equals(SingleAdsSettings.FACEBOOK) && manager == null)) {
                        adMiddleView1 = adGView1;
                        adMiddleView2 = adGView2;
                        adMiddleView3 = adGView3;
                        adMiddleView4 = adGView4;
                        adVideoMiddle1 = adGVideoMiddle1;
                        adVideoMiddle2 = adGVideoMiddle2;
                        adVideoMiddle3 = adGVideoMiddle3;
                        adVideoMiddle4 = adGVideoMiddle4;
                    }else{
                        adMiddleView1 = adFbView1;
                        adMiddleView2 = adFbView2;
                        adMiddleView3 = adFbView3;
                        adMiddleView4 = adFbView4;
                        adVideoMiddle1 = adFbVideoMiddle1;
                        adVideoMiddle2 = adFbVideoMiddle2;
                        adVideoMiddle3 = adFbVideoMiddle3;
                        adVideoMiddle4 = adFbVideoMiddle4;
                    }
                    inflateMiddleAdsList();
                }
            }else{
                adMiddleView1 = adGView1;
                adMiddleView2 = adGView2;
                adMiddleView3 = adGView3;
                adMiddleView4 = adGView4;
                adVideoMiddle1 = adGVideoMiddle1;
                adVideoMiddle2 = adGVideoMiddle2;
                adVideoMiddle3 = adGVideoMiddle3;
                adVideoMiddle4 = adGVideoMiddle4;
                inflateMiddleAdsList();
            }

            //After related ads config
            if(adsSettings.getAfterRelated() != null) {

                // The related slot follows the middle slot's rules, including the fallback to
                // AdMob when there is no manager, and uses native containers 5 to 8 on the
                // Facebook path.
                if (!adsSettings.getAfterRelated().equals(SingleAdsSettings.EMPTY)) {
                    if(adsSettings.getAfterRelated().equals(SingleAdsSettings.ADMOB) || (adsSettings.getAfterRelated().equals(SingleAdsSettings.FACEBOOK) && manager == null)) {
                        adRelated1 = adGRelated1;
                        adRelated2 = adGRelated2;
                        adRelated3 = adGRelated3;
                        adRelated4 = adGRelated4;
                        adVideoRelated1 = adGVideoRelated1;
                        adVideoRelated2 = adGVideoRelated2;
                        adVideoRelated3 = adGVideoRelated3;
                        adVideoRelated4 = adGVideoRelated4;
                    }else {
                        adRelated1 = adFbRelated1;
                        adRelated2 = adFbRelated2;
                        adRelated3 = adFbRelated3;
                        adRelated4 = adFbRelated4;
                        adVideoRelated1 = adFbVideoRelated1;
                        adVideoRelated2 = adFbVideoRelated2;
                        adVideoRelated3 = adFbVideoRelated3;
                        adVideoRelated4 = adFbVideoRelated4;
                    }
                    inflateRelatedAdsList();
                }
            }else{
                adRelated1 = adGRelated1;
                adRelated2 = adGRelated2;
                adRelated3 = adGRelated3;
                adRelated4 = adGRelated4;
                adVideoRelated1 = adGVideoRelated1;
                adVideoRelated2 = adGVideoRelated2;
                adVideoRelated3 = adGVideoRelated3;
                adVideoRelated4 = adGVideoRelated4;
                inflateRelatedAdsList();
            }

        }else{

            // Without any settings, every slot and its video twin uses the AdMob views.
            adHeader1 = adGHeader1;
            adHeader2 = adGHeader2;
            adHeader3 = adGHeader3;
            adHeader4 = adGHeader4;
            adVideoHeader1 = adGVideoHeader1;
            adVideoHeader2 = adGVideoHeader2;
            adVideoHeader3 = adGVideoHeader3;
            adVideoHeader4 = adGVideoHeader4;

            adFooter1 = adGFooter1;
            adFooter2 = adGFooter2;
            adFooter3 = adGFooter3;
            adFooter4 = adGFooter4;
            adVideoFooter1 = adGVideoFooter1;
            adVideoFooter2 = adGVideoFooter2;
            adVideoFooter3 = adGVideoFooter3;
            adVideoFooter4 = adGVideoFooter4;

            adMiddleView1 = adGView1;
            adMiddleView2 = adGView2;
            adMiddleView3 = adGView3;
            adMiddleView4 = adGView4;
            adVideoMiddle1 = adGVideoMiddle1;
            adVideoMiddle2 = adGVideoMiddle2;
            adVideoMiddle3 = adGVideoMiddle3;
            adVideoMiddle4 = adGVideoMiddle4;

            adRelated1 = adGRelated1;
            adRelated2 = adGRelated2;
            adRelated3 = adGRelated3;
            adRelated4 = adGRelated4;
            adVideoRelated1 = adGVideoRelated1;
            adVideoRelated2 = adGVideoRelated2;
            adVideoRelated3 = adGVideoRelated3;
            adVideoRelated4 = adGVideoRelated4;

            // Only the private adG references are cleared. The chosen views stay reachable through
            // the public slot fields, so the inflate calls below still queue non-null entries.
            clearLinksToAdMobAds();
            inflateHeaderAdsList();
            inflateMiddleAdsList();
            inflateRelatedAdsList();
            inflateFooterAdsList();

        }





    }

    /**
     * Nulls the private AdMob candidate fields. The views themselves stay alive through any public
     * slot field or deque that already refers to them.
     */
    private void clearLinksToAdMobAds() {
        adGHeader1 = null;
        adGHeader2 = null;
        adGHeader3 = null;
        adGHeader4 = null;
        adGView1 = null;
        adGView2 = null;
        adGView3 = null;
        adGView4 = null;
        adGFooter1 = null;
        adGFooter2 = null;
        adGFooter3 = null;
        adGFooter4 = null;
        adGVideoHeader1 = null;
        adGVideoHeader2 = null;
        adGVideoHeader3 = null;
        adGVideoHeader4 = null;
        adGVideoMiddle1 = null;
        adGVideoMiddle2 = null;
        adGVideoMiddle3 = null;
        adGVideoMiddle4 = null;
        adGVideoFooter1 = null;
        adGVideoFooter2 = null;
        adGVideoFooter3 = null;
        adGVideoFooter4 = null;
        adGRelated1 = null;
        adGRelated2 = null;
        adGRelated3 = null;
        adGRelated4 = null;
        adGVideoRelated1 = null;
        adGVideoRelated2 = null;
        adGVideoRelated3 = null;
        adGVideoRelated4 = null;

    }

    /**
     * Appends rather than replaces: each call adds four more entries to each deque. The
     * constructor calls each inflate method at most once per instance, so each deque holds zero or
     * four entries.
     */
    private void inflateHeaderAdsList(){
        randHeaderArr.add(adHeader1);
        randHeaderArr.add(adHeader2);
        randHeaderArr.add(adHeader3);
        randHeaderArr.add(adHeader4);

        randVideoHeaderArr.add(adVideoHeader1);
        randVideoHeaderArr.add(adVideoHeader2);
        randVideoHeaderArr.add(adVideoHeader3);
        randVideoHeaderArr.add(adVideoHeader4);
    }

    /**
     * Queues the middle views in order 1 to 4 in both the plain and the video deque. That order is
     * the order in which getRandAd first deals them out.
     */
    private void inflateMiddleAdsList(){
        randMiddleArr.add(adMiddleView1);
        randMiddleArr.add(adMiddleView2);
        randMiddleArr.add(adMiddleView3);
        randMiddleArr.add(adMiddleView4);

        randVideoMiddleArr.add(adVideoMiddle1);
        randVideoMiddleArr.add(adVideoMiddle2);
        randVideoMiddleArr.add(adVideoMiddle3);
        randVideoMiddleArr.add(adVideoMiddle4);
    }

    /**
     * The related views are queued the same way. On the Facebook path these are native containers
     * 5 to 8.
     */
    private void inflateRelatedAdsList(){
        randRelatedArr.add(adRelated1);
        randRelatedArr.add(adRelated2);
        randRelatedArr.add(adRelated3);
        randRelatedArr.add(adRelated4);

        randVideoRelatedArr.add(adVideoRelated1);
        randVideoRelatedArr.add(adVideoRelated2);
        randVideoRelatedArr.add(adVideoRelated3);
        randVideoRelatedArr.add(adVideoRelated4);
    }

    /**
     * Footer views are queued last in the constructor's header, footer, middle, related sequence.
     * The order does not matter because each slot has its own deques.
     */
    private void inflateFooterAdsList(){
        randFooterArr.add(adFooter1);
        randFooterArr.add(adFooter2);
        randFooterArr.add(adFooter3);
        randFooterArr.add(adFooter4);

        randVideoFooterArr.add(adVideoFooter1);
        randVideoFooterArr.add(adVideoFooter2);
        randVideoFooterArr.add(adVideoFooter3);
        randVideoFooterArr.add(adVideoFooter4);
    }

    /**
     * Returns the next ad view of the given type, rotating through its list.
     */
    public View getRandAd(int typeView){
            // Type codes outside 1 to 8 match no case and return null, and so does a slot whose
            // deque is empty. On the Facebook path the plain and video deques of a slot hold the
            // same objects, so one view can be returned for both codes.
            View vAd = null;
            switch (typeView){

                case TYPE_HEADER:
                    vAd = getAdFromList(randHeaderArr);
                    break;

                case TYPE_HEADER_VIDEO :
                    vAd = getAdFromList(randVideoHeaderArr);
                    break;

                case TYPE_MIDDLE:
                    vAd = getAdFromList(randMiddleArr);
                    break;

                case TYPE_MIDDLE_VIDEO:
                    vAd = getAdFromList(randVideoMiddleArr);
                    break;

                case TYPE_RELATED:
                    vAd = getAdFromList(randRelatedArr);
                    break;

                case TYPE_RELATED_VIDEO:
                    vAd = getAdFromList(randVideoRelatedArr);
                    break;

                case TYPE_FOOTER:
                    vAd = getAdFromList(randFooterArr);
                    break;

                case TYPE_FOOTER_VIDEO:
                    vAd = getAdFromList(randVideoFooterArr);
                    break;
            }

            return vAd;
    }


    /**
     * Round-robin: the head is removed and added back at the tail, so the deque keeps its size and
     * successive calls cycle through its entries. With [A, B, C, D] the call returns A and leaves
     * [B, C, D, A]. The next four calls return B, C, D, then A.
     */
    private View getAdFromList(ArrayDeque<View> ads) {
        View nextAd;
        // On an empty deque pollFirst would return null and addLast(null) would throw, so the
        // empty case is handled before polling.
        if(ads.size() < 1){
            nextAd = null;
        }else {
            nextAd = ads.pollFirst();
            ads.addLast(nextAd);
        }
        return nextAd;
    }

  /*    FACEBOOK METHODS
   ***************************************************
   */

    /**
     * Fills the container with the content of a Facebook native ad.
     */
    private FrameLayout fillAd(FrameLayout parent, NativeAd nativeAd) {
        // The holder was stored in the tag during inflation. After onDestroy clears the tags, this
        // yields null and the next line throws, so fillAd can only be used before onDestroy.
        ViewHolderFbAd viewHolder = (ViewHolderFbAd) parent.getTag();
        viewHolder.nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        viewHolder.nativeAdTitle.setText(nativeAd.getAdTitle());
        String callToAction = nativeAd.getAdCallToAction();
        try {
        // The call-to-action label allows one line per space-separated word, so "Install Now"
        // allows 2 lines. A null label makes split throw; that is caught and logged, and the label
        // text is still set below.
        String[] words = callToAction.split(" ");
        viewHolder.nativeAdCallToAction.setMaxLines(words.length);
        }catch (NullPointerException ex){
            Log.e(TAG, ex.toString());
        }
        viewHolder.nativeAdCallToAction.setText(nativeAd.getAdCallToAction());

        NativeAd.Image adIcon = nativeAd.getAdIcon();
        // Loading the icon is handed to the SDK's static helper, which targets the holder's icon
        // view.
        NativeAd.downloadAndDisplayImage(adIcon, viewHolder.nativeAdIcon);

        // The media view is bound only on devices that are not large tablets and only in portrait;
        // in any other case setNativeAd is not called on it.
        if(!(ScreenHelper.isLargeTablet()) && !(ScreenHelper.isLandscape())){
            viewHolder.nativeAdMedia.setNativeAd(nativeAd);
        }

        // Unregistering first detaches the ad from any view it was registered with before. The
        // whole container then becomes the interaction target for the ad.
        nativeAd.unregisterView();
        nativeAd.registerViewForInteraction(parent);

        return parent;
    }

    @Override
    public void onResume() {
        // Passes all 32 public slot fields. Null fields of EMPTY slots are included, and each
        // shared Facebook object appears twice in the argument list because the plain and video
        // fields alias it.
        GoogleAdsUtils.resumeAdViews(adHeader1, adHeader2, adHeader3, adHeader4, adMiddleView1, adMiddleView2,
                adMiddleView3, adMiddleView4, adFooter1, adFooter2, adFooter3, adFooter4,
                adVideoHeader1, adVideoHeader2, adVideoHeader3, adVideoHeader4, adVideoMiddle1,
                adVideoMiddle2, adVideoMiddle3, adVideoMiddle4, adVideoFooter1, adVideoFooter2, adVideoFooter3, adVideoFooter4,
                adRelated1, adRelated2, adRelated3, adRelated4, adVideoRelated1, adVideoRelated2, adVideoRelated3, adVideoRelated4);
    }

    @Override
    public void onPause() {

        // The same 32 slot fields as onResume, in the same order.
        GoogleAdsUtils.pauseAdViews(adHeader1, adHeader2, adHeader3, adHeader4, adMiddleView1, adMiddleView2,
                adMiddleView3, adMiddleView4, adFooter1, adFooter2, adFooter3, adFooter4,
                adVideoHeader1, adVideoHeader2, adVideoHeader3, adVideoHeader4, adVideoMiddle1,
                adVideoMiddle2, adVideoMiddle3, adVideoMiddle4, adVideoFooter1, adVideoFooter2, adVideoFooter3, adVideoFooter4,
                adRelated1, adRelated2, adRelated3, adRelated4, adVideoRelated1, adVideoRelated2, adVideoRelated3, adVideoRelated4);
    }

    @Override
    public void onDestroy() {
        // Destroys the eight Facebook banners created in the constructor, whether or not the
        // settings selected them. Native containers are not AdView instances; their contents are
        // cleared further down instead.
        destroyFbAdViews(adFbHeader1, adFbHeader2, adFbHeader3, adFbHeader4, adFbFooter1,
                adFbFooter2, adFbFooter3, adFbFooter4);

        // The selected slot views are then handed to GoogleAdsUtils. This must run before the slot
        // fields are nulled below, or it would receive only nulls.
        GoogleAdsUtils.destroyAdViews(adHeader1, adHeader2, adHeader3, adHeader4, adMiddleView1, adMiddleView2,
                adMiddleView3, adMiddleView4, adFooter1, adFooter2, adFooter3, adFooter4,
                adVideoHeader1, adVideoHeader2, adVideoHeader3, adVideoHeader4, adVideoMiddle1,
                adVideoMiddle2, adVideoMiddle3, adVideoMiddle4, adVideoFooter1, adVideoFooter2, adVideoFooter3, adVideoFooter4,
                adRelated1, adRelated2, adRelated3, adRelated4, adVideoRelated1, adVideoRelated2, adVideoRelated3, adVideoRelated4);


        //---------   Clear tags and Facebook native ads view content
        nativeAdContainer1.setTag(null);
        // onDestroy must run at most once: the containers are nulled at the end, so a second call
        // would throw on the first setTag.
        nativeAdContainer2.setTag(null);
        nativeAdContainer3.setTag(null);
        nativeAdContainer4.setTag(null);
        nativeAdContainer5.setTag(null);
        nativeAdContainer6.setTag(null);
        nativeAdContainer7.setTag(null);
        nativeAdContainer8.setTag(null);
        // Removing the children empties each native container, so a container still attached to a
        // layout shows nothing after this point.
        nativeAdContainer1.removeAllViews();
        nativeAdContainer2.removeAllViews();
        nativeAdContainer3.removeAllViews();
        nativeAdContainer4.removeAllViews();
        nativeAdContainer5.removeAllViews();
        nativeAdContainer6.removeAllViews();
        nativeAdContainer7.removeAllViews();
        nativeAdContainer8.removeAllViews();
        // Dropping the container references ends this object's own hold on the native layouts.
        nativeAdContainer1 = null;
        nativeAdContainer2 = null;
        nativeAdContainer3 = null;
        nativeAdContainer4 = null;
        nativeAdContainer5 = null;
        nativeAdContainer6 = null;
        nativeAdContainer7 = null;
        nativeAdContainer8 = null;

        // Drops the public slot references. The rotation deques are not cleared here and still
        // refer to the views.
        adHeader1 = null;
        adHeader2 = null;
        adHeader3 = null;
        adHeader4 = null;
        adMiddleView1 = null;
        adMiddleView2 = null;
        adMiddleView3 = null;
        adMiddleView4 = null;
        adFooter1 = null;
        adFooter2 = null;
        adFooter3 = null;
        adFooter4 = null;
        adVideoHeader1 = null;
        adVideoHeader2 = null;
        adVideoHeader3 = null;
        adVideoHeader4 = null;
        adVideoMiddle1 = null;
        adVideoMiddle2 = null;
        adVideoMiddle3 = null;
        adVideoMiddle4 = null;
        adVideoFooter1 = null;
        adVideoFooter2 = null;
        adVideoFooter3 = null;
        adVideoFooter4 = null;
        adRelated1 = null;
        adRelated2 = null;
        adRelated3 = null;
        adRelated4 = null;
        adVideoRelated1 = null;
        adVideoRelated2 = null;
        adVideoRelated3 = null;
        adVideoRelated4 = null;

        adHeader1 = null;
        adHeader2 = null;
        adHeader3 = null;
        adHeader4 = null;
        adMiddleView1 = null;
        adMiddleView2 = null;
        adMiddleView3 = null;
        adMiddleView4 = null;
        adRelated1 = null;
        adRelated2 = null;
        adRelated3 = null;
        adRelated4 = null;
        adFooter1 = null;
        adFooter2 = null;
        adFooter3 = null;
        adFooter4 = null;
        adVideoHeader1 = null;
        adVideoHeader2 = null;
        adVideoHeader3 = null;
        adVideoHeader4 = null;
        adVideoMiddle1 = null;
        adVideoMiddle2 = null;
        adVideoMiddle3 = null;
        adVideoMiddle4 = null;
        adVideoFooter1 = null;
        adVideoFooter2 = null;
        adVideoFooter3 = null;
        adVideoFooter4 = null;
        adVideoRelated1 = null;
        adVideoRelated2 = null;
        adVideoRelated3 = null;
        adVideoRelated4 = null;


        // Drops the AdMob header, footer, related and video candidate references.
        adGFooter1 = null;
        adGFooter2 = null;
        adGFooter3 = null;
        adGFooter4 = null;
        adGHeader1 = null;
        adGHeader2 = null;
        adGHeader3 = null;
        adGHeader4 = null;

        adGRelated1 = null;
        adGRelated2 = null;
        adGRelated3 = null;
        adGRelated4 = null;

        adGVideoHeader1 = null;
        adGVideoHeader2 = null;
        adGVideoHeader3 = null;
        adGVideoHeader4 = null;
        adGVideoMiddle1 = null;
        adGVideoMiddle2 = null;
        adGVideoMiddle3 = null;
        adGVideoMiddle4 = null;
        adGVideoFooter1 = null;
        adGVideoFooter2 = null;
        adGVideoFooter3 = null;
        adGVideoFooter4 = null;
        adGVideoRelated1 = null;
        adGVideoRelated2 = null;
        adGVideoRelated3 = null;
        adGVideoRelated4 = null;

        //Facebook ads
        adFbHeader1 = null;
        // The Facebook banner references are dropped after destroyFbAdViews has already destroyed
        // those banners above.
        adFbHeader2 = null;
        adFbHeader3 = null;
        adFbHeader4 = null;
        adFbFooter1 = null;
        adFbFooter2 = null;
        adFbFooter3 = null;
        adFbFooter4 = null;

    }


    /**
     * Accepts any objects and destroys only those that are Facebook AdView banners. Null entries
     * and any object that is not such an AdView are skipped, so mixed argument lists are allowed.
     */
    private void destroyFbAdViews(Object ... adView){
        for(int i = 0; i < adView.length; i++){
            if(null != adView[i] && adView[i] instanceof AdView){
                ((AdView) adView[i]).destroy();
            }
        }
    }


   /**
    * Caches the native ad layout's child views in a container's tag, so fillAd can set them
    * without searching the view tree. As an inner non-static class, each holder keeps a reference
    * to its AdsHelper.
    */
   private class ViewHolderFbAd {
        public TextView nativeAdSocialContext;
        public TextView  nativeAdTitle;
        public MediaView nativeAdMedia;
        public AutofitTextView nativeAdCallToAction;
        public ImageView nativeAdIcon;
        public TextView nativeAdBody;
    }


}
