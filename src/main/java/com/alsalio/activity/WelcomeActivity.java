/*
 * Sign-in screen with Facebook, Google Plus, email sign-up and skip. A social login arrives in
 * onSocialLoggedIn, which builds SignUpParams from the profile. Without an email it logs in
 * locally at once; with one, CompileParamsAndSignUp adds location data on a background thread and
 * sends the login request. OnLoggedInListener either shows the server's error or calls
 * makeAppLoggedIn, which saves the profile and opens the main screen. mPause, set in onStop, makes
 * network callbacks that arrive late do nothing. The progress dialog is created in onResume and
 * cleared in onPause.
 */
package com.alsalio.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;
import com.alsalio.R;
import com.alsalio.data.AppPreferences;
import com.alsalio.model.ErrorObj;
import com.alsalio.model.Profile;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.PauseCallback;
import com.alsalio.network.ResponseHandler;
import com.alsalio.network.params.SignUpParams;
import com.alsalio.social.SocialCallBack;
import com.alsalio.social.SocialFacebookClient;
import com.alsalio.social.SocialGooglePlusClient;
import com.alsalio.social.SocialProfile;
import com.alsalio.utils.GcmUtils;
import com.alsalio.utils.GoogleAnalyticsUtils;
import com.alsalio.utils.ParseUtils;
import com.alsalio.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Welcome Activity for logging in social networks or other user choise.
 */

