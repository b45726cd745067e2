/*
 * Grid with a progress-bar footer that asks a listener for more data as scrolling nears the end.
 * Each scroll checks the last visible position against the edge. If no load is running and loading
 * is allowed, it shows the footer and calls loadData. The caller must then call finishLoading to
 * allow the next request.
 */
package com.alsalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ProgressBar;

import com.alsalio.helpers.ScreenHelper;

import in.srain.cube.views.GridViewWithHeaderAndFooter;

public class EndlessGridView extends GridViewWithHeaderAndFooter implements AbsListView.OnScrollListener {

	/**
	 * Static, so the tablet value set by one instance applies to every grid created later.
	 */
	private static int sItemsEdge = 75;
	private boolean isLoading;
	private boolean shouldLoadMore;
	private EndlessListener listener;
	private ProgressBar mProgressBar;
	
	public interface EndlessListener{
		void loadData(EndlessGridView grid);
	}
	
	public EndlessGridView(Context context) {
		super(context);
		initUI(context);
	}
	
	public EndlessGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initUI(context);
    }

    public EndlessGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initUI(context);
   }

	private void initUI(Context context) {
		
		if (ScreenHelper.isTablet(getContext()))
			sItemsEdge = 25;
		shouldLoadMore=true;
		//add loading footer
		mProgressBar = new ProgressBar(context);
		addFooterView(mProgressBar);
		setOnScrollListener(this);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {	
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		
		if (getAdapter() == null || getAdapter().getCount() == 0)
			return;
		
		// Example: first 10 and visible 6 give 16; with total 100 and edge 75, 16 < 25, so nothing
		// loads.
		int lastInScreen = firstVisibleItem + visibleItemCount;
		
		//near the bottom & not loading more & should load more
		if ((lastInScreen >= (totalItemCount - sItemsEdge)) && !isLoading && shouldLoadMore){
			
			mProgressBar.setVisibility(View.VISIBLE);
			
			// Set before the callback so scroll events during loading send no duplicate requests.
			isLoading = true;
			
			listener.loadData(this);
		}
		
	}
	
	public void finishLoading(){
		mProgressBar.setVisibility(View.GONE);
		isLoading = false;
	}
	
	public boolean isLoading() { return isLoading; }
	
	public void setLoadListener(EndlessListener listener){ this.listener = listener; }
	
	public void setShouldLoadMore(boolean load){ this.shouldLoadMore = load; }

}
