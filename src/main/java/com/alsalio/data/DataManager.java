/*
 * Holds Feed objects and FeedParams in memory for the whole process through one eagerly created
 * singleton, so screens can pass data to each other without serializing it. The plain feed and the
 * params stay until they are replaced. The transferring, notification-transferring and
 * saved-instance feeds are one-shot: their getters hand the value over and clear the field.
 */
package com.alsalio.data;

import com.alsalio.model.Feed;
import com.alsalio.network.params.FeedParams;

public class DataManager {

    /**
     * Created when the class loads, so get() never returns null.
     */
    private static DataManager ourInstance = new DataManager();
    private Feed mTransferingFeed;
    private Feed mNotificationTransferinfFeed;
    private Feed mFeed;
    private Feed mSaveInstanceFeed;
    private FeedParams mFeedParams;

    public static DataManager get() {
        return ourInstance;
    }

    private DataManager() {
    }

    public void setFeed(Feed feed) {
        this.mFeed = feed;
    }

    public Feed getFeed() {
        return mFeed;
    }

    public void setNotTransferingFeed(Feed feed) {
        this.mNotificationTransferinfFeed = feed;
    }

    public void setTransferingFeed(Feed feed) {
        this.mTransferingFeed = feed;
    }

    public boolean isSaveInstanceFeedEmpty() {
        return mSaveInstanceFeed == null;
    }

    public void setSaveInstanceFeed(Feed feed) {
        this.mSaveInstanceFeed = feed;
    }
    public Feed getSaveInstanceFeed() {
        // Clears the field after reading, so a second call returns null; call
        // isSaveInstanceFeedEmpty first to test for a value without consuming it.
        Feed temp = mSaveInstanceFeed;
        mSaveInstanceFeed = null;
        return temp;
    }

    public Feed getNotTransferingFeed() {
        Feed temp = mNotificationTransferinfFeed;
        mNotificationTransferinfFeed = null;
        return temp;
    }

    public Feed getTransferingFeed() {
        Feed temp = mTransferingFeed;
        mTransferingFeed = null;
        return temp;
    }

    public boolean isTransferingFeedEmpty() {
        return mTransferingFeed == null;
    }

    public boolean isNotTransferingFeedEmpty() {
        return mNotificationTransferinfFeed == null;
    }

    public void setFeedParams(FeedParams params) {
        mFeedParams = params;
    }

    public FeedParams getFeedParams() {
        return mFeedParams;
    }
}