public class WelcomeActivity  extends NoActionBarBaseActivity implements View.OnClickListener,
        SocialCallBack {

    public static String TAG = WelcomeActivity.class.getSimpleName();

    public static final String REQUEST_TAG = "com.alsalio:" + WelcomeActivity.class.getSimpleName();

    SocialFacebookClient mFBClient;

    SocialGooglePlusClient mGPlusClient;

    private ProgressDialog mProgressDialog;

    /**
     * Shared with OnLoggedInListener; true from onStop until the next onStart, or after cancel.
     */
    private boolean mPause;

    /**
     * Params of the latest sign-up; makeAppLoggedIn builds the saved Profile from them.
     */
    private SignUpParams mParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location request starts here, so the fields may be filled by the time the user signs
        // in; if no fix arrives they stay null.
        init();
        getLocation();
        GoogleAnalyticsUtils.initScreenTracking(this, GoogleAnalyticsUtils.WELCOME_ACTIVTY);
        /** Facebook */
        mFBClient = new SocialFacebookClient(this);
        mFBClient.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        /** GPlus */
        mGPlusClient = new SocialGooglePlusClient(this);

        mGPlusClient.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mPause = false;
        mGPlusClient.onStart();
        GoogleAnalytics.getInstance(this).reportActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mPause = true;
        mGPlusClient.onStop();
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        mFBClient.onResume();

        // A new dialog is made on each resume because onPause dismisses it and drops the
        // reference; the show and dismiss helpers ignore a null dialog.
        mProgressDialog = new ProgressDialog(this);
        mProgressDialog.setMessage(getResources().getString(R.string.action_sign_in));
        findViewById(R.id.btn_facebook).setOnClickListener(this);

        findViewById(R.id.btn_google_plus).setOnClickListener(this);

        findViewById(R.id.btn_sign_up).setOnClickListener(this);

        findViewById(R.id.btn_skip).setOnClickListener(this);


    }

    @Override
    protected void onPause() {
        super.onPause();
        mFBClient.onPause();
        dismissProgressDialog();
        mProgressDialog = null;

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mGPlusClient.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // GPlus
        mGPlusClient.onActivityResult(requestCode, resultCode, data);
        // Facebook
        mFBClient.onActivityResult(requestCode, resultCode, data);

        // 555 is the request code used for LoginActivity, so a successful result from it also
        // closes this screen.
        if(resultCode == RESULT_OK && requestCode == 555){
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_sign_up:
                startActivityForResult(new Intent(this, LoginActivity.class), 555);
                break;
            case R.id.btn_facebook:
                mFBClient.onLogin();
                break;
            case R.id.btn_google_plus:
                mGPlusClient.signInWithGplus();
                break;
            case R.id.btn_skip:
                // Skip opens the main screen without saving a login, and this activity stays open.
                Utils.startMainActivity(this);
                break;
        }
    }


    @Override
    public void onSocialLoggedIn(SocialProfile profile, String client) {
        String fname = profile.getName();
        String lname = profile.getLastName();
        String email = profile.getEmail();
        String gender = profile.getGender();
        // Uses the fake registration id when no real one is stored; if both are empty, the null or
        // empty stored value is sent.
        String regId = GcmUtils.getRegistrationId(this);
        if(regId == null || regId.isEmpty()){
            String fakeId = GcmUtils.getFakeRegistrationId(this);
            if(fakeId != null && !fakeId.isEmpty()){
                regId = fakeId;
            }
        }

        mParams = new SignUpParams(fname, lname, regId);

        if(profile.getDateOfBirth() != null){
            mParams.setDateOfBirth(profile.getDateOfBirth());
        }

        // Any client other than Facebook is treated as Google Plus.
        if(client.equals(SocialFacebookClient.SOCIAL_CLIENT)){
            mParams.setFacebookId(profile.getId());
        } else {
            mParams.setGoogleId(profile.getId());
        }

        // Only the exact values "female" and "male" map to f and m; any other value leaves gender
        // unset.
        if(gender != null) {
            if (gender.equals("female")) {
                mParams.setGender("f");
            } else if (gender.equals("male")) {
                mParams.setGender("m");
            }
        }


        // With no email, no server request is made and the user is logged in only locally.
        if(email == null) {
            makeAppLoggedIn();
        } else {
            mParams.setEmail(email);
            new CompileParamsAndSignUp().execute(mParams);
        }
    }

    private void dismissProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    private void showProgressDialog() {
        if(mProgressDialog != null) {
            mProgressDialog.show();
        }
    }

    private class CompileParamsAndSignUp extends AsyncTask<SignUpParams, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showProgressDialog();
        }

        @Override
        protected Boolean doInBackground(SignUpParams... params) {

            // Returns false only when no params were passed. With no location, the request still
            // goes out, just without zip code or coordinates.
            if(params != null) {

                SignUpParams param = params[0];

                if(mLocation != null && param != null) {
                    String zip = mCode;
                    // The zip code is added only when Utils.isUsaZip accepts the lowercased postal
                    // code.
                    if (Utils.isUsaZip(zip)) {
                        param.setZipCode(zip);
                    }
                    param.setLatitude(String.valueOf(mLocation.getLatitude()));
                    param.setLongitude(String.valueOf(mLocation.getLongitude()));
                } else if(param == null){
                    return false;
                }

                mParams = param;

                // The result of the login call goes to OnLoggedInListener; returning true here
                // means only that the request was started.
                NetworkClient.get(WelcomeActivity.this).login(param, new OnLoggedInListener());

            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean wasSend) {
            super.onPostExecute(wasSend);
            // On false, the dialog closes and a failure toast is shown. On true, the dialog stays
            // up until the listener responds.
            if(!wasSend){
                dismissProgressDialog();
                Toast.makeText(WelcomeActivity.this, getResources().getString(R.string.fail),
                        Toast.LENGTH_LONG).show();
            }
        }
    }

    private class OnLoggedInListener implements PauseCallback<JsonObject> {

        @Override
        public void success(JsonObject jsonObject, Response response) {
            if(!isCanceled()) {
                // A response that parses into an ErrorObj with error details counts as a
                // rejection; any other response counts as success.
                ErrorObj errorObj = new ResponseHandler<ErrorObj>(jsonObject.toString(), ErrorObj.class).getObject();

                // Registration data goes to Parse before the error check, so it is also sent for
                // rejected sign-ups.
                ParseUtils.sendRegData(mParams);

                if (errorObj != null && errorObj.getErrorDetails() != null) {
                    dismissProgressDialog();
                    Toast.makeText(WelcomeActivity.this, errorObj.getErrorDetails().getMessage(),
                            Toast.LENGTH_LONG).show();
                } else {
                    makeAppLoggedIn();
                }
            }
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            if(!isCanceled()) {
                dismissProgressDialog();
                Toast.makeText(WelcomeActivity.this, getString(R.string.error_network),
                        Toast.LENGTH_LONG).show();
            }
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

    /**
     * Also called straight from onSocialLoggedIn when there is no email; mParams then holds the
     * profile data without location.
     */
    public void makeAppLoggedIn() {
        AppPreferences appPreferences = new AppPreferences(this);
        Profile profile = new Profile(mParams);
        appPreferences.setLoggedIn(profile);

        dismissProgressDialog();

        Utils.startMainActivity(this);

        // Finishing takes the welcome screen off the back stack.
        finish();

    }
}
