/*
 * Shares one post through Facebook, Pinterest, email or SMS and reports each share. Every share
 * method follows the same order: start the platform-specific share, log an analytics event, then
 * stamp the network and the post's share link onto the one ShareParams this helper owns. That
 * ShareParams is then sent through NetworkClient. The report is sent even when the share itself
 * could not start.
 */
package com.alsalio.helpers;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.pinterest.pinit.PinIt;
import com.alsalio.R;
import com.alsalio.activity.MainActivity;
import com.alsalio.model.Post;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.params.ShareParams;
import com.alsalio.utils.GoogleAnalyticsUtils;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ShareHelper {

    private String REQUEST_TAG;

    private NetworkClient mNetworkClient;
    private Post mPost;
    private Activity mActivity;
    private ShareParams mShareParams;

    /**
     * Callback handed to sendSharesInfo; it takes no action on either success or failure.
     */
    private class OnShareListener implements Callback<JsonObject> {

        @Override
        public void success(JsonObject jsonObject, Response response) {

        }

        @Override
        public void failure(RetrofitError retrofitError) {

        }
    }

    public ShareHelper(Activity activity, Post post, String tag) {
        mActivity = activity;
        mPost = post;
        mShareParams = new ShareParams();
        mShareParams.setUrl(post.getPostShareLink());
        mNetworkClient = NetworkClient.get(activity);
        // The Pinterest partner ID is set through a static PinIt call each time a helper is built,
        // before any pin is made.
        PinIt.setPartnerId(mActivity.getString(R.string.pin_it_partner_id));
        REQUEST_TAG = tag;
    }

    public void shareFb() {
        // The activity must be a MainActivity or the cast throws ClassCastException, which is not
        // caught. A NullPointerException, such as from a missing Facebook client, is only logged,
        // and the share report still goes out.
        try {
            ((MainActivity)mActivity).getFBClient().share(mPost.getPostShareLink());
        }
        catch (NullPointerException e){
            Log.e("FacebookShare", String.valueOf(e.getMessage()));
        }
        mShareParams.setSocialNetwork(ShareParams.SocialNetwork.FACEBOOK);
        mShareParams.setUrl(mPost.getPostShareLink());
        GoogleAnalyticsUtils.setShareEvent(mActivity, "facebook");
        mNetworkClient.sendSharesInfo(mShareParams, new OnShareListener());
    }

    public void sharePinterest() {
            // PinIt receives the post image, link and title and opens the pin flow from this
            // activity.
            PinIt pinIt = new PinIt();
            pinIt.setImageUrl(mPost.getProperImage());
            pinIt.setUrl(mPost.getPostShareLink());
            pinIt.setDescription(mPost.getTitle());
            pinIt.doPinIt(mActivity);
            GoogleAnalyticsUtils.setShareEvent(mActivity, "google plus");
            mShareParams.setSocialNetwork(ShareParams.SocialNetwork.PINTEREST);
            mShareParams.setUrl(mPost.getPostShareLink());
            mNetworkClient.sendSharesInfo(mShareParams, new OnShareListener());
    }

    public void shareEmail() {
        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The subject carries the post title and the body carries the share link; if no app
        // handles ACTION_SEND, a toast shows err_share_email instead.
        sendIntent.setType("text/html");
        sendIntent.putExtra(Intent.EXTRA_SUBJECT, mPost.getTitle());
        sendIntent.putExtra(Intent.EXTRA_TEXT, mPost.getPostShareLink());
        try {
            mActivity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.err_share_email), Toast.LENGTH_SHORT).show();
        }
        GoogleAnalyticsUtils.setShareEvent(mActivity, "email");
        mShareParams.setSocialNetwork(ShareParams.SocialNetwork.EMAIL);
        mShareParams.setUrl(mPost.getPostShareLink());
        mNetworkClient.sendSharesInfo(mShareParams, new OnShareListener());
    }

    public void shareMessage() {
        // An sms: URI with the sms_body extra opens a messaging app pre-filled with the share
        // link; if none is found, a toast shows err_share_message.
        Intent sendIntent = new Intent(Intent.ACTION_VIEW);
        sendIntent.setData(Uri.parse("sms:"));
        sendIntent.putExtra("sms_body", mPost.getPostShareLink());
        try {
            mActivity.startActivity(sendIntent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(mActivity, mActivity.getString(R.string.err_share_message), Toast.LENGTH_SHORT).show();
        }
        GoogleAnalyticsUtils.setShareEvent(mActivity, "sms");
        mShareParams.setSocialNetwork(ShareParams.SocialNetwork.SMS);
        mShareParams.setUrl(mPost.getPostShareLink());
        mNetworkClient.sendSharesInfo(mShareParams, new OnShareListener());
    }
}
