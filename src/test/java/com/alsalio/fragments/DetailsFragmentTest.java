/*
 * Robolectric tests of a list post's details page. They open post 1038 from a freshly started
 * MainActivity using the helpers imported statically from DetailsPostFragmentTest. They tap the
 * post's image, title and list rows and read the URL that the in-app web view then loads. Click
 * counts come from the local ApiServer and add up across tests, so a test records the count first
 * and then waits for it to rise. A second test makes the web view's chrome client open a popup
 * window, then checks that a finished dialog page removes that popup.
 */
package com.alsalio.fragments;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import apiserver.ApiServer;

import static com.alsalio.fragments.DetailsPostFragmentTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Outbound link (job 12) from a list post's page, which shows its list items (job 11).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailsFragmentTest {

    /**
     * Counts the image clicks the local ApiServer has recorded for the post. Ids are compared as
     * strings because each recorded click maps "post_id" to a String, so the count is zero when no
     * record matches.
     */
    static int clicks(int postId) {
        int n = 0;
        for (Map<String, String> c : ApiServer.start().getImageClicks().toArray(new Map[0])) {
            n += String.valueOf(postId).equals(c.get("post_id")) ? 1 : 0;
        }
        return n;
    }

    /** Taps the view and returns the url that the in-app web view then loads; goes back. */
    static String open(MainActivity main, View view) {
        view.performClick();
        Wait.until(() -> true);
        WebView web = (WebView) shown(main).getView().findViewById(R.id.webview);
        String url = shadowOf(web).getLastLoadedUrl();
        // Going back closes the web view so the details page shows again. Callers fetch the pager
        // and page again afterwards rather than reuse the views they held.
        main.onBackPressed();
        Wait.until(() -> true);
        return url;
    }

    @Test
    public void imageTitleAndListItemOpenTheirLinkInTheWebView() {
        MainActivity main = startMain();
        // Recorded before opening the post, because the server's count includes clicks from
        // earlier tests.
        final int clicks = clicks(1038);
        ViewPager pager = openPost(main, 1038);
        View page = page(pager, pager.getCurrentItem());

        ViewGroup list = (ViewGroup) page.findViewById(R.id.post_list_layout);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(3, list.getChildCount());
        assertEquals("Free kids craft kit", text(list.getChildAt(1), R.id.txt_title));
        assertEquals("Saturday mornings", text(list.getChildAt(1), R.id.txt_text));

        assertEquals("http://127.0.0.1:8765/deal/1038", open(main, page.findViewById(R.id.img_post)));
        page = page(pager(main), pager(main).getCurrentItem());
        assertEquals("http://127.0.0.1:8765/deal/1038", open(main, page.findViewById(R.id.txt_title)));
        // The image tap and the title tap each report one click, hence the count plus two. The
        // later list-row tap is not counted here.
        Wait.until(() -> clicks(1038) == clicks + 2);

        page = page(pager(main), pager(main).getCurrentItem());
        list = (ViewGroup) page.findViewById(R.id.post_list_layout);
        // A list row opens its item's own link, which differs from the post's link opened by the
        // image and title.
        assertEquals("http://127.0.0.1:8765/deal/1038/2", open(main, list.getChildAt(1)));
    }

    /** A Facebook dialog's popup closes on the dialog's close path, whatever its API version. */
    @Test
    public void facebookDialogPopupClosesOnItsClosePath() {
        MainActivity main = startMain();
        main.onGiftClick("http://127.0.0.1:8765/deal/1038");
        Wait.until(() -> true);
        WebView web = (WebView) shown(main).getView().findViewById(R.id.webview);
        ViewGroup frame = (ViewGroup) shown(main).getView().findViewById(R.id.webview_frame);
        int children = frame.getChildCount();
        // A Message whose obj is a WebViewTransport is what onCreateWindow is handed for a new
        // window. The frame's child count from before the call gives the index of the popup it
        // adds.
        Message open = Message.obtain(new Handler(Looper.getMainLooper()));
        open.obj = web.new WebViewTransport();
        shadowOf(web).getWebChromeClient().onCreateWindow(web, false, true, open);
        WebView popup = (WebView) frame.getChildAt(children);

        // When the dialog's close page finishes loading, the client must take the popup out of the
        // frame, bringing the child count back to its earlier value.
        shadowOf(popup).getWebViewClient().onPageFinished(popup, "https://m.facebook.com/v10.0/dialog/oauth/read");
        assertEquals(children, frame.getChildCount());
    }
}
