package com.alsalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.data.DataManager;
import com.alsalio.fragments.FeedFragment;
import com.alsalio.model.Feed;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.params.FeedParams;
import com.alsalio.utils.Utils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;

import apiserver.ApiServer;
import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivity started as the app starts it, and what the main-screen tests read off it.
 */
class MainScreen {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    /**
     * Starts MainActivity with the intent, as Utils.startMainActivity does when no feed is waiting:
     * the feed loads its first page itself.
     */
    MainScreen(Intent intent) {
        DataManager.get().setFeedParams(null);
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        waitForFeed();
    }

    MainScreen(ActivityController<MainActivity> controller) {
        this.controller = controller;
        activity = controller.get();
        waitForFeed();
    }

    /**
     * As SplashActivity does: the first page (limit 100) is loaded and formatted, handed over through
     * DataManager, and Utils.startMainActivity starts MainActivity with it (from a stand-in activity).
     */
    static MainScreen startWithSplashFeed() {
        final Feed[] feed = new Feed[1];
        final FeedParams params = new FeedParams();
        params.setLimit(100);
        NetworkClient.get(RuntimeEnvironment.getApplication()).getPosts(params, new Callback<Feed>() {
            @Override
            public void success(Feed result, Response response) {
                feed[0] = result;
            }

            @Override
            public void failure(RetrofitError error) {
                throw error;
            }
        });
        Wait.until(() -> feed[0] != null);
        feed[0].formateFeed();
        DataManager.get().setFeedParams(params);
        DataManager.get().setTransferingFeed(feed[0]);
        Activity splash = Robolectric.buildActivity(Activity.class).create().get();
        Utils.startMainActivity(splash);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        return new MainScreen(Robolectric.buildActivity(MainActivity.class, intent).setup());
    }

    /** Waits until the request in flight has answered and the screen is laid out. */
    void waitForFeed() {
        Wait.until(() -> activity.findViewById(R.id.main_progress).getVisibility() != View.VISIBLE);
    }

    /** Delivers an intent to the running activity, as Android does to this singleTop activity. */
    void newIntent(Intent intent) {
        controller.newIntent(intent);
        waitForFeed();
    }

    void search(String query) {
        newIntent(new Intent(Intent.ACTION_SEARCH).putExtra(android.app.SearchManager.QUERY, query));
    }

    void pressBack() {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        Wait.until(() -> true);
        waitForFeed();
    }

    FeedFragment feedFragment() {
        return (FeedFragment) activity.getSupportFragmentManager().findFragmentByTag(FeedFragment.TAG);
    }

    RecyclerView feed() {
        return (RecyclerView) activity.findViewById(R.id.feed_recycleview);
    }

    TextView label() {
        return (TextView) activity.findViewById(R.id.category_title);
    }

    /** Lays the feed out at once, which reports the scroll position to its scroll listeners. */
    void layout() {
        RecyclerView feed = feed();
        feed.measure(View.MeasureSpec.makeMeasureSpec(feed.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(feed.getHeight(), View.MeasureSpec.EXACTLY));
        feed.layout(feed.getLeft(), feed.getTop(), feed.getRight(), feed.getBottom());
    }

    /** The view of the row at the adapter position; it must be laid out. */
    View row(int position) {
        return feed().findViewHolderForAdapterPosition(position).itemView;
    }

    /** The titles of the post rows on screen, top to bottom. */
    List<String> titles() {
        List<String> titles = new ArrayList<>();
        RecyclerView feed = feed();
        for (int i = 0; i < feed.getChildCount(); i++) {
            TextView title = (TextView) feed.getChildAt(i).findViewById(R.id.txt_title);
            if (title != null) {
                titles.add(title.getText().toString());
            }
        }
        return titles;
    }

    /**
     * Asserts that the screen shows the first of these posts, in order, under the label (null:
     * none).
     */
    void assertShows(String label, List<String> titles) {
        List<String> shown = titles();
        assertFalse(shown.isEmpty());
        assertEquals(titles.subList(0, Math.min(titles.size(), shown.size())), shown);
        if (label == null) {
            assertEquals(View.GONE, label().getVisibility());
        } else {
            assertEquals(View.VISIBLE, label().getVisibility());
            assertEquals(label, label().getText().toString());
        }
    }

    /** The server's posts, newest first, in the category and with the word in the title (null: any). */
    static List<String> serverTitles(String category, String word) {
        List<String> titles = new ArrayList<>();
        for (JsonObject post : ApiServer.start().getPosts()) {
            String title = post.get("post_title").getAsString();
            boolean inCategory = category == null;
            for (JsonElement c : post.getAsJsonArray("post_category")) {
                inCategory |= c.getAsString().equals(category);
            }
            if (inCategory && (word == null || title.toLowerCase().contains(word))) {
                titles.add(title);
            }
        }
        return titles;
    }

    /** The first text view under the root that shows the text, or null. */
    static TextView findText(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
