/*
 * Callback receiving PostDetailsScrollView scroll changes with new and previous x, y offsets.
 */
package com.alsalio.interfaces;

import com.alsalio.view.PostDetailsScrollView;

public interface ScrollViewListener
{
    void onScrollChanged(PostDetailsScrollView scrollView,
                         int x, int y, int oldx, int oldy);
}
