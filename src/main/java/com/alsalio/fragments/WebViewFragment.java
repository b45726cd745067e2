/*
 * Shows a URL from the fragment arguments in a WebView, and hosts windows that its scripts open in
 * a second WebView laid over it. newInstance stores the URL under GIFT_URL_KEY. onCreateView then
 * inflates the layout, and initUI wires the clients and loads the URL before initWebView enables
 * cookies and script-opened windows. UriChromeClient creates the popup and drives the shared
 * progress bar. UriWebViewClient decides which navigations stay in the WebView and when the popup
 * closes, and JavaScriptInterface lets the popup page hand back its HTML for the same decision.
 * All of them share mWebviewPop and mContainer, and mWebviewPop is null while no popup is shown.
 */
package com.alsalio.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.alsalio.R;
import com.alsalio.activity.MainActivity;

public class WebViewFragment extends Fragment {
    private RelativeLayout mContainer;
    private WebView mWebviewPop, mWebview;
    private static final String GIFT_URL_KEY = "image_url";
    private static final String FACEBOOK_HOST = "m.facebook.com";
    private static final String FACEBOOK_BASE_CLOSE_PATH = "/dialog/oauth";
    private static final String FACEBOOK_CLOSE_PATH_WITHOUT_QUERY = FACEBOOK_BASE_CLOSE_PATH + "/read";
    ProgressBar mProgressBar;

    private final String[] mFacebookCloseQueries = {"app_token=", "access_token="};
    private final String[] mFacebookCheckHTMLCloseQueries = {"app_id=", "redirect_uri="};


