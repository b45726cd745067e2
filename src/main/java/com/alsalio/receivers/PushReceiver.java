/*
 * Extends the Parse push receiver so that a push naming a post id first fetches that post and
 * keeps it in DataManager. Only then does Parse build the notification. When the notification is
 * opened, onPushOpen picks the screen from that kept feed or from the push's hyperlink. Both entry
 * points read the push payload from the "com.parse.Data" extra and log exceptions to Crittercism
 * instead of throwing.
 */
package com.alsalio.receivers;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;

import com.crittercism.app.Crittercism;
import com.parse.ParseAnalytics;
import com.parse.ParseException;
import com.parse.ParsePushBroadcastReceiver;
import com.parse.SaveCallback;
import com.alsalio.activity.MainActivity;
import com.alsalio.data.DataManager;
import com.alsalio.model.Feed;
import com.alsalio.model.Push;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.ResponseHandler;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class PushReceiver extends ParsePushBroadcastReceiver {

	private static final String KEY_ID = "post_id";
	private static final String KEY_LINK = "hyperlink";

	private static final String TAG = "PushReceiver";

	@Override
	public void onReceive(final Context ctx, final Intent intent) {
		try {
			// The payload is parsed before the action is checked. An intent without extras throws
			// here, the catch below logs it, and no notification is built.
			Push push = getDataFromIntent(intent);
			if (intent != null
					&& "com.parse.push.intent.RECEIVE".equals(intent.getAction())) {
				if (push != null && push.getmPostId() != null
						&& !push.getmPostId().equals("")) {
					// A non-numeric post id makes parseInt throw, which lands in the catch.
					// Otherwise the notification waits for the network reply, handled by
					// OnResponseListener.
					NetworkClient
							.get(ctx)
							.getPostById(Integer.parseInt(push.getmPostId()),
									new OnResponseListener(ctx, intent));
				} else {
					super.onReceive(ctx, intent);
				}
			} else {
				super.onReceive(ctx, intent);
			}
		} catch (Exception e) {
			Crittercism.logHandledException(e);
		}
	}

	/**
	 * Finishes the deferred notification once the post request completes. It holds the original
	 * context and intent so that super.onReceive can run later.
	 */
	private class OnResponseListener implements Callback<Feed> {

		private Context ctx;
		private Intent intent;

		public OnResponseListener(Context ctx, Intent intent) {
			this.ctx = ctx;
			this.intent = intent;

		}

		@Override
		public void success(Feed feed, Response response) {
			// With a null feed or a null post list, super.onReceive is not called, so no
			// notification is shown for this push.
			if (feed != null && feed.getPostsList() != null) {
				feed.formateFeed();
				// Storing the feed makes isNotTransferingFeedEmpty() false. onPushOpen relies on
				// this to open MainActivity with push_post set.
				DataManager.get().setNotTransferingFeed(feed);
				PushReceiver.super.onReceive(ctx, intent);
			}
		}

		@Override
		public void failure(RetrofitError retrofitError) {
			// On failure the notification is still shown, just without a prefetched post.
			PushReceiver.super.onReceive(ctx, intent);
		}
	}

	@Override
	protected void onPushOpen(Context context, Intent intent) {
		try {
			Intent pushIntent = null;
			Bundle bundle = new Bundle();
			Push push = getDataFromIntent(intent);

			// A kept feed takes precedence over any hyperlink. The push_post flag tells
			// MainActivity to show that feed.
			if (!DataManager.get().isNotTransferingFeedEmpty()) {
				pushIntent = new Intent(context, MainActivity.class);
				bundle.putBoolean("push_post", true);
			} else {
				if (push.getHyperlink() != null
						&& !push.getHyperlink().isEmpty()) {
					pushIntent = new Intent(context, MainActivity.class);
					// The intent names MainActivity explicitly, so the link is handed to the app's
					// own activity rather than to another handler.
					pushIntent.setAction(Intent.ACTION_VIEW);
					pushIntent.setData(Uri.parse(push.getHyperlink()));
				} else {
					pushIntent = new Intent(context, MainActivity.class);
				}
			}
			if (pushIntent != null) {
				// The bundle holds push_post only when a kept feed exists. Otherwise it is empty.
				pushIntent.putExtras(bundle);
				pushIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(pushIntent);
			}
		} catch (Exception e) {
			Crittercism.logHandledException(e);
		}
		// Runs even when opening the activity failed above. The result of the tracking call is
		// ignored.
		ParseAnalytics.trackAppOpenedInBackground(intent, new SaveCallback() {
			@Override
			public void done(ParseException e) {
			}
		});
	}

	@Override
	protected int getSmallIconId(Context context, Intent intent) {
		return super.getSmallIconId(context, intent);
	}

	@Override
	protected Bitmap getLargeIcon(Context context, Intent intent) {
		return super.getLargeIcon(context, intent);
	}

	private Push getDataFromIntent(Intent intent) throws Exception {
		Bundle data = intent.getExtras();
		// The extra holds a JSON string, which ResponseHandler maps onto a Push object.
		return new ResponseHandler<Push>((String) data.get("com.parse.Data"), Push.class).getObject();
	}
}
