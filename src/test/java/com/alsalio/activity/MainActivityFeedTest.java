package com.alsalio.activity;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.adapter.FeedAdapter;
import com.alsalio.fragments.DetailsPostFragmentTest;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Job 7: the feed on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityFeedTest {

    /**
     * The first page with the header ad and the ad rows of the feed's ad settings; at the end the
     * next page loads under the footer spinner; the top button scrolls back up; pull to refresh
     * goes back to the first page.
     */
    @Test
    public void feedPagesScrollsUpAndRefreshes() {
        final MainScreen main = new MainScreen(new Intent());
        final RecyclerView feed = main.feed();
        List<String> home = MainScreen.serverTitles(null, null);
        main.assertShows(null, home);
        // header "adMob": the header row holds the AdMob banner
        assertTrue(((ViewGroup) ((ViewGroup) main.row(0)).getChildAt(0)).getChildAt(0) instanceof AdView);
        // adMobs ["9"]: the ninth post row (after the header) is an ad; then every fourth from the 25th
        assertEquals(FeedAdapter.TYPE_POST, feed.getAdapter().getItemViewType(1 + 7));
        assertEquals(FeedAdapter.TYPE_ADMOB_AD, feed.getAdapter().getItemViewType(1 + 8));
        assertEquals(FeedAdapter.TYPE_POST, feed.getAdapter().getItemViewType(1 + 9));
        assertEquals(FeedAdapter.TYPE_ADMOB_AD, feed.getAdapter().getItemViewType(1 + 24));
        assertEquals(60, countPosts(feed));

        loadMore(main);
        assertEquals(home.size(), countPosts(feed));

        main.activity.findViewById(R.id.feed_top_btn).performClick();
        Wait.until(() -> ((GridLayoutManager) feed.getLayoutManager()).findFirstVisibleItemPosition() == 0);

        SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.activity.findViewById(R.id.swipe_container);
        main.feedFragment().onRefresh();
        assertTrue(swipe.isRefreshing());
        Wait.until(() -> !swipe.isRefreshing());
        assertEquals(60, countPosts(feed));
        main.assertShows(null, home);
    }

    /**
     * The next page starts after the posts the feed holds: after the splash page (all 80 posts, so
     * nothing new), and after Back from a post; a feed rebuilt on Back from a cold post link loads
     * its first page.
     */
    @Test
    public void nextPageStartsAfterTheHeldPostsAndARebuiltFeedAtTheFirst() {
        List<String> home = MainScreen.serverTitles(null, null);
        MainScreen main = MainScreen.startWithSplashFeed();
        loadMore(main);
        assertEquals(home.size(), main.feedFragment().getFeedParams().getSkipValue());

        String scheme = RuntimeEnvironment.getApplication().getString(R.string.scheme);
        main = new MainScreen(new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://p/1046")));
        main.pressBack();
        main.assertShows(null, home);
        DetailsPostFragmentTest.openPost(main.activity, 1046);
        main.pressBack();
        loadMore(main);
        assertEquals(home.size(), countPosts(main.feed()));
    }

    /**
     * An empty feed (a search that finds nothing) shows the no-posts row.
     */
    @Test
    public void emptyFeedShowsNoPostsRow() {
        MainScreen main = new MainScreen(new Intent());
        main.search("qwxz");
        assertEquals(1, main.feed().getAdapter().getItemCount());
        assertEquals(main.activity.getString(R.string.no_posts), ((TextView) main.row(0)).getText().toString());
    }

    /** Each native ad row gets a view of its own, however many rows the feed makes. */
    @Test
    public void nativeAdRowsEachHaveTheirOwnView() {
        RecyclerView feed = new MainScreen(new Intent()).feed();
        Set<View> views = new HashSet<>();
        for (int i = 0; i < 8; i++) {
            views.add(feed.getAdapter().onCreateViewHolder(feed, FeedAdapter.TYPE_NATIVE_AD).itemView);
        }
        assertEquals(8, views.size());
    }

    /** Scrolls to the end of the feed, where the next page loads under the footer spinner. */
    private static void loadMore(MainScreen main) {
        int count = main.feed().getAdapter().getItemCount();
        main.feed().scrollToPosition(count - 1);
        main.layout();
        final View spinner = ((ViewGroup) main.row(count - 1)).getChildAt(0);
        assertEquals(View.VISIBLE, spinner.getVisibility());
        Wait.until(() -> spinner.getVisibility() == View.GONE);
    }

    private static int countPosts(RecyclerView feed) {
        int posts = 0;
        for (int i = 0; i < feed.getAdapter().getItemCount(); i++) {
            if (feed.getAdapter().getItemViewType(i) == FeedAdapter.TYPE_POST) {
                posts++;
            }
        }
        return posts;
    }
}
