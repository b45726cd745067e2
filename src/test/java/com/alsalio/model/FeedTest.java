/*
 * Tests Feed.formateFeed and Feed's Parcelable round trip on feeds that Gson builds from JSON
 * strings. post() writes one post with default fields and pastes extra inside the same braces.
 * feed() wraps the posts with image bases and ad settings. The first test checks which posts
 * formateFeed keeps and the fields it derives. The second writes a formatted feed to a Parcel and
 * reads it back through CREATOR.
 */
package com.alsalio.model;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Parcel;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.view.View;

import com.alsalio.helpers.PostType;
import com.alsalio.helpers.URLSpanNoUnderline;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The feed rules the feed, details and push screens rest on: formateFeed and the Parcel round
 * trip of a feed.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {

    /** Keys in extra come later and win over the defaults. */
    private static String post(int id, String image, String title, String extra) {
        // extra must be empty or begin with a comma, because it is pasted straight after
        // post_category.
        return "{\"post_id\":" + id + ",\"post_title\":\"" + title + "\",\"post_image_prefix\":\"p/\","
                + "\"post_image_name\":\"" + image + "\",\"post_type\":\"post\",\"post_share\":\"0\","
                + "\"post_category\":[\"Deals\"]" + extra + "}";
    }

    private static Feed feed(String... posts) {
        StringBuilder json = new StringBuilder("{\"image_bases\":{\"post\":{\"original\":\"http://h/\","
                + "\"normal\":{\"ldpi\":\"n/\",\"mdpi\":\"n/\",\"hdpi\":\"n/\"}}},"
                + "\"adsSettings\":{\"adMobs\":\"1\",\"facebook\":\"2\"},\"feedAdsSettings\":{\"header\":\"adMob\","
                + "\"feed\":{\"facebook\":[\"4\"],\"adMobs\":[\"9\",\"13\"]}},\"post\":[");
        // TextUtils.join puts commas between the posts inside the post array, and the closing
        // brackets finish the JSON.
        return new Gson().fromJson(json.append(TextUtils.join(",", posts)).append("]}").toString(), Feed.class);
    }

    /**
     * A value for extra that makes a post a list post with one item. Like any extra, it begins
     * with a comma.
     */
    private static final String LIST = ",\"post_type\":\"list\",\"list\":[{\"list_title\":\"Item\","
            + "\"list_hyperlink\":\"http://h/1\"}]";

    @Test
    public void formateFeedKeepsCompletePostsAndSetsTheirFields() {
        // Six posts go in and three are expected to remain, in order: post 1 with a link, post 5
        // with a video and post 6 as a list. Post 2 with no image, post 3 with no title and post 4
        // with no link, video or list are expected to be dropped.
        Feed feed = feed(
                post(1, "a.png", "Link", ",\"post_hyperlink\":\"http://h/1\",\"post_share\":\"12\","
                        + "\"post_category\":[\"Deals\",\"Other\"],\"post_content\":\"<i>it</i> "
                        + "<a href='http://h/x'>link</a> <font color='#ff0000'>red</font>\""),
                post(2, "", "No image", ",\"post_hyperlink\":\"http://h/2\""),
                post(3, "c.png", "", ",\"post_hyperlink\":\"http://h/3\""),
                post(4, "d.png", "Nothing to open", ""),
                post(5, "e.png", "Video", ",\"video_link\":\"abc\",\"post_expired_date\":\"01/31/2020 23:59:59\","
                        + "\"post_category\":[\"Other\"]"),
                post(6, "f.png", "Expired list", LIST + ",\"post_expired_date\":\"01/31/2020 23:59:59\""));
        feed.formateFeed();

        List<Post> posts = feed.getPostsList();
        assertEquals(3, posts.size());
        Post link = posts.get(0), video = posts.get(1), list = posts.get(2);
        assertEquals(PostType.DEFAULT, link.getEnumPostType());
        assertTrue(link.getProperImage().startsWith("http://h/p/") && link.getProperImage().endsWith("/a.png"));
        assertEquals(View.VISIBLE, link.getCategoryVisability());
        // The category is the first category with " - " in front of it, and it is visible for this
        // post.
        assertEquals(" - Deals", link.getCategory());
        assertEquals("12 shares", link.getShareText().toString());
        Spanned share = (Spanned) link.getShareText();
        // The first StyleSpan ends at index 2, so it covers just the "12" of "12 shares".
        assertEquals(2, share.getSpanEnd(share.getSpans(0, share.length(), StyleSpan.class)[0]));

        // StringUtils: italic dropped, links without underline, the colour black.
        Spanned content = link.getSpannedContent();
        StyleSpan[] styles = content.getSpans(0, content.length(), StyleSpan.class);
        assertEquals(1, styles.length);
        assertEquals(Typeface.NORMAL, styles[0].getStyle());
        URLSpan url = content.getSpans(0, content.length(), URLSpan.class)[0];
        assertTrue(url instanceof URLSpanNoUnderline);
        assertEquals("http://h/x", url.getURL());
        assertEquals("link", content.subSequence(content.getSpanStart(url), content.getSpanEnd(url)).toString());
        assertEquals(Color.BLACK, content.getSpans(0, content.length(), ForegroundColorSpan.class)[0].getForegroundColor());

        // Post 5 has an expiry date that has already passed, so its type is EXPIRED rather than a
        // video type. Its category is hidden and its expiry date is shown. Post 6 has the same
        // date but stays LIST.
        assertEquals(PostType.EXPIRED, video.getEnumPostType());
        assertEquals(View.GONE, video.getCategoryVisability());
        assertEquals(View.VISIBLE, video.getmExpiredDateVisability());
        // With a share count of 0, the share text is the plain String "Share", not a count.
        assertEquals("Share", video.getShareText());
        assertEquals(PostType.LIST, list.getEnumPostType());
    }

    @Test
    public void feedWithAListPostSurvivesAParcel() {
        Feed feed = feed(post(7, "g.png", "List", LIST),
                post(8, "h.png", "Link", ",\"post_hyperlink\":\"http://h/8\",\"post_category_id\":[4]"));
        feed.formateFeed();

        Parcel parcel = Parcel.obtain();
        feed.writeToParcel(parcel, 0);
        // Rewinding to position 0 lets CREATOR read from the start of what writeToParcel wrote.
        parcel.setDataPosition(0);
        Feed back = Feed.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        Post list = back.getPostsList().get(0), link = back.getPostsList().get(1);
        assertEquals(7, list.getID());
        assertEquals(PostType.LIST, list.getEnumPostType());
        assertEquals("Item", list.getList().get(0).getTitle());
        assertEquals("http://h/1", list.getList().get(0).getHyperlink());
        assertEquals("http://h/8", link.getHyperlink());
        assertArrayEquals(new String[]{"Deals"}, link.getCategories());
        assertArrayEquals(new int[]{4}, link.getCategoriesId());
        // The derived image URL is compared with the one from before the parcel, so it must
        // survive writing and reading.
        assertEquals(feed.getPostsList().get(1).getProperImage(), link.getProperImage());
        assertEquals("1", back.getAdsSettings().getAdMobs());
        assertEquals("2", back.getAdsSettings().getFacebook());
        assertTrue(back.getFeedAdsSettings().isObjectCorrect());
        // After formatting and the round trip, each feed ad position reads one less than in the
        // JSON: 4 becomes 3, and 9 and 13 become 8 and 12.
        assertEquals(Arrays.asList(3), back.getFeedAdsSettings().getFeed().getFacebook());
        assertEquals(Arrays.asList(8, 12), back.getFeedAdsSettings().getFeed().getAdMobs());
    }
}
