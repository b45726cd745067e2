package com.alsalio.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.fragments.DetailsPostFragment;
import com.alsalio.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Jobs 8, 9 and 10: category, search and deep links lead the main screen's feed away from home and
 * back.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNavigationTest {

    /**
     * Job 8: tapping a feed row's category shows that category under its label; the logo returns
     * home; from a category Back returns home, and Back on the home feed leaves.
     */
    @Test
    public void categoryFromFeedRowThenLogoOrBackGoesHome() {
        MainScreen main = MainScreen.startWithSplashFeed();
        List<String> home = MainScreen.serverTitles(null, null);
        main.assertShows(null, home);

        main.row(1).findViewById(R.id.txt_category).performClick();
        main.waitForFeed();
        main.assertShows("Beauty Deals", MainScreen.serverTitles("Beauty Deals", null));

        main.activity.findViewById(R.id.act_bar_logo).performClick();
        main.waitForFeed();
        main.assertShows(null, home);

        main.row(3).findViewById(R.id.txt_category).performClick();
        main.waitForFeed();
        main.assertShows("Coupons", MainScreen.serverTitles("Coupons", null));
        // pull to refresh keeps the category
        main.feedFragment().onRefresh();
        main.waitForFeed();
        Wait.until(() -> !((SwipeRefreshLayout) main.activity.findViewById(R.id.swipe_container)).isRefreshing());
        main.assertShows("Coupons", MainScreen.serverTitles("Coupons", null));

        main.pressBack();
        main.assertShows(null, home);
        assertFalse(main.activity.isFinishing());
        main.pressBack();
        assertTrue(main.activity.isFinishing());
    }

    /**
     * Job 9: a search shows the matching posts under "Search result for ..."; closing the search
     * field returns home.
     */
    @Test
    public void searchShowsMatchesAndClosingGoesHome() {
        MainScreen main = new MainScreen(new Intent());
        main.activity.findViewById(R.id.action_search).performClick();
        main.search("cruise");
        main.assertShows("Search result for \"cruise\"", MainScreen.serverTitles(null, "cruise"));

        ArrayList<View> collapse = new ArrayList<>();
        main.activity.getWindow().getDecorView().findViewsWithText(collapse,
                main.activity.getString(android.support.v7.appcompat.R.string.abc_toolbar_collapse_description),
                View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        collapse.get(0).performClick();
        main.waitForFeed();
        main.assertShows(null, MainScreen.serverTitles(null, null));
    }

    /**
     * Job 10: <scheme>://c/<category> opens that category, c/home the home feed, p/<id> that post
     * (and Back from it the feed).
     */
    @Test
    public void deepLinksOpenCategoryHomeAndPost() {
        // a post link whose id is not a number opens the home feed
        MainScreen main = new MainScreen(link("p/abc"));
        main.assertShows(null, MainScreen.serverTitles(null, null));

        main = new MainScreen(link("c/travel"));
        main.assertShows("Travel", MainScreen.serverTitles("Travel", null));

        main.newIntent(link("c/home"));
        main.assertShows(null, MainScreen.serverTitles(null, null));

        main.newIntent(link("p/1004"));
        DetailsPostFragment details = (DetailsPostFragment)
                main.activity.getSupportFragmentManager().findFragmentById(R.id.main_container);
        assertEquals(1004, details.getArguments().getInt(DetailsPostFragment.POST_ID));
        Wait.until(() -> MainScreen.findText(details.getView(), "Get a free shampoo this week") != null);
        // Back shows the feed again, which does not open the link a second time
        main.pressBack();
        main.assertShows(null, MainScreen.serverTitles(null, null));
        assertEquals(0, main.activity.getSupportFragmentManager().getBackStackEntryCount());
    }

    /**
     * A screen restored after its process ended, from its start link, shows what it showed and
     * does not follow the link again.
     */
    @Test
    public void restoredScreenDoesNotFollowItsLinkAgain() {
        MainScreen main = new MainScreen(link("c/travel"));
        main.activity.findViewById(R.id.act_bar_logo).performClick();
        main.waitForFeed();
        Bundle state = new Bundle();
        main.controller.pause().saveInstanceState(state).stop().destroy();

        MainScreen restored = new MainScreen(Robolectric.buildActivity(MainActivity.class, link("c/travel")).setup(state));
        restored.assertShows(null, MainScreen.serverTitles(null, null));
    }

    /**
     * The category request sends the slug and the label shows the name; refresh and paging send the
     * label's slug again, which must be the one first sent, for a tapped name and a linked slug.
     */
    @Test
    public void categoryLabelGivesBackItsSlug() {
        for (String name : RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.menu_items)) {
            String slug = Utils.getSlugForStringCategory(name);
            assertEquals(slug, Utils.getSlugForStringCategory(Utils.getStringCategoryForSlug(name)));
            assertEquals(slug, Utils.getSlugForStringCategory(Utils.getStringCategoryForSlug(slug)));
        }
    }

    private static Intent link(String path) {
        String scheme = RuntimeEnvironment.getApplication().getString(R.string.scheme);
        return new Intent(Intent.ACTION_VIEW, Uri.parse(scheme + "://" + path));
    }
}
