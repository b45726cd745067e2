/*
 * Robolectric test of the share buttons on a feed row and on a details page. After each tap, the
 * intent of the activity it started is read from the activity's shadow. Each tap must also raise
 * the local ApiServer's share tally for the post and the post's post_share field by one. Both
 * counts are recorded first because they add up across tests.
 */
package com.alsalio.helpers;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.activity.MainActivity;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apiserver.ApiServer;

import static com.alsalio.fragments.DetailsPostFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Share (job 13): Facebook, Pinterest, email and SMS from a feed row and from the details.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareHelperTest {

    static int shares(int postId) {
        // The server's tally has no entry for a post that was never shared, so null counts as
        // zero.
        Integer n = ApiServer.start().getShares().get(postId);
        return n == null ? 0 : n;
    }

    static int postShare(int postId) {
        for (JsonObject post : ApiServer.start().getPosts()) {
            if (post.get("post_id").getAsInt() == postId) {
                // post_share is held as a string in the post JSON and is parsed here. A post id
                // that is not found gives -1.
                return Integer.parseInt(post.get("post_share").getAsString());
            }
        }
        return -1;
    }

    /** Taps the view and returns the intent it started. */
    static Intent tap(MainActivity main, View row, int id) {
        row.findViewById(id).performClick();
        // getNextStartedActivity takes the intent off the shadow's queue, so each tap reads only
        // its own intent.
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void feedRowAndDetailsShareAndTheServerCountsIt() {
        MainActivity main = startMain();
        final int shares = shares(1001);
        final int postShare = postShare(1001);

        // Row 0 is the header (ad) row; row 1 the first post.
        final RecyclerView feed = (RecyclerView) main.findViewById(R.id.feed_recycleview);
        // The test scrolls first and then waits, because findViewHolderForAdapterPosition gives
        // null until row 1 is bound.
        feed.scrollToPosition(1);
        Wait.until(() -> feed.findViewHolderForAdapterPosition(1) != null);
        View row = feed.findViewHolderForAdapterPosition(1).itemView;
        assertEquals("25% off mascara this weekend", text(row, R.id.txt_title));

        Intent fb = tap(main, row, R.id.txt_share_facebook);
        assertEquals("com.facebook.FacebookActivity", fb.getComponent().getClassName());
        Intent pin = tap(main, row, R.id.txt_share_pin);
        // Pinterest sharing goes through a chooser that wraps an ACTION_SEND intent.
        assertEquals(Intent.ACTION_CHOOSER, pin.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) pin.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        Intent email = tap(main, row, R.id.txt_share_email);
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertEquals("25% off mascara this weekend", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("http://127.0.0.1:8765/share/1001", email.getStringExtra(Intent.EXTRA_TEXT));
        Intent sms = tap(main, row, R.id.txt_share_message);
        // SMS uses a bare sms: uri and carries the share link in the sms_body extra.
        assertEquals("sms:", sms.getDataString());
        assertEquals("http://127.0.0.1:8765/share/1001", sms.getStringExtra("sms_body"));
        // Four taps give four shares in the server's tally, and post_share grows by the same four.
        Wait.until(() -> shares(1001) == shares + 4);
        assertEquals(postShare + 4, postShare(1001));

        final int detailsShares = shares(1004);
        ViewPager pager = openPost(main, 1004);
        // The details page uses the same share button id, looked up on its current page.
        Intent fromDetails = tap(main, page(pager, pager.getCurrentItem()), R.id.txt_share_facebook);
        assertEquals("com.facebook.FacebookActivity", fromDetails.getComponent().getClassName());
        Wait.until(() -> shares(1004) == detailsShares + 1);
    }
}
