package com.alsalio.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.alsalio.R;
import com.alsalio.model.Feed;
import com.alsalio.network.params.FeedParams;
import com.alsalio.network.params.GCMPushParams;
import com.alsalio.network.params.GiftParams;
import com.alsalio.network.params.RegIdParams;
import com.alsalio.network.params.ShareParams;
import com.alsalio.network.params.SignUpParams;
import com.alsalio.network.params.TrackingParams;

import java.util.Map;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.http.Body;
import retrofit.http.FieldMap;
import retrofit.http.FormUrlEncoded;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.QueryMap;

/**
 * The one client of the API server (its address is the server_url resource). Every request sends
 * its params' compose() map and answers on the main thread through the given callback.
 */
public class NetworkClient {

    private static NetworkClient sInstance;

    private Api mApi;

    /**
     * The server's requests. GET sends the map as query, POST as a form; the push open goes as a
     * JSON body.
     */
    private interface Api {

        @GET("/api/posts")
        void getPosts(@QueryMap Map<String, String> params, Callback<Feed> callback);

        @FormUrlEncoded
        @POST("/api/user")
        void login(@FieldMap Map<String, String> params, Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/api/registration")
        void sendRegistration(@FieldMap Map<String, String> params, Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/api/share")
        void sendSharesInfo(@FieldMap Map<String, String> params, Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/api/tracking/click")
        void sendImageClickInfo(@FieldMap Map<String, String> params, Callback<JsonObject> callback);

        @FormUrlEncoded
        @POST("/api/tracking/view")
        void sendDetailsViewInfo(@FieldMap Map<String, String> params, Callback<JsonObject> callback);

        @POST("/api/push")
        void sendPushOpenInfo(@Body GCMPushParams params, Callback<JsonObject> callback);
    }

    private NetworkClient(Context context) {
        RestAdapter restAdapter = new RestAdapter.Builder()
                .setEndpoint(context.getString(R.string.server_url))
                .build();
        mApi = restAdapter.create(Api.class);
    }

    /**
     * The client is built on the first call; later calls return it and do not use the context.
     */
    public static synchronized NetworkClient get(Context context) {
        if (sInstance == null) {
            sInstance = new NetworkClient(context);
        }
        return sInstance;
    }

    /**
     * A feed page: limit, skip, category and search as the params hold them.
     */
    public void getPosts(FeedParams params, Callback<Feed> callback) {
        mApi.getPosts(params.compose(), callback);
    }

    /**
     * One post in "post", with its newer posts in "prev" and older posts in "next".
     */
    public void getPostById(int postId, Callback<Feed> callback) {
        FeedParams params = new FeedParams();
        params.setPostIdValue(String.valueOf(postId));
        mApi.getPosts(params.compose(), callback);
    }

    /**
     * Signs the user up. A refused sign-up answers an "error" object with its message.
     */
    public void login(SignUpParams params, Callback<JsonObject> callback) {
        mApi.login(params.compose(), callback);
    }

    public void sendRegistration(RegIdParams params, Callback<JsonObject> callback) {
        mApi.sendRegistration(params.compose(), callback);
    }

    public void sendSharesInfo(ShareParams params, Callback<JsonObject> callback) {
        mApi.sendSharesInfo(params.compose(), callback);
    }

    public void sendImageClickInfo(GiftParams params, Callback<JsonObject> callback) {
        mApi.sendImageClickInfo(params.compose(), callback);
    }

    public void sendDetailsViewInfo(TrackingParams params, Callback<JsonObject> callback) {
        mApi.sendDetailsViewInfo(params.compose(), callback);
    }

    public void sendPushOpenInfo(GCMPushParams params, Callback<JsonObject> callback) {
        mApi.sendPushOpenInfo(params, callback);
    }
}
