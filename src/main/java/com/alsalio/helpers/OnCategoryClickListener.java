/*
 * Turns a click on a category view into a post-feed request. The view's tag names the category,
 * which is turned into a slug and combined with a per-device item limit in a FeedParams. That
 * FeedParams is registered with DataManager and then sent through NetworkClient with the caller's
 * callback.
 */
package com.alsalio.helpers;

import android.app.Activity;
import android.view.View;

import com.alsalio.activity.WFApplication;
import com.alsalio.data.DataManager;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.params.FeedParams;
import com.alsalio.utils.Utils;

import retrofit.Callback;

public class OnCategoryClickListener implements View.OnClickListener {

    private Activity mActivity;
    private NetworkClient nClient;
    private DataManager mDataManager;
    /**
     * One FeedParams instance is reused and changed on every click, and the same object is what
     * DataManager holds afterwards.
     */
    private FeedParams mFeedParams;
    private final int TABLET_CATEGORY_LIMIT = 30;
    private final int HANDSET_CATEGORY_LIMIT = 15;
    private Callback callback;

    public OnCategoryClickListener(Activity activity, Callback _callback) {
        mFeedParams = new FeedParams();
        mDataManager = DataManager.get();
        mActivity = activity;
        this.callback = _callback;
        nClient = NetworkClient.get(WFApplication.mContext);
    }

    @Override
    public void onClick(View view) {
        // The clicked view must carry its category name as a String tag; a tag of any other type
        // makes this cast throw ClassCastException.
        String category = (String) view.getTag();
        makeCategoryRequest(category);
    }

    public void makeCategoryRequest(String _category) {
        String catSlug = Utils.getSlugForStringCategory(_category);
        // Tablets ask for 30 posts, handsets for 15.
        mFeedParams.setLimit(ScreenHelper.isTablet() ? TABLET_CATEGORY_LIMIT : HANDSET_CATEGORY_LIMIT);
        mFeedParams.setCategoryValue(catSlug);
        mDataManager.setFeedParams(mFeedParams);
        nClient.getPosts(mFeedParams, callback);
    }

}
