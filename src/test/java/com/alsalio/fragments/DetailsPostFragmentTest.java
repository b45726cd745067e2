/*
 * Robolectric tests of the details pager, plus the helpers that other test classes import
 * statically to drive it. The helpers start MainActivity with a loaded feed, open a post as its
 * feed row does, wait for the new DetailsPostFragment, and read pages, post ids and texts from its
 * pager. Expected ids are read from the local ApiServer's newest-first post list instead of being
 * written out, and view counts are recorded before acting and then awaited. The tests cover the
 * window of neighbours around an opened post, loading more at either end, retrying a failed load,
 * a page's content and ads, and the newest post.
 */
package com.alsalio.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.activity.MainActivity;
import com.alsalio.data.DataManager;
import com.alsalio.model.Post;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Post details (job 11): a post in the pager among its neighbours, paging further, and a page.
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsPostFragmentTest {

    /** MainActivity as a fresh process starts it, its feed loaded. */
    public static MainActivity startMain() {
        return startMainController().get();
    }

    /**
     * Clearing the feed and its params in the DataManager singleton makes setup load the feed anew
     * instead of reusing one left by an earlier test. The wait holds until that load has stored a
     * feed, and the controller is returned so a test can recreate the activity.
     */
    static ActivityController<MainActivity> startMainController() {
        DataManager.get().setFeed(null);
        DataManager.get().setFeedParams(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        Wait.until(() -> DataManager.get().getFeed() != null);
        return controller;
    }

    /** Opens the post as its feed row does. */
    public static ViewPager openPost(MainActivity main, int postId) {
        // The fragment shown before the click is kept so that detailsAfter can tell the new
        // details fragment apart from it.
        Fragment old = shown(main);
        main.onFeedPostClick(postId);
        return detailsAfter(main, old);
    }

    /** Waits for details other than old to show their pages. */
    public static ViewPager detailsAfter(final MainActivity main, final Fragment old) {
        // The fragment must differ from old and be a DetailsPostFragment, and its pager must have
        // an adapter with at least one page. Passing null as old accepts any details fragment, as
        // after a recreate.
        Wait.until(() -> shown(main) != old && shown(main) instanceof DetailsPostFragment
                && pager(main).getAdapter() != null && pager(main).getAdapter().getCount() > 0);
        return pager(main);
    }

    public static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_container);
    }

    static ViewPager pager(MainActivity main) {
        View v = shown(main).getView();
        // Null when the shown fragment has no view.
        return v == null ? null : (ViewPager) v.findViewById(R.id.details_pager);
    }

    /** The page view at a position of the pager (the current one and its neighbours exist). */
    public static View page(ViewPager pager, int position) {
        // Gets the fragment for the position through the adapter's instantiateItem and returns
        // that fragment's view.
        return ((Fragment) pager.getAdapter().instantiateItem(pager, position)).getView();
    }

    static int postId(ViewPager pager, int position) {
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        // The id comes from the Post parcelled into the page's arguments under
        // DetailsFragment.POST_OBJECT, not from the text on screen.
        return ((Post) page.getArguments().getParcelable(DetailsFragment.POST_OBJECT)).getID();
    }

    public static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The server's posts are newest first. */
    static int serverId(int index) {
        // Index 0 is the newest post, and an index past the end of the list throws.
        return ApiServer.start().getPosts().get(index).get("post_id").getAsInt();
    }

    static int serverIndex(int postId) {
        int i = 0;
        // Steps through the list until the id matches. An id that is not on the server runs past
        // the end of the list and throws instead of returning.
        while (serverId(i) != postId) {
            i++;
        }
        return i;
    }

    static int views(int postId) {
        int n = 0;
        // Counts recorded detail views of the post the same way clicks are counted, comparing ids
        // as strings.
        for (Map<String, String> v : ApiServer.start().getDetailViews().toArray(new Map[0])) {
            n += String.valueOf(postId).equals(v.get("post_id")) ? 1 : 0;
        }
        return n;
    }

    @Test
    public void postOpensAmongItsNeighboursAndPagingNearAnEndLoadsMore() {
        ActivityController<MainActivity> controller = startMainController();
        MainActivity main = controller.get();
        // at is the post's index in the newest-first server list, so at - 1 is the next newer post
        // and at + 1 the next older one.
        final int at = serverIndex(1046);
        final int views = views(1046);
        // View count of the post six places older, which is the one shown at position 16 (10 + 6).
        final int nextViews = views(serverId(at + 6));
        final ViewPager pager = openPost(main, 1046);

        // 10 newer posts, the post, 10 older posts
        assertEquals(21, pager.getAdapter().getCount());
        // The opened post sits at position 10, so position p holds the server post at index at +
        // (p - 10); for example, position 9 holds at - 1.
        assertEquals(10, pager.getCurrentItem());
        assertEquals(serverId(at - 1), postId(pager, 9));
        assertEquals(1046, postId(pager, 10));
        assertEquals(serverId(at + 1), postId(pager, 11));
        // Opening the post reports one view of it.
        Wait.until(() -> views(1046) == views + 1);

        // Position 16 is near the end of the 21 pages, so 10 older posts are appended. The count
        // goes to 31, and position 30 holds at + 20.
        pager.setCurrentItem(16);
        Wait.until(() -> pager.getAdapter().getCount() == 31);
        assertEquals(serverId(at + 20), postId(pager, 30));
        // Settling on position 16 reports a view of the post shown there, at + 6.
        Wait.until(() -> views(serverId(at + 6)) == nextViews + 1);

        // Position 5 is near the start, so 10 newer posts are added in front, giving 41 pages with
        // at - 20 at position 0. The current position moves up by 10 and still shows at - 5.
        pager.setCurrentItem(5);
        Wait.until(() -> pager.getAdapter().getCount() == 41);
        assertEquals(serverId(at - 20), postId(pager, 0));
        assertEquals(serverId(at - 5), postId(pager, pager.getCurrentItem()));

        // the pages, newer ones included, come back with a recreated activity
        controller.recreate();
        // Null as old accepts whatever details fragment the new activity shows. Its current page
        // must still be at - 5.
        ViewPager restored = detailsAfter(controller.get(), null);
        assertEquals(serverId(at - 5), postId(restored, restored.getCurrentItem()));
    }

    /** Moves to the page, from the one before it in that direction, and waits for the count. */
    private static void pageTo(ViewPager pager, int from, int to, int count) {
        // Setting from first makes the move to the target a real page change in the wanted
        // direction. Without it the pager may already be on that page, for example 16 after a
        // failed load.
        pager.setCurrentItem(from);
        pager.setCurrentItem(to);
        Wait.until(() -> pager.getAdapter().getCount() == count);
    }

    /** A load of older or newer posts that fails (its post gone from the server) is asked again later. */
    @Test
    public void failedLoadOfMorePostsIsAskedAgain() {
        MainActivity main = startMain();
        final int at = serverIndex(1046);
        final ViewPager pager = openPost(main, 1046);
        List<JsonObject> posts = ApiServer.start().getPosts();
        int toasts = ShadowToast.shownToastCount();

        // Removing the server post at at + 10, the one on the last loaded page, makes the
        // older-posts load fail with one toast. It is put back at the same index so the server's
        // order is restored.
        JsonObject last = posts.remove(at + 10);
        pager.setCurrentItem(16);
        Wait.until(() -> ShadowToast.shownToastCount() == toasts + 1);
        posts.add(at + 10, last);
        // With the post back, moving onto 16 again loads the 10 older posts, giving 31 pages.
        pageTo(pager, 15, 16, 31);

        // The same is done on the newer side: the post on the first loaded page, at - 10, is
        // removed and put back, and the retry then gives 41 pages.
        JsonObject first = posts.remove(at - 10);
        pager.setCurrentItem(5);
        Wait.until(() -> ShadowToast.shownToastCount() == toasts + 2);
        posts.add(at - 10, first);
        pageTo(pager, 6, 5, 41);
    }

    @Test
    public void pageShowsThePostWithItsAdsAndRelatedPosts() {
        MainActivity main = startMain();
        ViewPager pager = openPost(main, 1046);
        View page = page(pager, 10);

        assertEquals("15% off coupon code for Corner Store", text(page, R.id.txt_title));
        assertEquals("2024-05-13 03:10:00 - ", text(page, R.id.offer_date));
        assertEquals("Coupons", text(page, R.id.offer_category));
        assertTrue(text(page, R.id.txt_text).contains("Use the code SAVE15 at checkout."));
        assertEquals("Expires on Dec 31, 2030 11:59 PM", text(page, R.id.expired_date));
        assertEquals(View.VISIBLE, page.findViewById(R.id.expired_date).getVisibility());
        // Only the opened post shows an expiry date; on its neighbour at position 9 the date view
        // is gone.
        assertEquals(View.GONE, page(pager, 9).findViewById(R.id.expired_date).getVisibility());

        // posts.json: header adMob, beforeRelated facebook (no Facebook ads here: AdMob),
        // afterRelated empty, footer adMob
        assertTrue(((ViewGroup) page.findViewById(R.id.mainContainer)).getChildAt(0) instanceof AdView);
        assertTrue(((ViewGroup) page.findViewById(R.id.adViewWrapper)).getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, page.findViewById(R.id.adViewWrapperRelated).getVisibility());
        assertTrue(((ViewGroup) page.findViewById(R.id.footerContainer)).getChildAt(0) instanceof AdView);

        View top = page.findViewById(R.id.offer_top_btn);
        View scroll = page.findViewById(R.id.offer_scroll_view);
        // Scrolling down 300 shows the back-to-top button. After the click, idling the main looper
        // for two seconds lets the scroll back finish, and then the button is hidden again.
        scroll.scrollTo(0, 300);
        assertEquals(View.VISIBLE, top.getVisibility());
        top.performClick();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, scroll.getScrollY());
        assertEquals(View.INVISIBLE, top.getVisibility());

        View related = page.findViewById(R.id.layout_offer_1);
        String title = text(related, R.id.txt_title);
        // Kept so that detailsAfter waits for the details fragment opened for the related post.
        Fragment details = shown(main);
        related.performClick();
        pager = detailsAfter(main, details);
        // The related post becomes the current page of the new pager.
        assertEquals(title, text(page(pager, pager.getCurrentItem()), R.id.txt_title));
    }

    @Test
    public void newestPostOpensOnItsFirstPageAndIsReported() {
        MainActivity main = startMain();
        final int views = views(serverId(0));
        ViewPager pager = openPost(main, serverId(0));

        // The newest post has no newer neighbours, so the pager holds only that post and 10 older
        // ones: 11 pages, starting at position 0.
        assertEquals(11, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        assertEquals(serverId(0), postId(pager, 0));
        Wait.until(() -> views(serverId(0)) == views + 1);
    }
}