    /**
     * Keeping the URL in the arguments Bundle rather than a field lets the framework restore it
     * when it recreates the fragment.
     */
    public static WebViewFragment newInstance(String url) {
        WebViewFragment webViewFragment = new WebViewFragment();
        Bundle args = new Bundle();
        args.putString(GIFT_URL_KEY, url);
        webViewFragment.setArguments(args);
        return webViewFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_webview, container, false);
        initUI(v);
        initWebView();
        return v;
    }

    /**
     * The CookieManager setting is process-wide, not per WebView. Multiple-window support together
     * with script-opened windows is what makes window.open reach UriChromeClient.onCreateWindow
     * instead of loading in the same view.
     */
    private void initWebView() {
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptCookie(true);
        WebSettings webSettings = mWebview.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportMultipleWindows(true);
    }

    private void initUI(View v){
        mProgressBar = (ProgressBar) v.findViewById(R.id.progress_line);
        mWebview = (WebView) v.findViewById(R.id.webview);
        mContainer = (RelativeLayout) v.findViewById(R.id.webview_frame);
        mWebview.setWebViewClient(new UriWebViewClient());
        mWebview.setWebChromeClient(new UriChromeClient());
        // With no arguments, getArguments() returns null and the resulting exception lands in the
        // catch, so the user sees a toast and the WebView stays blank.
        try {
            final String url = getArguments().getString(GIFT_URL_KEY);
            mWebview.loadUrl(url);
        }catch(Exception e){
            Toast.makeText(getContext(), getString(R.string.err_info_dialog), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Set only on mWebview, so progress events come from the main page, and popups come from its
     * scripts.
     */
    class UriChromeClient extends WebChromeClient {

        /**
         * Builds the popup, stretches it over the container, and hands it back through the
         * WebViewTransport in resultMsg; sending the message makes the opener's new window load
         * into it. Returning true tells WebView a window was created. Only the popup gets the
         * HTMLOUT bridge, which invokeJavascript relies on.
         */
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture,
                                      Message resultMsg) {
            mWebviewPop = new WebView(getContext());
            mWebviewPop.setVerticalScrollBarEnabled(false);
            mWebviewPop.setHorizontalScrollBarEnabled(false);
            mWebviewPop.setWebViewClient(new UriWebViewClient());
            WebSettings settings = mWebviewPop.getSettings();
            settings.setJavaScriptEnabled(true);
            mWebviewPop.addJavascriptInterface(new JavaScriptInterface(), "HTMLOUT");
            mWebviewPop.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            mContainer.addView(mWebviewPop);
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            transport.setWebView(mWebviewPop);
            resultMsg.sendToTarget();
            mProgressBar.setVisibility(View.VISIBLE);
            mProgressBar.setProgress(2);
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            // Reveals a hidden bar while loading and hides it at completion, e.g. 40 shows the bar
            // at 40, and 100 sets 100 and then hides it.
            if (newProgress < 100 && mProgressBar.getVisibility() == ProgressBar.GONE){
                mProgressBar.setVisibility(View.VISIBLE);
            }
            mProgressBar.setProgress(newProgress);
            if (newProgress == 100){
                mProgressBar.setVisibility(View.GONE);
            }
        }
        @Override
        public void onCloseWindow(WebView window) {

        }
    }

    /**
     * Shared by both WebViews, so URL rules and popup removal apply to the main page and the popup
     * alike.
     */
    private class UriWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String urlString) {
            final Uri uri = Uri.parse(urlString);
            if (uri.getScheme().equals("http") || uri.getScheme().equals("https")) {
                final String host = uri.getHost();

                if (host.equals(FACEBOOK_HOST)) {
                    return false;
                }
                // Leaving the Facebook flow closes the popup
                removePopupWindow();
                return false;
            }
            if (isAdded()) {
                final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlString));
                try {
                    startActivity(intent);
                } catch (final ActivityNotFoundException e) {
                    Log.w(getClass().getName(), e);
                    Toast.makeText(getActivity(), R.string.err_webview_dialog, Toast.LENGTH_LONG)
                            .show();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);

            // Decides after each load whether the login dialog is finished. A leading version
            // segment is stripped first, e.g. "/v2.8/dialog/oauth/read" becomes
            // "/dialog/oauth/read", which closes the popup. On "/dialog/oauth", a query starting
            // with app_token= or access_token= closes it. A query starting with app_id= or
            // redirect_uri=, or no query at all, asks the page for its HTML instead. Both loops
            // run, but after a close the HTML request does nothing, because mWebviewPop is null.
            final Uri uri = Uri.parse(url);
            String path;
            final String host = uri.getHost();

            if (host != null && host.equals(FACEBOOK_HOST) && ((path = uri.getPath()) != null)) {
                path = path.replaceFirst("^/v[0-9.]+/", "/");

                if (path.equals(FACEBOOK_CLOSE_PATH_WITHOUT_QUERY)) {
                    removePopupWindow();
                }

                if (path.equals(FACEBOOK_BASE_CLOSE_PATH)) {
                    final String query = uri.getQuery();

                    if (query != null) {
                        for (int i = 0; i < mFacebookCloseQueries.length; i++) {
                            if (query.startsWith(mFacebookCloseQueries[i])) {
                                removePopupWindow();
                                break;
                            }
                        }
                        for (int i = 0; i < mFacebookCheckHTMLCloseQueries.length; i++){
                            if (query.startsWith(mFacebookCheckHTMLCloseQueries[i])) {
                                invokeJavascript();
                                break;
                            }
                        }
                    }else {
                        invokeJavascript();
                    }
                }
            }
        }

        /**
         * The null check makes repeated calls harmless, since both closing paths in onPageFinished
         * may fire for one page.
         */
        private void removePopupWindow() {
            if (mWebviewPop != null){
                mWebviewPop.setVisibility(View.GONE);
                mContainer.removeView(mWebviewPop);
                mWebviewPop = null;
            }
        }

        /**
         * Wraps the html element's inner markup in '<head>' and '</head>' and passes it to
         * HTMLOUT.processHTML in the popup.
         */
        private void invokeJavascript() {
            if (mWebviewPop != null){
                mWebviewPop.loadUrl("javascript:window.HTMLOUT.processHTML('<head>'+" +
                        "document.getElementsByTagName('html')[0].innerHTML+'</head>');");
            }

        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        }

    }

    /**
     * Exposed to popup pages as window.HTMLOUT by onCreateWindow.
     */
    class JavaScriptInterface {

        @JavascriptInterface
        public void processHTML(final String html) {
            // Because the wrapper adds '<head>' before markup that itself starts with the head
            // element, a page whose head opens with a title keeps the popup, and any other page
            // closes it. Bridge calls arrive off the UI thread, so the view work is posted to it,
            // which requires the context to be a MainActivity.
            if (!html.startsWith("<head><head><title>")) {
                ((MainActivity)getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mWebviewPop != null){
                            mWebviewPop.setVisibility(View.GONE);
                            mContainer.removeView(mWebviewPop);
                            mWebviewPop = null;
                        }
                    }
                });
            }
        }
    }
}
