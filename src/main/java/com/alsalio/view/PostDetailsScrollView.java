/*
 * Relays each scroll change to at most one listener, so another view can react to this view's
 * scroll offset.
 */
package com.alsalio.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.alsalio.interfaces.ScrollViewListener;

/**
 * A ScrollView that passes every scroll change on to its ScrollViewListener.
 */
public class PostDetailsScrollView extends ScrollView {

    /**
     * Null means nothing is told of scrolling; setScrollViewListener replaces the one listener
     * rather than adding another.
     */
    private ScrollViewListener scrollViewListener = null;

    public PostDetailsScrollView(Context context) {
        super(context);
    }

    public PostDetailsScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PostDetailsScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            // The listener gets this view with the new and old offsets, so a scroll from y 0 to y
            // 120 arrives as y 120 and oldY 0.
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
