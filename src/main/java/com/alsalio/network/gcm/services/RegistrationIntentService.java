package com.alsalio.network.gcm.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.gson.JsonObject;
import com.alsalio.R;
import com.alsalio.network.NetworkClient;
import com.alsalio.network.params.RegIdParams;
import com.alsalio.utils.GcmUtils;
import com.alsalio.utils.ParseUtils;

import java.io.IOException;
import java.util.UUID;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Gets a GCM registration token and registers it with the server, together with the device and
 * the location details SplashActivity passes as extras (location, country, city, state,
 * state_full, code). Without a token a made-up id is registered instead, under reg_id_na, and
 * stored as the fake registration id that sign-up falls back to.
 */
public class RegistrationIntentService extends IntentService {

    private static final String TAG = "RegIntentService";

    public RegistrationIntentService() {
        super(TAG);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        Location location = extras.getParcelable("location");

        String regId = null;
        try {
            regId = GoogleCloudMessaging.getInstance(this).register(getString(R.string.gcm_sender_id));
        } catch (IOException e) {
            Log.w(TAG, "No registration token: " + e.getMessage());
        }

        RegIdParams params = new RegIdParams(regId,
                extras.getString("country"),
                extras.getString("state"),
                extras.getString("state_full"),
                extras.getString("city"),
                extras.getString("code"));

        if (location != null) {
            params.setLat(String.valueOf(location.getLatitude()));
            params.setLong(String.valueOf(location.getLongitude()));
        }

        String oldRegId = GcmUtils.getOldRegistrationId(this);
        if (!oldRegId.isEmpty()) {
            params.setOldRegId(oldRegId);
        }

        if (regId != null) {
            NetworkClient.get(this).sendRegistration(params, new OnRegisteredListener(params, regId, false));
        } else {
            // A fake id made on an earlier run is registered again rather than replaced.
            String fakeId = GcmUtils.getFakeRegistrationId(this);
            if (fakeId.isEmpty()) {
                fakeId = "na_" + UUID.randomUUID().toString();
            }
            params.setFakeRegId(fakeId);
            NetworkClient.get(this).sendRegistration(params, new OnRegisteredListener(params, fakeId, true));
        }
    }

    /**
     * Runs on the main looper, after the service itself may have stopped, so it keeps the
     * application context.
     */
    private class OnRegisteredListener implements Callback<JsonObject> {

        private Context mContext;
        private RegIdParams mParams;
        private String mId;
        private boolean mFake;

        public OnRegisteredListener(RegIdParams params, String id, boolean fake) {
            mContext = getApplicationContext();
            mParams = params;
            mId = id;
            mFake = fake;
        }

        @Override
        public void success(JsonObject jsonObject, Response response) {
            if (mFake) {
                GcmUtils.storeFakeRegistrationId(mContext, mId);
            } else {
                GcmUtils.storeRegistrationId(mContext, mId);
            }
            ParseUtils.sendData(mParams);
        }

        @Override
        public void failure(RetrofitError retrofitError) {
            Log.w(TAG, "Registration failed: " + retrofitError.getMessage());
        }
    }
}
