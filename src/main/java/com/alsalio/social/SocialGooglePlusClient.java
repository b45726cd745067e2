/*
 * Drives Google+ sign-in and sharing through a GoogleApiClient tied to the host activity's
 * lifecycle. The activity must forward onCreate, onStart, onStop, onSaveInstanceState and
 * onActivityResult. A sign-in click sets mSignInClicked. Connection failures are stored in
 * mConnectionResult and, while that flag is set, resolved through a resolution screen whose
 * request code 1001 returns to onActivityResult, which reconnects. onConnected then reads the
 * profile and hands it to the activity; mResolvingError keeps connect() from running while a
 * resolution is open.
 */
package com.alsalio.social;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentSender;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.alsalio.model.Post;

public class SocialGooglePlusClient implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	private static final String STATE_RESOLVING_ERROR = "resolving_error";
	public static final String SOCIAL_CLIENT = "GPlus";

	private boolean mSignInClicked = false;

	private Activity mActivity;
	private SocialCallBack mLoginCallBack;

	private GoogleApiClient mGoogleApiClient;

	private static final int REQUEST_RESOLVE_ERROR = 1001;
	private static final String DIALOG_ERROR = "dialog_error";
	private boolean mResolvingError = false;
	private ConnectionResult mConnectionResult;

	/**
	 * If the activity does not implement SocialCallBack, the cast error is logged and
	 * mLoginCallBack stays null.
	 */
	public SocialGooglePlusClient(Activity activity) {
		this.mActivity = activity;

		try {
			mLoginCallBack = (SocialCallBack) activity;
		} catch (ClassCastException e) {
			Log.e("SocialGPlusClient", e.getMessage());
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		// Restoring the flag after the activity is recreated stops onStart from reconnecting while
		// an earlier resolution is still open.
		mResolvingError = savedInstanceState != null
				&& savedInstanceState.getBoolean(STATE_RESOLVING_ERROR, false);

		// Initializing google plus api client
		mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
				.addConnectionCallbacks(this)
				.addOnConnectionFailedListener(this)
				.addApi(Plus.API, Plus.PlusOptions.builder().build())
				.addScope(Plus.SCOPE_PLUS_LOGIN)
				.addScope(Plus.SCOPE_PLUS_PROFILE).build();
	}

	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean(STATE_RESOLVING_ERROR, mResolvingError);
	}

	/**
	 * Skipped while a resolution is pending. onActivityResult reconnects once the resolution
	 * returns.
	 */
	public void onStart() {
		if (!mResolvingError) {
			mGoogleApiClient.connect();
		}
	}

	public void onStop() {
		if (mGoogleApiClient.isConnected()) {
			mGoogleApiClient.disconnect();
		}
	}

	/* starts the resolution of the last failed connection, if it has one */
	private void resolveSignInError() {
		try {
			if (mConnectionResult.hasResolution()) {
				try {
					// Set before the resolution starts, so that onStart, signInWithGplus and
					// onConnectionFailed do not act while the resolution screen is open.
					mResolvingError = true;
					mConnectionResult.startResolutionForResult(mActivity,
							REQUEST_RESOLVE_ERROR);
				} catch (IntentSender.SendIntentException e) {
					mResolvingError = false;
					// We only resolve an error if the user has clicked the
					// "Sign in" button.
					// We don't automatically attempt to resolve an error if our
					// connection fails.
					mGoogleApiClient.connect();
				}
			}
		} catch (NullPointerException e) {
		}

	}

	public void logout() {
		// Clears the default account before revoking access. The revoke result is ignored.
		Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient).setResultCallback(new ResultCallback<Status>() {
           @Override
           public void onResult(Status status) {
           }
        });
	}

	@Override
	public void onConnected(Bundle connectionHint) {
		// Only a connection that follows a sign-in request reads the profile. An automatic connect
		// from onStart does not.
		if (mSignInClicked) {
			getProfileInformation();
			mSignInClicked = false;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// Reconnects right away after any suspension, whatever the cause.
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// A failure with no resolution only shows the Play services error dialog.
		// mConnectionResult is not updated for it.
		if (!result.hasResolution()) {
			// show error dialog
			if (mActivity != null) {
				GooglePlayServicesUtil
						.getErrorDialog(result.getErrorCode(), mActivity, 0)
						.show();
			}
			return;
		}

		// New failures are ignored while a resolution is running. Otherwise the result is kept, so
		// a later sign-in click can resolve it.
		if (!mResolvingError) {
			mConnectionResult = result;
			if (mSignInClicked) {
				resolveSignInError();
			}
		}
	}

	public void signInWithGplus() {
		// When already connected, the profile is read directly. While connecting or resolving, the
		// click is ignored.
		if (mGoogleApiClient.isConnected()) {
			getProfileInformation();
		} else if (!mGoogleApiClient.isConnecting() && !mResolvingError) {
			mSignInClicked = true;
			resolveSignInError();
		}
	}

	private void getProfileInformation() {
		String firstName;
		String lastName;
		String email;
		String gender;
		String id;
		String birthday;

		try {
			// Null when the client has no signed-in person, in which case only a toast appears.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				id = currentPerson.getId();
				// The display name is split on spaces: "Ann Lee Smith" gives first "Ann", last
				// "Smith"; a one-word name has an empty last name.
				String[] names = currentPerson.getDisplayName().split(" ");
				firstName = names[0];
				lastName = names.length > 1 ? names[names.length - 1] : "";
				// The email comes from the account name, not from the Person record.
				email = Plus.AccountApi.getAccountName(mGoogleApiClient);
				gender = currentPerson.getGender() == 0 ? "female" : "male";
				birthday = currentPerson.getBirthday();

				SocialProfile profile = new SocialProfile();

				profile.setId(id);
				profile.setName(firstName);
				profile.setLastName(lastName);
				profile.setDateOfBirth(birthday);
				profile.setEmail(email);
				profile.setGender(gender);

				mLoginCallBack.onSocialLoggedIn(profile, SOCIAL_CLIENT);

			} else {
				Toast.makeText(mActivity.getApplicationContext(),
						"Cannot get information", Toast.LENGTH_LONG).show();
			}

		} catch (Exception e) {
			// Any failure while reading, such as a null display name, is printed and shown as the
			// same toast.
			e.printStackTrace();
			Toast.makeText(mActivity.getApplicationContext(),
					"Cannot get information", Toast.LENGTH_LONG).show();
		}

	}

	public void onActivityResult(int requestCode, int responseCode, Intent intent) {
		// Only the resolution request is handled here. The share intent started with request code
		// 0 is not.
		if (requestCode == REQUEST_RESOLVE_ERROR) {
			mResolvingError = false;

			// A cancelled or failed resolution clears the sign-in flag, so the reconnect below
			// will not read the profile even if it succeeds.
			if (responseCode != Activity.RESULT_OK) {
				mSignInClicked = false;
			}

			// Avoids a second connect call when the client is already connecting or connected.
			if (!mGoogleApiClient.isConnecting()
					&& !mGoogleApiClient.isConnected()) {

				mGoogleApiClient.connect();
			}
		}
	}

	public void share(Post post) {
		// Shares the post title as text and the post's share link as the content URL.
		Intent shareIntent = new PlusShare.Builder(mActivity)
				.setType("text/plain").setText(post.getTitle())
				.setContentUrl(Uri.parse(post.getPostShareLink())).getIntent();

		mActivity.startActivityForResult(shareIntent, 0);
	}
}
