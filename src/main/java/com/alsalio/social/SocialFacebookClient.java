/*
 * Wraps Facebook login and link sharing for a hosting activity. The activity type fixes the mode.
 * A WelcomeActivity gets a login callback that fetches the user's profile and passes it back to
 * the activity as a SocialCallBack. Any other activity gets a share dialog. The host must call
 * onCreate before onLogin or share, forward onActivityResult so the SDK callbacks fire, and call
 * onResume and onPause for app-event logging.
 */
package com.alsalio.social;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.widget.AbsListView;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.LikeView;
import com.facebook.share.widget.ShareDialog;
import com.alsalio.R;
import com.alsalio.activity.WelcomeActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFacebookClient {

	public static final String SOCIAL_CLIENT = "Facebook";

	private Activity mActivity;
	private Context ctx;
	private String mApplicationId;
	/**
	 * Read permissions requested at login. They cover the profile fields asked for in the Graph
	 * request below.
	 */
	private static final List<String> PERMISSIONS = new ArrayList<String>() {
		{
			add("email");
			add("public_profile");
			add("user_birthday");
		}
	};

	/**
	 * Created in onCreate. onActivityResult dispatches through it, so forwarding a result before
	 * onCreate has run fails.
	 */
	CallbackManager mCallbackManager;

	private SocialCallBack mLoginCallBack;

	private static final String EMAIL_KEY = "email";

	private static final String FIRST_NAME_KEY = "first_name";

	private static final String LAST_NAME_KEY = "last_name";

	private static final String ID_KEY = "id";

	private static final String GENDER_KEY = "gender";

	private static final String BIRTHDAY_KEY = "birthday";

	/**
	 * Only a WelcomeActivity is cast to SocialCallBack. For any other activity, mLoginCallBack
	 * stays null and no login callback is registered.
	 */
	public SocialFacebookClient(Activity activity) {

		ctx = activity;
		mActivity = activity;
		if (mActivity instanceof WelcomeActivity) {
			mLoginCallBack = (SocialCallBack) activity;
		}
	}

	public void onCreate(Bundle savedInstanceState) {

		mCallbackManager = CallbackManager.Factory.create();
		if (mActivity instanceof WelcomeActivity) {
			registerLoginCallback();
		} else {
			registerShareCallback();
		}
	}

	public void onResume() {
		AppEventsLogger.activateApp(mActivity);
	}

	public void onPause() {
		AppEventsLogger.deactivateApp(mActivity);
	}

	/**
	 * Created only for hosts that are not a WelcomeActivity, in registerShareCallback. share()
	 * uses it, so with a WelcomeActivity host it is null.
	 */
	ShareDialog shareDialog;

	/**
	 * Only errors are reported, as a long toast. Cancel and success do nothing.
	 */
	private FacebookCallback<Sharer.Result> shareCallback = new FacebookCallback<Sharer.Result>() {
		@Override
		public void onCancel() {

		}

		@Override
		public void onError(FacebookException error) {
			Toast.makeText(mActivity, error.getMessage(), Toast.LENGTH_LONG).show();
		}

		@Override
		public void onSuccess(Sharer.Result result) {
		}

	};

	private void registerShareCallback() {
		shareDialog = new ShareDialog(mActivity);
		shareDialog.registerCallback(mCallbackManager, shareCallback);
	}

	private void registerLoginCallback() {
		// The login result arrives through mCallbackManager once the host forwards
		// onActivityResult.
		LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
					@Override
                    public void onSuccess(LoginResult loginResult) {
						final SocialProfile socialProfile = new SocialProfile();
						
						// Asks the Graph API for the signed-in user's own profile, using the
						// access token from this login. The reply is handled asynchronously.
						GraphRequest request = GraphRequest.newMeRequest(
							loginResult.getAccessToken(),
							new GraphRequest.GraphJSONObjectCallback() {
								@Override
								public void onCompleted(JSONObject object, GraphResponse response) {
									try {
										// Each field is read in its own try block. A missing field
										// is logged and skipped, while the other fields are still
										// copied into the profile.
										try {
											if (object.getString(FIRST_NAME_KEY) != null) {
												socialProfile.setName(object.getString(FIRST_NAME_KEY));
											}
										} catch (JSONException e) {
											Log.w(SocialFacebookClient.class.getName(), e);
										}
										
										try {
											if (object.getString(LAST_NAME_KEY) != null) {
												socialProfile.setLastName(object.getString(LAST_NAME_KEY));
											}
										} catch (JSONException e) {
											Log.w(SocialFacebookClient.class.getName(), e);
										}
										
										try {
											if (object.getString(ID_KEY) != null) {
												socialProfile.setId(object.getString(ID_KEY));
											}
										} catch (JSONException e) {
											Log.w(SocialFacebookClient.class.getName(), e);
										}
										
										try {
											if (object.getString(GENDER_KEY) != null) {
												socialProfile.setGender(object.getString(GENDER_KEY));
											}
										} catch (JSONException e) {
											Log.w(SocialFacebookClient.class.getName(), e);
										}
										
										try {
											if (object.getString(EMAIL_KEY) != null) {
												socialProfile.setEmail(object.getString(EMAIL_KEY));
											}
										} catch (JSONException e) {
											Log.w(SocialFacebookClient.class.getName(), e);
										}
										
										try {
											if (object.getString(BIRTHDAY_KEY) != null) {
												socialProfile.setDateOfBirth(object.getString(BIRTHDAY_KEY));
											}
										} catch (JSONException e) {
											Log.w(SocialFacebookClient.class.getName(), e);
										}

									} catch (NullPointerException e) {
										// A null response object lands here, leaving the profile
										// with whatever fields were already set.
										Log.w(SocialFacebookClient.class.getName(), e);
									}

									// Called in every case, so the activity may receive a partial
									// or empty profile.
									mLoginCallBack.onSocialLoggedIn(socialProfile, SOCIAL_CLIENT);
								}
							});
						
						Bundle parameters = new Bundle();						
						// Names the fields the reply should contain: email, gender, birthday,
						// first_name, last_name and id.
						parameters.putString("fields", EMAIL_KEY + "," + GENDER_KEY + "," + BIRTHDAY_KEY
								+ "," + FIRST_NAME_KEY + "," + LAST_NAME_KEY + "," + ID_KEY);
						
						request.setParameters(parameters);
						request.executeAsync();
					}

					@Override
					public void onCancel() {
						Toast.makeText(ctx,"Login Cancel", Toast.LENGTH_LONG).show();					
					}

					@Override
					public void onError(FacebookException exception) {
						Toast.makeText(ctx,exception.getMessage(), Toast.LENGTH_LONG).show();
					}
				});
	}

	/**
	 * Opens the login flow with the permissions above. The login callback must already have been
	 * registered by onCreate.
	 */
	public void onLogin() {
		LoginManager.getInstance().logInWithReadPermissions(mActivity, PERMISSIONS);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		if (mCallbackManager.onActivityResult(requestCode, resultCode, intent)) {
			return;
		}
	}

	private boolean mShare = false;
	private boolean mLogin = false;

	private String mPostLink;

	/**
	 * Does nothing if the dialog cannot show link content. The link is kept in mPostLink either
	 * way.
	 */
	public void share(String postShareLink) {
		mPostLink = postShareLink;
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(postShareLink))
					.build();
			shareDialog.show(linkContent);
		}
	}

	/**
	 * Builds a button-style like view for the page whose id is in the fb_like_btn_link string
	 * resource. Sizes go through applyDimension: at density 2.0, the 100dp height becomes 200px
	 * and the 8dp left padding becomes 16px.
	 */
	public static LikeView createFBLikeView(Context context) {
		LikeView likeView = new LikeView(context);
		DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
				(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, displayMetrics));
		int leftPaddingPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, displayMetrics);
		likeView.setLayoutParams(layoutParams);
		likeView.setLikeViewStyle(LikeView.Style.BUTTON);
		likeView.setObjectIdAndType(context.getString(R.string.fb_like_btn_link), LikeView.ObjectType.PAGE);
		likeView.setPadding(leftPaddingPx, 0, 0, 0);
		return likeView;
	}
}
