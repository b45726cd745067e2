/*
 * Collects a sign-up form (first and last name, email, zip code and gender), checks it, and sends
 * it through NetworkClient.login with a callback object. The click listener builds SignUpParams
 * from the fields, a registration id and the inherited location if there is one, then shows a
 * progress dialog. OnLoggedInListener dismisses that dialog. On a response without error details
 * it passes the same params to ParseUtils, stores a logged-in profile and opens the main activity.
 * The mPause flag is cleared in onStart and set in onStop or cancel, and the callback shares it,
 * so results that arrive while the activity is stopped show nothing.
 */
package com.alsalio.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.gson.JsonObject;
import com.alsalio.R;
import com.alsalio.data.AppPreferences;
import com.alsalio.dialogs.ActivityProgressDialog;
import com.alsalio.model.ErrorObj;
import com.alsalio.model.Profile;
import com.alsalio.network.ErrorHandler;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.PauseCallback;
import com.alsalio.network.ResponseHandler;
import com.alsalio.network.params.SignUpParams;
import com.alsalio.utils.GcmUtils;
import com.alsalio.utils.GoogleAnalyticsUtils;
import com.alsalio.utils.ParseUtils;
import com.alsalio.utils.Utils;

import retrofit.RetrofitError;
import retrofit.client.Response;

public class LoginActivity extends NoActionBarBaseActivity {

    public static String TAG = "LoginActivity";

    private Button mSignUpBtn;
    private RadioButton mMaleBtn, mFemaleBtn;
    private EditText mFirstNameTxt, mLastNameTxt, mEmailTxt, mZipCodeTxt;
    private Resources mResources;
    public static final String REQUEST_TAG = "com.alsalio:LoginActivity";

    /**
     * Kept as a field because the success callback later passes these same params to ParseUtils.
     */
    private SignUpParams mParams;

    private String mDateOfBirth;

    /**
     * True while the activity is stopped; the login callback reads it through isCanceled to skip
     * toasts and navigation.
     */
    private boolean mPause;

    private ActivityProgressDialog mActivityProgressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        getLocation();
        GoogleAnalyticsUtils.initScreenTracking(this,GoogleAnalyticsUtils.LOGIN_ACTIVTY);
        // The layout must be set before initUI, because findViewById only finds views in the
        // content view; mResources must be set before validateFields reads error strings from it.
        setContentView(R.layout.activity_login);
        mResources = getResources();
        initUI();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new dialog is created on every resume, so onPause has one to dismiss.
        mActivityProgressDialog = new ActivityProgressDialog(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mActivityProgressDialog.dismiss();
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

        mPause = true;
        GoogleAnalytics.getInstance(this).reportActivityStop(this);
    }

    private void initUI() {
        mFirstNameTxt = (EditText) findViewById(R.id.edit_fname);
        mLastNameTxt = (EditText) findViewById(R.id.edit_lname);
        mEmailTxt = (EditText) findViewById(R.id.edit_email);
        mZipCodeTxt = (EditText) findViewById(R.id.edit_zip);

        mSignUpBtn = (Button) findViewById(R.id.btn_sign_up);
        mSignUpBtn.setOnClickListener(new OnSignUpClicked());

        mFemaleBtn = (RadioButton) findViewById(R.id.radioButton_female);
        mMaleBtn = (RadioButton) findViewById(R.id.radioButton_male);
    }

    /**
     * Runs every check without stopping at the first failure, so each invalid field is marked at
     * once. For example, a first name "A" fails the two-character minimum while "Al" passes, and a
     * zip "123" fails the four-character minimum.
     */
    private boolean validateFields() {
        boolean isValid = true;
        if (mFirstNameTxt.getText() == null ||
                mFirstNameTxt.getText().toString().length() < 2) {
            mFirstNameTxt.setError(mResources.getString(R.string.error));
            isValid = false;
        }
        if (mLastNameTxt.getText() == null ||
                mLastNameTxt.getText().toString().length() < 2) {
            mLastNameTxt.setError(mResources.getString(R.string.error));
            isValid = false;
        }
        if (mEmailTxt.getText() == null ||
                !mEmailTxt.getText().toString().matches(Patterns.EMAIL_ADDRESS.pattern())) {
            mEmailTxt.setError(mResources.getString(R.string.error_email));
            isValid = false;
        }
        if (mZipCodeTxt.getText() == null ||
                mZipCodeTxt.getText().toString().length() < 4
                ) {
            mZipCodeTxt.setError(mResources.getString(R.string.error_zip));
            isValid = false;
        }
        // Gender has no text field to mark, so a missing choice is reported with a toast.
        if (!mFemaleBtn.isChecked() && !mMaleBtn.isChecked()) {
            Toast.makeText(LoginActivity.this, getString(R.string.bad_gender), Toast.LENGTH_LONG).show();
            isValid = false;
        }
        return isValid;
    }

