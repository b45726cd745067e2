/*
 * Answers screen questions for layout and image selection. Static checks read orientation and
 * tablet flags from resources, while a lazily created singleton uses display metrics and
 * configuration to compute feed image sizes in pixels and to classify the screen into density and
 * size-group names. Those names, packed in a ScreenProperties, drive three static methods that
 * pick which URL suffix of a post image from an ImageBases suits this device. Everything goes
 * through WFApplication.mContext, so that context must exist before any call.
 */
package com.alsalio.helpers;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.alsalio.R;
import com.alsalio.activity.WFApplication;
import com.alsalio.model.ImageBases;

public class ScreenHelper {

    /**
     * Size-group names returned by getScreenProperties; the URL-suffix methods below compare
     * against these exact constants.
     */
    public static final String SCREENLAYOUT_SIZE_SMALL = "small";
    public static final String SCREENLAYOUT_SIZE_NORMAL = "normal";
    public static final String SCREENLAYOUT_SIZE_LARGE = "large";

    public static final String SCREEN_DENSITY_LOW = "ldpi";
    public static final String SCREEN_DENSITY_MEDIUM = "mdpi";
    public static final String SCREEN_DENSITY_HIGH = "hdpi";
    public static final String SCREEN_DENSITY_XHIGH = "xhdpi";
    public static final String SCREEN_DENSITY_XXHIGH = "xxhdpi";
    public static final String SCREEN_DENSITY_XXXHIGH = "xxxhdpi";


    /**
     * Resources are read from the application context when the singleton is built, so
     * WFApplication.mContext must be set before the first getInstance call or these initializers
     * throw NullPointerException.
     */
    private Context ctx = WFApplication.mContext;
    private Configuration config = ctx.getResources().getConfiguration();
    private DisplayMetrics metrics = ctx.getResources().getDisplayMetrics();
    private int density;
    private int screenGroup;

    private static ScreenHelper mInstance;

    private ScreenHelper(){}



    /**
     * Creates the instance on first use and returns that same one afterwards.
     */
    public static ScreenHelper getInstance() {
        if (mInstance == null)
            mInstance = new ScreenHelper();
        return mInstance;
    }

