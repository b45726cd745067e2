package com.alsalio;

import android.os.Handler;
import android.os.Looper;

import com.facebook.GraphRequest;
import com.facebook.GraphRequestAsyncTask;
import com.facebook.GraphResponse;

import org.json.JSONObject;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.net.HttpURLConnection;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;
import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The Facebook Graph API as the test device sees it: while a test has set {@link #answer} (and
 * until it sets it back to null), every GraphRequest.executeAsync answers its callback on the
 * main looper with that JSON object (the real SDK cannot reach Facebook here); otherwise the real
 * SDK runs.
 */
@Implements(GraphRequest.class)
public class ShadowGraphRequest {

    public static JSONObject answer;

    @RealObject
    private GraphRequest mRequest;

    @Implementation
    protected GraphRequestAsyncTask executeAsync() {
        if (answer == null) {
            return reflector(GraphRequestReflector.class, mRequest).executeAsync();
        }
        final GraphRequest.Callback callback = mRequest.getCallback();
        final GraphResponse response = ReflectionHelpers.callConstructor(GraphResponse.class,
                from(GraphRequest.class, mRequest), from(HttpURLConnection.class, null),
                from(String.class, answer.toString()), from(JSONObject.class, answer));
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onCompleted(response);
                }
            });
        }
        return null;
    }

    @ForType(GraphRequest.class)
    interface GraphRequestReflector {
        @Direct
        GraphRequestAsyncTask executeAsync();
    }
}
