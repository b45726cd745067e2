/*
 * Declares callbacks for showing and dismissing progress, clicks on feed posts, related posts,
 * gifts and categories, and closing search.
 */
package com.alsalio.interfaces;

public interface BaseFragmentActionsListener {
    void showProgress();
    void dismissProgress();
    void onFeedPostClick(int postId);
    void onRelatedPostClick(int postId);
    void onGiftClick(String url);
    void onCategoryClick(String category);
    void closeSearch();
}