    public static boolean isPortrait() {
      return  WFApplication
                .mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * Divides physical pixels by the density scale; for example, 1080 px at density 3.0 gives 360
     * dp.
     */
    public float getWidthInDp() {
        return (metrics.widthPixels / metrics.density);
    }

    public int getHeight() {
        return metrics.heightPixels;
    }

    /**
     * Subtracts padding_default twice for the outer edges, then feed_column_paddings once for each
     * gap between columns (column count minus one). It then splits the rest evenly across the
     * columns and finally subtracts feed_item_padding twice for each item's own sides. Each
     * dimension value is multiplied by metrics.density at its step.
     */
    public int getTabletFeedImageWidth() {
        float widthInPxWithoutPaddings =  metrics.widthPixels - ctx.getResources()
                .getDimension(R.dimen.padding_default) * 2 * metrics.density;
        float widthInPxWithoutMarginsBetween = widthInPxWithoutPaddings -
                (ctx.getResources().getInteger(R.integer.feed_column_count) - 1) * ctx.getResources()
                .getDimension(R.dimen.feed_column_paddings) * metrics.density;
        float imageWidthInPx = (widthInPxWithoutMarginsBetween / ctx.getResources().getInteger(R.integer.feed_column_count)) - ctx.getResources()
                .getDimension(R.dimen.feed_item_padding) * 2 * metrics.density;
        return (int) (imageWidthInPx);
    }

    /**
     * Subtracts feed_column_paddings twice for every column, as getDimension returns it, then
     * divides by the column count. For example, 1200 px with 3 columns and 10 px padding gives
     * (1200 - 60) / 3 = 380.
     */
    public int getFeedContainerWidth() {
        float widthInPxWithoutMarginsBetween = metrics.widthPixels -
                ctx.getResources().getInteger(R.integer.feed_column_count) * 2 * ctx.getResources()
                .getDimension(R.dimen.feed_column_paddings);
        return (int) (widthInPxWithoutMarginsBetween / ctx.getResources().getInteger(R.integer.feed_column_count));
    }

    public int getImageWidhtForTabletFeed() {
        return getTabletFeedImageWidth();
    }

    /**
     * Keeps a 1.9:1 aspect, so a 570 px wide image is 300 px tall; the cast truncates any
     * fraction.
     */
    public int getImageHeightForTabletFeed() {
        return (int) (getImageWidhtForTabletFeed() / 1.9);
    }


    /**
     * Takes the full screen width in dp minus padding_default on both sides, converted from px to
     * dp, then turns it back into px and divides by 1.9. For example, 1080 px at density 3 is 360
     * dp and a 48 px padding is 16 dp, so 328 dp becomes 984 px and the height is 517.
     */
    public int getImageHeight() {
        float imageWidthInDp = getWidthInDp() - 2 * (ctx.getResources().getDimension(R.dimen.padding_default) /
                metrics.density);
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidthInDp, metrics) / 1.9);
    }

    /**
     * Same width that getImageHeight divides by 1.9, so the two keep a 1.9:1 ratio; it is 984 px
     * in the example above.
     */
    public int getImageWidth() {
        float imageWidthInDp = getWidthInDp() - 2 * (ctx.getResources().getDimension(R.dimen.padding_default) /
                metrics.density);
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, imageWidthInDp, metrics));
    }

    public static boolean isLandscape() {
        return WFApplication
                .mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }


    /**
     * Tablet detection relies on the is_tablet boolean resource, chosen by resource qualifiers,
     * not on measuring the screen.
     */
    public static boolean isTablet() {
        return WFApplication.mContext.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isTablet(Context context) {
        return context.getResources().getBoolean(R.bool.is_tablet);
    }

    public static boolean isSmallTablet() {
        return WFApplication.mContext.getResources().getBoolean(R.bool.is_small_tablet);
    }

    public static boolean isLargeTablet() {
        return WFApplication.mContext.getResources().getBoolean(R.bool.is_large_tablet);
    }

    /**
     * Maps densityDpi and the masked screenLayout size onto the name constants. A density outside
     * the six listed buckets, or a size group other than small, normal or large, keeps its initial
     * value, which no branch of the suffix methods below matches.
     */
    public ScreenProperties getScreenProperties() {
        String density = "";
        String sizeGroup = "";
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_XHIGH:
                density = SCREEN_DENSITY_XHIGH;
                break;
            case DisplayMetrics.DENSITY_HIGH:
                density = SCREEN_DENSITY_HIGH;
                break;
            case DisplayMetrics.DENSITY_LOW:
                density = SCREEN_DENSITY_LOW;
                break;
            case DisplayMetrics.DENSITY_MEDIUM:
                density = SCREEN_DENSITY_MEDIUM;
                break;
            case DisplayMetrics.DENSITY_XXHIGH:
                density = SCREEN_DENSITY_XXHIGH;
                break;
            case DisplayMetrics.DENSITY_XXXHIGH:
                density = SCREEN_DENSITY_XXXHIGH;
                break;
        }

        switch (config.screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) {
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                sizeGroup = SCREENLAYOUT_SIZE_LARGE;
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                sizeGroup = SCREENLAYOUT_SIZE_NORMAL;
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                sizeGroup = SCREENLAYOUT_SIZE_SMALL;
                break;
        }


        return new ScreenProperties(density, sizeGroup);
    }

    // Handsets are locked to portrait; tablets keep the default orientation
    public static void  initOrientation (Activity activity) {
            if (!activity.getResources().getBoolean(R.bool.is_tablet)) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
    }

    /**
     * Picks a suffix from the post's normal image set by density alone. ldpi and hdpi take the
     * matching entry, and mdpi takes normal.mdpi unless the device is a large tablet, in which
     * case the result stays empty. xhdpi and above return the initial value.
     */
    public static String getTabletFeedDensityGroup(ImageBases mImage) {

        ScreenProperties sprop = getInstance().getScreenProperties();
        String density = sprop.getDensity();
        String screenGroup = sprop.getScreenGroup();

        String urlSufix = "";
        if (density == SCREEN_DENSITY_LOW) {
            urlSufix = mImage.post.normal.ldpi;
        } else if (density == SCREEN_DENSITY_MEDIUM) {
            if (isLargeTablet())
                urlSufix = "";
            else
                urlSufix = mImage.post.normal.mdpi;
        } else if (density == SCREEN_DENSITY_HIGH) {
            urlSufix = mImage.post.normal.hdpi;
        }

        return urlSufix;
    }

    /**
     * Only the small and normal size groups yield a suffix. Small uses the post's small set for
     * ldpi, mdpi and hdpi, and normal uses the normal set for ldpi and mdpi; any other combination
     * returns the initial empty value.
     */
    public static String getSizeDensityGroup(ImageBases mImage) {

        ScreenProperties sprop = getInstance().getScreenProperties();
        String density = sprop.getDensity();
        String screenGroup = sprop.getScreenGroup();
        String urlSufix = "";

        if (screenGroup == SCREENLAYOUT_SIZE_SMALL) {
            if (density == SCREEN_DENSITY_LOW) {
                urlSufix = mImage.post.small.ldpi;
            } else if (density == SCREEN_DENSITY_MEDIUM) {
                urlSufix = mImage.post.small.mdpi;
            } else if (density == SCREEN_DENSITY_HIGH) {
                urlSufix = mImage.post.small.hdpi;
            }
        }
        if (screenGroup == SCREENLAYOUT_SIZE_NORMAL) {
            if (density == SCREEN_DENSITY_LOW) {
                urlSufix = mImage.post.normal.ldpi;
            } else if (density == SCREEN_DENSITY_MEDIUM) {
                urlSufix = mImage.post.normal.mdpi;
            }
        }
        return urlSufix;
    }

    /**
     * On small and normal screens, ldpi and hdpi map to normal.mdpi and mdpi maps to large.mdpi,
     * with normal xhdpi taking small.hdpi. On large screens, ldpi, mdpi and hdpi each take the
     * matching entry of the small set. For example, a normal-size mdpi phone gets large.mdpi.
     */
    public static String getRelatedDensityGroup(ImageBases mImage) {

        ScreenProperties sprop = getInstance().getScreenProperties();
        String density = sprop.getDensity();
        String screenGroup = sprop.getScreenGroup();
        String urlSufix = "";

        // current screen size is small
        if (screenGroup == SCREENLAYOUT_SIZE_SMALL) {

            if (density.equals(SCREEN_DENSITY_LOW)) {
                urlSufix = mImage.post.normal.mdpi;
            } else if (density.equals(SCREEN_DENSITY_MEDIUM)) {
                urlSufix = mImage.post.large.mdpi;
            } else if (density.equals(SCREEN_DENSITY_HIGH)) {
                urlSufix = mImage.post.normal.mdpi;
            }
        }
        // current screen size is Normal
        if (screenGroup == SCREENLAYOUT_SIZE_NORMAL) {
            if (density.equals(SCREEN_DENSITY_LOW)) {
                urlSufix = mImage.post.normal.mdpi;
            } else if (density.equals(SCREEN_DENSITY_MEDIUM)) {
                urlSufix = mImage.post.large.mdpi;
            } else if (density.equals(SCREEN_DENSITY_HIGH)) {
                urlSufix = mImage.post.normal.mdpi;
            } else if (density.equals(SCREEN_DENSITY_XHIGH)) {
                urlSufix = mImage.post.small.hdpi;
            }
        }
        // current screen size is large
        if (screenGroup == SCREENLAYOUT_SIZE_LARGE) {
            if (density == SCREEN_DENSITY_LOW) {
                urlSufix = mImage.post.small.ldpi;
            } else if (density == SCREEN_DENSITY_MEDIUM) {
                urlSufix = mImage.post.small.mdpi;
            } else if (density == SCREEN_DENSITY_HIGH) {
                urlSufix = mImage.post.small.hdpi;
            }
        }


        return urlSufix;
    }


}
