/*
 * Routes taps on share controls for one post to ShareHelper, which performs the Facebook,
 * Pinterest, email or SMS share. Each network has two view IDs, an icon button and a text label,
 * that lead to the same ShareHelper call, so either view can be wired to this listener.
 */
package com.alsalio.helpers;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsalio.R;
import com.alsalio.model.Post;

public class OnShareClickListener implements View.OnClickListener {

    private static final int ANIMATION_TIME = 500;

    private TextView shareMessage;
    private TextView shareGoogle;
    private TextView shareEmail;
    private TextView sharePin;

    private ImageView shareBtnImg;
    private LinearLayout shareLayout;

    public final String TAG = "OnShareClickListener";

    private ShareHelper mShareHelper;

    /**
     * The ShareHelper is built once per listener for the given post and tag, so every tap on this
     * listener shares that same post.
     */
    public OnShareClickListener(Activity activity, Post post, String tag) {
        mShareHelper = new ShareHelper(activity, post, tag);
    }

    @Override
    public void onClick(View view) {
        // IDs not listed below fall through the switch and do nothing.
        switch (view.getId()) {
            case R.id.fbBtn: {
                mShareHelper.shareFb();
                break;
            }
            case R.id.pinBtn: {
                mShareHelper.sharePinterest();
                break;
            }
            case R.id.emailBtn: {
                mShareHelper.shareEmail();
                break;
            }
            case R.id.messageBtn: {
                mShareHelper.shareMessage();
                break;
            }
            case R.id.txt_share_facebook: {
                mShareHelper.shareFb();
                break;
            }
            case R.id.txt_share_pin: {
                mShareHelper.sharePinterest();
                break;
            }
            case R.id.txt_share_email: {
                mShareHelper.shareEmail();
                break;
            }
            case R.id.txt_share_message: {
                mShareHelper.shareMessage();
                break;
            }
        }
    }

}
