/*
 * Splash screen that runs startup setup, downloads the first page of the feed and then routes the
 * user on. onCreate runs init, tracking setup and getLocation on a worker thread and waits for it
 * to finish. onResume checks Play services and connectivity before it requests the feed. The feed
 * callback stores the formatted feed and its params in DataManager. getGCMRegID then starts the
 * registration service with the location fields when no registration id is stored, and
 * launchTransitionFlow opens either the main or the welcome screen. mPause, set in onStop, makes a
 * feed success that arrives late do nothing.
 */
package com.alsalio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.alsalio.R;
import com.alsalio.data.AppPreferences;
import com.alsalio.data.DataManager;
import com.alsalio.model.Feed;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.PauseCallback;
import com.alsalio.network.gcm.services.RegistrationIntentService;
import com.alsalio.network.params.FeedParams;
import com.alsalio.utils.GcmUtils;
import com.alsalio.utils.GoogleAnalyticsUtils;
import com.alsalio.utils.TuneUtils;
import com.alsalio.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * SplashActivity.
 * Start to Receive data feed. Initialize Mobile App Tracker.
 * Checking if google play services available. Initialize RegistrationIntentService
 */

public class SplashActivity extends NoActionBarBaseActivity {

    /**
     * Page size used both for the request and for the params stored with the feed, so later loads
     * keep the same limit.
     */
    public static final int REQUEST_LIMIT = 100;

    public static final String REQUEST_TAG = "com.alsalio:" + SplashActivity.class.getSimpleName();

    private static final String TAG = "SplashActivity";

    /**
     * Request code passed to the Play services error dialog.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private NetworkClient mNetworkClient;

    private String MAT_KEY;

    private String MAT_ID;

    private String SENDER_ID;

    /**
     * Shared with FeedDownloadListener; true from onStop until the next onStart, or after cancel.
     */
    private boolean mPause;

    private GoogleCloudMessaging mGCM;

    private Thread mThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        mNetworkClient = NetworkClient.get(this);
        GoogleAnalyticsUtils.initScreenTracking(this, GoogleAnalyticsUtils.SPLASH_ACTIVTY);
        // The setup runs on a separate thread, but join blocks onCreate until that thread ends, so
        // the work is done before onCreate returns.
        mThread = new Thread() {
            @Override
            public void run() {
                try {
                    SENDER_ID = getString(R.string.gcm_sender_id);
                    init();
                    initMAT();
                    getLocation();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };
        mThread.start();
        try {
            mThread.join();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The feed is requested only when Play services are present; otherwise checkPlayServices
        // has already shown a dialog or finished the activity.
        if(checkPlayServices()) {
            ConnectivityManager cm =(ConnectivityManager)getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);

            NetworkInfo networkInfo =cm.getActiveNetworkInfo();

            // With no connected, available network a dialog is shown, and pressing its button
            // finishes the activity.
            if(networkInfo != null && networkInfo.isConnected() && networkInfo.isAvailable()){
                initFeed();
            } else {
                showProviderDisabledMessage();
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPause = false;
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mThread.interrupt();
        mPause = true;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    /**
     * Runs on every onResume that passes the checks, so coming back to this screen requests the
     * feed again.
     */
    public void initFeed() {
        FeedParams params = new FeedParams();
        params.setLimit(REQUEST_LIMIT);
        mNetworkClient.getPosts(params, new FeedDownloadListener());
    }

    private void initMAT() {
        TuneUtils.onResume(this);
    }

    /**
     * Both branches finish the splash, so pressing back does not return to it.
     */
    private void launchTransitionFlow(){
        AppPreferences appPreferences = new AppPreferences(this);
        if(appPreferences.isLoggedIn()) {
            Utils.startMainActivity(this);
            finish();
        } else {
            startActivity(new Intent(this, WelcomeActivity.class));
            finish();
        }
    }

    /**
     * Returns true only on SUCCESS. An error the user can fix shows the resolution dialog; any
     * other error is logged and finishes the activity. Both of these cases return false.
     */
    private boolean checkPlayServices() {
        GoogleApiAvailability apiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = apiAvailability.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (apiAvailability.isUserResolvableError(resultCode)) {
                apiAvailability.getErrorDialog(this, resultCode, PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                finish();
            }
            return false;
        }
        return true;
    }

    private void showProviderDisabledMessage(){
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.dialog_header))
                .setMessage(getString(R.string.enable_network_provider_txt))
                .setCancelable(true)
                .setNegativeButton(getString(R.string.btn_ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(final DialogInterface dialog, @SuppressWarnings("unused") final int id) {
                                dialog.cancel();
                                finish();
                            }
                        });
        builder.create().show();
    }

    /**
     * A non-empty stored registration id skips registration. Otherwise the service is started with
     * the location and address fields, which may still be null if no fix has come in. Navigation
     * happens in both cases.
     */
    private void getGCMRegID(){
        String regid = GcmUtils.getRegistrationId(this);

        if (regid != null && !regid.isEmpty()) {
            launchTransitionFlow();
        } else {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            Bundle b = new Bundle();
            b.putParcelable("location", mLocation);
            b.putString("country", mCountry);
            b.putString("city", mCity);
            b.putString("state", mState);
            b.putString("state_full", mStateFull);
            b.putString("code", mCode);
            intent.putExtras(b);
            startService(intent);
            launchTransitionFlow();
        }
    }

    private class FeedDownloadListener implements PauseCallback<Feed> {

        public FeedDownloadListener() {
        }

        @Override
        public void success(Feed feed, Response response) {
            // While paused the success is ignored: no feed is stored and no navigation happens.
            if (!isCanceled()) {
                feed.formateFeed();
                FeedParams params = new FeedParams();
                params.setLimit(REQUEST_LIMIT);
                DataManager.get().setFeedParams(params);
                DataManager.get().setTransferingFeed(feed);
                getGCMRegID();
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            // A failed download still goes on to registration and navigation, but no feed is
            // stored in DataManager.
            getGCMRegID();
        }

        @Override
        public void cancel() {
            mPause = true;
        }

        @Override
        public boolean isCanceled() {
            return mPause;
        }
    }

}
