/*
 * Loads an image URL into an ImageView through Picasso, tagging the request so it can be paused or
 * cancelled by tag.
 */
package com.alsalio.helpers;

import android.content.Context;
import android.os.Build;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.alsalio.R;

public class PicassoHelper {

    public static void loadImage(Context mContext, String url, ImageView destination, String tag) {
        Picasso mPicasso = Picasso.with(mContext);
        // Below API 20 no error drawable is set; from API 20 on, a failed load shows no_image.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
            mPicasso
                    .load(url)
                    .tag(tag)
                    .into(destination);
        }else {
            mPicasso.load(url)
                    .tag(tag)
                    .error(R.drawable.no_image)
                    .into(destination);
        }
    }

}
