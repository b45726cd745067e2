package com.alsalio.helpers;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

/**
 * Calls onLoadMore when the last visible item comes within VISIBLE_THRESHOLD items of the end of
 * the list. After a call that returned true, no further call is made until the list has grown
 * (the new page arrived) or stopLoading() is called (a new feed was set).
 */
public abstract class EndlessRecyclerViewScrollListener extends RecyclerView.OnScrollListener {

    private static final int VISIBLE_THRESHOLD = 5;

    private GridLayoutManager mLayoutManager;
    private boolean mLoading = false;
    private int mCurrentPage = 0;
    private int mPreviousTotalItemCount = 0;

    public EndlessRecyclerViewScrollListener(GridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    /**
     * Returns true when a load has started (or is to be waited for), false to be asked again on
     * the next scroll.
     */
    public abstract boolean onLoadMore(int page, int totalItemsCount);

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {
        int totalItemCount = mLayoutManager.getItemCount();
        int lastVisibleItemPosition = mLayoutManager.findLastVisibleItemPosition();

        // The list grew since the load started: the page has arrived.
        if (mLoading && totalItemCount > mPreviousTotalItemCount) {
            mLoading = false;
        }

        if (!mLoading && lastVisibleItemPosition + VISIBLE_THRESHOLD >= totalItemCount) {
            mPreviousTotalItemCount = totalItemCount;
            mCurrentPage++;
            mLoading = onLoadMore(mCurrentPage, totalItemCount);
        }
    }

    /**
     * Starts over from the first page, for a list that was replaced.
     */
    public void stopLoading() {
        mLoading = false;
        mCurrentPage = 0;
        mPreviousTotalItemCount = 0;
    }
}