    private void fillFields(Profile profile) {
        mFirstNameTxt.setText(profile.getFirstName());
        mLastNameTxt.setText(profile.getLastName());
        mEmailTxt.setText(profile.getEmail());
    }

    private class OnSignUpClicked implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            /* login request*/
            if (validateFields()) {
                String fname = mFirstNameTxt.getText().toString();
                String lname = mLastNameTxt.getText().toString();
                // Validation requires one button to be checked, so by the time the request is
                // built gender is "m" or "f".
                String gender = "";
                if (mMaleBtn.isChecked()) {
                    gender = "m";
                } else if (mFemaleBtn.isChecked()) {
                    gender = "f";
                }
                // fall back to the fake registration id when there is no GCM one
                String regId = GcmUtils.getRegistrationId(LoginActivity.this);
                if (regId == null || regId.isEmpty()){
                    String fakeId = GcmUtils.getFakeRegistrationId(LoginActivity.this);
                    if (fakeId != null && !fakeId.isEmpty()){
                        regId = fakeId;
                    }
                }
                // If both the registration id and the fake id are null or empty, regId is passed
                // on unchanged.
                mParams = new SignUpParams(fname, lname,regId);
                mParams.setEmail(mEmailTxt.getText().toString());
                mParams.setZipCode(mZipCodeTxt.getText().toString());

                mParams.setGender(gender);
                // mLocation belongs to the base activity; when it is null the coordinates are left
                // out, otherwise they are sent as decimal strings.
                if (mLocation != null){
                    mParams.setLatitude(String.valueOf(mLocation.getLatitude()));
                    mParams.setLongitude(String.valueOf(mLocation.getLongitude()));
                }

                // The dialog stays up until the callback dismisses it on success, on failure or
                // after an exception.
                mActivityProgressDialog.show();

                NetworkClient
                        .get(LoginActivity.this)
                        .login(mParams,new OnLoggedInListener());
            }
        }
    }

    private class OnLoggedInListener implements PauseCallback<JsonObject> {

            @Override
            public void success(JsonObject jsonObject, Response response) {
                try {
                    // Dismissed before the cancel check, so the dialog is closed even when the
                    // result is then ignored.
                    dismissProgressDialog();
                    if (!isCanceled()) {
                        // The response body is parsed again as ErrorObj; a null object, or one
                        // without error details, counts as a successful sign-up.
                        ErrorObj errorObj = new ResponseHandler<ErrorObj>(jsonObject.toString(), ErrorObj.class).getObject();
                        if (errorObj == null || errorObj.getErrorDetails() == null) {
                            ParseUtils.sendRegData(mParams);
                            AppPreferences preferences = new AppPreferences(LoginActivity.this);
                            preferences.setLoggedIn(new Profile());
                            Utils.startMainActivityInClearTask(LoginActivity.this);
                            // The result is set and this screen finishes only after the main
                            // activity has been started.
                            setResult(RESULT_OK);
                            finish();
                        } else {
                            Toast.makeText(LoginActivity.this, errorObj.getErrorDetails().getMessage(), Toast.LENGTH_LONG).show();
                            ErrorHandler.logError(errorObj.getErrorDetails().getMessage());
                        }
                    }
                }catch (Exception ex){
                    dismissProgressDialog();
                    Toast.makeText(LoginActivity.this,ex.getMessage(), Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void failure(RetrofitError retrofitError) {
                dismissProgressDialog();
                // The error toast appears only while the activity is not stopped.
                if (!isCanceled()) {
                    Toast.makeText(LoginActivity.this, retrofitError.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            @Override
            public void cancel() {
                // Cancelling reuses the activity's pause flag, so isCanceled stays true until the
                // next onStart clears it.
                mPause = true;
            }
            @Override
            public boolean isCanceled(){
                return mPause;
            }
    }

    private void dismissProgressDialog(){
        // Guards against a callback arriving before onResume has created the dialog.
        if (mActivityProgressDialog != null){
            mActivityProgressDialog.dismiss();
        }
    }
}
