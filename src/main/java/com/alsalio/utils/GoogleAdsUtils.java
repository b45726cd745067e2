/*
 * Builds AdMob banner views for feed, detail and video screens and manages their lifecycle. The ad
 * unit constants pick a string resource per device class when the class is first loaded. The
 * factory methods create an AdView, size it for screen class and orientation, attach
 * RelativeLayout params where needed and start loading a request at once. Screens pass their
 * AdViews, or RelativeLayouts holding one as first child, to the pause, resume and destroy
 * helpers, which skip nulls and other objects.
 */
package com.alsalio.utils;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.helpers.ScreenHelper;

/**
 * Utilities for admob
 *
 */
public class GoogleAdsUtils {

    /**
     * Resolved once, at class initialization, from WFApplication.mContext and ScreenHelper, so
     * both must be ready before this class is first used, and a later rotation does not re-pick
     * the unit. Small tablets are tested before tablets, so a device counted as both gets the
     * tablet_7 resource, and every other device gets the plain one.
     */
    public static final String FEED_AD_UNIT_ID_1 = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_feed_ad_unit_1) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_feed_ad_unit_1) : WFApplication.mContext
                    .getString(R.string.feed_ad_unit_1);
    public static final String FEED_AD_UNIT_ID_2 = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_feed_ad_unit_2) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_feed_ad_unit_2) : WFApplication.mContext
                    .getString(R.string.feed_ad_unit_2);
    public static final String FEED_AD_UNIT_ID_3 = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_feed_ad_unit_3) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_feed_ad_unit_3) : WFApplication.mContext
                    .getString(R.string.feed_ad_unit_3);
    public static final String DETAIL_AD_UNIT_ID_1 = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_detail_ad_unit_id_1) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_detail_ad_unit_id_1) : WFApplication.mContext
                    .getString(R.string.detail_ad_unit_id_1);
    public static final String DETAIL_AD_UNIT_ID_2 = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_detail_ad_unit_id_2) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_detail_ad_unit_id_2) : WFApplication.mContext
                    .getString(R.string.detail_ad_unit_id_2);
    public static final String DETAIL_AD_UNIT_ID_3 = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_detail_ad_unit_id_3) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_detail_ad_unit_id_3) : WFApplication.mContext
                    .getString(R.string.detail_ad_unit_id_3);
    public static final String VIDEO_AD_HEADER = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_video_ad_unit_id_header) :
            ScreenHelper.isTablet() ? WFApplication.mContext
                    .getString(R.string.tablet_10_video_ad_unit_id_header) : WFApplication.mContext
                    .getString(R.string.video_ad_unit_id_header);

    public static final String VIDEO_AD_MIDDLE = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_video_ad_unit_id_middle) :
        ScreenHelper.isTablet() ? WFApplication.mContext
                .getString(R.string.tablet_10_video_ad_unit_id_middle) : WFApplication.mContext
                .getString(R.string.video_ad_unit_id_middle);

    public static final String VIDEO_AD_FOOTER = ScreenHelper.isSmallTablet() ? WFApplication.mContext
            .getString(R.string.tablet_7_video_ad_unit_id_footer) :
        ScreenHelper.isTablet() ? WFApplication.mContext
                .getString(R.string.tablet_10_video_ad_unit_id_footer) : WFApplication.mContext
                .getString(R.string.video_ad_unit_id_footer);

    /**
     * The view fills its parent, except in landscape and on large tablets in portrait, where its
     * height wraps the ad.
     */
    public static AdView createGoogleAddView(Context context, String adPlacementKey) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        // Small tablets keep the full-size params in portrait; only tablets that are not small
        // switch to wrap height there, while every device does so in landscape.
        if (ScreenHelper.isLandscape()
                || (!ScreenHelper.isSmallTablet() && ScreenHelper.isTablet() && ScreenHelper.isPortrait())) {
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        params.addRule(RelativeLayout.ALIGN_TOP, RelativeLayout.TRUE);

        AdView mAdView = new AdView(context);
        mAdView.setLayoutParams(params);
        mAdView.setAdUnitId(adPlacementKey);
        // Blocks focus from reaching the ad's inner views, so focus stays with the host layout.
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        // The ad size is medium rectangle in every case; the params above change only how the view
        // fills its container, not the ad size.
        mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);

        AdRequest adRequest = new AdRequest.Builder()
                .build();
        // Loading starts before the view is attached anywhere, so the caller only needs to add the
        // returned view to a layout.
        mAdView.loadAd(adRequest);
        return mAdView;
    }

    public static AdView createFirstAdview(Context context, String adPlacementKey) {
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(adPlacementKey);
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        int adWidth;
        int adHeight;
        // Branch order matters: a tablet in landscape gets the leaderboard, a tablet in portrait
        // the full banner, and any phone, in either orientation, the standard banner.
        if (ScreenHelper.isTablet() && ScreenHelper.isLandscape()) {
            adWidth = 728;
            adHeight = 90;
            mAdView.setAdSize(AdSize.LEADERBOARD);
        } else if (ScreenHelper.isTablet() && ScreenHelper.isPortrait()) {
            adWidth = 468;
            adHeight = 60;
            mAdView.setAdSize(AdSize.FULL_BANNER);
        } else {
            adWidth = 320;
            adHeight = 50;
            mAdView.setAdSize(AdSize.BANNER);
        }
        // The params match the chosen ad size exactly after dp conversion; for example, a tablet
        // in landscape at density 2.0 gets 1456 by 180 px.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dpToPx(adWidth, context),
                dpToPx(adHeight, context));
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mAdView.setLayoutParams(params);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        return mAdView;
    }

    public static AdView createFooterAdview(Context context, String adPlacementKey) {
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(adPlacementKey);
        // A smart banner sizes itself to the screen width, so the params only wrap and center it.
        mAdView.setAdSize(AdSize.SMART_BANNER);
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mAdView.setLayoutParams(params);
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        return mAdView;

    }

    /**
     * Converts dp to pixels. For example, 320 dp at density 2.0 gives 640 px, and the cast drops
     * any fraction, so 50 dp at 1.33 gives 66.
     */
    public static int dpToPx(int dp, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context
                .getResources().getDisplayMetrics());
    }

    public static AdView createGoogleAddViewWithOrientation(Context context, String adPlacementKey) {
        AdView mAdView = new AdView(context);
        mAdView.setAdUnitId(adPlacementKey);
        mAdView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        ScreenHelper.getInstance();
        // Sets no layout params, so the container that receives the view decides its placement;
        // only the ad size follows orientation.
        if (ScreenHelper.isLandscape()) {
            mAdView.setAdSize(AdSize.LEADERBOARD);
        } else {
            mAdView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        }
        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);

        return mAdView;
    }

    /**
     * Takes any objects so callers can pass fields that may be null or of other types; only
     * non-null AdViews are resumed.
     */
    public static void resumeAdViews(Object... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                if (objects[i] instanceof AdView) {
                    ((AdView) objects[i]).resume();
                }
            }
        }
    }

    /**
     * Same filtering as resumeAdViews, pausing each non-null AdView and skipping the rest.
     */
    public static void pauseAdViews(Object... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                if (objects[i] instanceof AdView) {
                    ((AdView) objects[i]).pause();
                }
            }
        }
    }

    public static void destroyAdViews(Object... objects) {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] != null) {
                if (objects[i] instanceof AdView) {
                    destroyAd(((AdView) objects[i]));
                }

                // A RelativeLayout is searched one level deep and only at index 0, so an AdView at
                // any other position, or nested further, is not destroyed.
                if (objects[i] instanceof RelativeLayout) {
                    if (((RelativeLayout) objects[i]).getChildCount() > 0) {
                        View view = ((RelativeLayout) objects[i]).getChildAt(0);
                        if (view != null && view instanceof AdView) {
                            destroyAd(((AdView) view));
                        }
                    }
                }
            }

        }
    }

    /**
     * The view must be non-null, as it is dereferenced at once.
     */
    public static void destroyAd(AdView adView) {
        adView.removeAllViews();
        adView.setAdListener(null);
        adView.destroy();

        // Detaching runs after destroy; removeAllViews then clears every other child of the parent
        // too, so a container holding the ad plus other views ends up empty.
        ViewGroup parent = (ViewGroup) adView.getParent();
        if (parent != null) {
            parent.removeView(adView);
            parent.removeAllViews();
        }
    }

}
