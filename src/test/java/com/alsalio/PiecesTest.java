/*
 * Runs helpers directly against a resumed Robolectric activity: the endless grid's load callback,
 * the post list adapter's rows and links, list height sizing, category clicks that fetch a feed,
 * address parameters with URL building, the Google+ client and the Facebook like view. Views get a
 * fixed 480x800 layout before their checks, and the cases that go over the network wait on the
 * main looper through Wait.until.
 */
package com.alsalio;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alsalio.adapter.PostListAdapter;
import com.alsalio.data.DataManager;
import com.alsalio.helpers.OnCategoryClickListener;
import com.alsalio.model.Feed;
import com.alsalio.model.ListItem;
import com.alsalio.model.Post;
import com.alsalio.network.params.AdressParams;
import com.alsalio.social.SocialFacebookClient;
import com.alsalio.utils.GooglePlusClient;
import com.alsalio.utils.UrlBuilder;
import com.alsalio.utils.Utils;
import com.alsalio.view.EndlessGridView;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 20: the pieces no screen uses yet, each called as a screen would call it.
 */
@RunWith(RobolectricTestRunner.class)
public class PiecesTest {

    /**
     * JUnit makes a new instance for each test, so each test gets its own resumed activity to use
     * as the context, the content holder and the source of started intents.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A list or grid only builds its rows during layout, so each change of selection needs this
     * pass before any load count is checked.
     */
    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    @Test
    public void endlessGridLoadsOncePerPageNearTheEnd() {
        final EndlessGridView grid = new EndlessGridView(activity);
        // An array of one, so the anonymous listener can bump a count that the test reads
        // afterwards.
        final int[] loads = {0};
        grid.setLoadListener(new EndlessGridView.EndlessListener() {
            public void loadData(EndlessGridView g) { loads[0]++; }
        });
        grid.setNumColumns(1);
        String[] rows = new String[200];
        Arrays.fill(rows, "row");
        grid.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, rows));
        activity.setContentView(grid);
        layout(grid);
        // The first screen of 200 rows is far from the end, so nothing loads yet.
        assertEquals(0, loads[0]);

        grid.setSelection(190);
        layout(grid);
        assertEquals(1, loads[0]);
        // Moving back to row 180 while the first load is still open must not start a second one.
        grid.setSelection(180);
        layout(grid);
        assertEquals(1, loads[0]);

        // Only after finishLoading does reaching row 195 count as a new page, which raises the
        // count from 1 to 2.
        grid.finishLoading();
        grid.setSelection(195);
        layout(grid);
        assertEquals(2, loads[0]);
    }

    @Test
    public void postListRowsOpenTheirLinks() {
        // One item parsed from the same JSON keys the server sends, so the adapter gets a ListItem
        // as it would from a real feed.
        ArrayList<ListItem> items = new Gson().fromJson("[{\"list_title\":\"Air fryer\",\"list_content\":\"Was $99\","
                + "\"list_image\":\"http://127.0.0.1:8765/images/a.png\",\"list_hyperlink\":\"http://127.0.0.1:8765/deal/1006/1\"}]",
                new TypeToken<ArrayList<ListItem>>() { }.getType());
        ListView list = new ListView(activity);
        View row = new PostListAdapter(activity, items).getView(0, null, list);
        assertEquals("Air fryer", ((TextView) row.findViewById(R.id.txt_title)).getText().toString());
        assertEquals("Was $99", ((TextView) row.findViewById(R.id.txt_text)).getText().toString());

        // Clicking the row should start an ACTION_VIEW intent whose data is the item's
        // list_hyperlink.
        row.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("http://127.0.0.1:8765/deal/1006/1", started.getDataString());

        // a missing item gets an empty row, not none
        items.add(null);
        assertNotNull(new PostListAdapter(activity, items).getView(1, null, list));
    }

    @Test
    public void listHeightIsTheRowsAndDividersPlus700() {
        ListView list = new ListView(activity);
        list.setDividerHeight(2);
        activity.setContentView(list, new FrameLayout.LayoutParams(480, 100));
        // Three rows, each of a plain View at least 100 high.
        list.setAdapter(new BaseAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convert, ViewGroup parent) {
                View view = new View(activity);
                view.setMinimumHeight(100);
                return view;
            }
        });
        Utils.setListViewHeightBasedOnChildren(list);
        // The expected 1004 is three rows of 100 (300), two dividers of 2 between them (4) and 700
        // more.
        assertEquals(1004, list.getLayoutParams().height);
    }

    @Test
    public void categoryClickRequestsThatCategorysFeed() {
        final Feed[] result = {null};
        View label = new View(activity);
        // The tag holds the category's display name; the request is expected to carry its slug, so
        // "Beauty Deals" becomes "beauty-deals".
        label.setTag("Beauty Deals");
        label.setOnClickListener(new OnCategoryClickListener(activity, new Callback<Feed>() {
            public void success(Feed feed, Response response) { result[0] = feed; }
            public void failure(RetrofitError error) { }
        }));
        label.performClick();
        // Retrofit answers on another thread, so the test waits until success has stored the feed.
        Wait.until(() -> result[0] != null);

        assertFalse(result[0].getPostsList().isEmpty());
        // Each returned post must list the tapped category among its categories.
        for (Post post : result[0].getPostsList()) {
            assertTrue(Arrays.asList(post.getCategories()).contains("Beauty Deals"));
        }
        assertEquals("beauty-deals", DataManager.get().getFeedParams().getCategoryValue());
    }

    @Test
    public void addressParamsAndUrlBuilder() {
        Location location = new Location("network");
        location.setLatitude(40.5);
        location.setLongitude(-3.25);
        // compose joins latitude and longitude with a comma under the "latlng" key, so 40.5 and
        // -3.25 give "40.5,-3.25".
        String latLng = new AdressParams(location).compose().get("latlng");
        assertEquals("40.5,-3.25", latLng);
        // In the URL the comma is encoded as %2C.
        assertEquals("http://h/geo?latlng=40.5%2C-3.25", UrlBuilder.buildUrl("http://h/geo", "latlng", latLng));
        // New pairs follow the query the URL already has, joined with &; a space is encoded as +,
        // so "a b" becomes "a+b".
        assertEquals("http://h/s?a=1&q=a+b&r=c",
                UrlBuilder.buildUrl("http://h/s?a=1", new String[]{"q", "r"}, new String[]{"a b", "c"}));
        ContentValues values = new ContentValues();
        values.put("n", 2);
        // A ContentValues integer is written as its decimal text, so 2 becomes "n=2".
        assertEquals("http://h/s?n=2", UrlBuilder.buildUrl("http://h/s", values));
    }

    @Test
    public void googlePlusClientConnectsOnLogin() {
        final int[] connected = {0};
        final GooglePlusClient client = new GooglePlusClient(activity, activity, new GoogleApiClient.ConnectionCallbacks() {
            public void onConnected(Bundle hint) { connected[0]++; }
            public void onConnectionSuspended(int cause) { }
        });
        // a failure that has no resolution (no network) leaves login to connect again
        client.onConnectionFailed(new ConnectionResult(ConnectionResult.NETWORK_ERROR, null));
        // After the unresolvable failure, login must still connect the client.
        client.login();
        Wait.until(() -> client.get().isConnected());
        // calls is how many times onConnected has run so far, which the next login must raise by
        // exactly 1.
        int calls = connected[0];
        assertTrue(calls > 0);
        // Once connected, login reports the connection at once.
        client.login();
        assertEquals(calls + 1, connected[0]);
    }

    @Test
    @Config(qualifiers = "hdpi")
    public void facebookLikeViewIsSizedInDp() {
        LikeView like = SocialFacebookClient.createFBLikeView(activity);
        // hdpi has a density of 1.5, so 150 pixels is 100 dp and a left padding of 12 pixels is 8
        // dp.
        assertEquals(150, like.getLayoutParams().height);
        assertEquals(12, like.getPaddingLeft());
    }
}
