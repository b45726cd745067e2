/*
 * Robolectric tests of RegistrationIntentService. register() starts the service with a fixed
 * location and place extras. It waits until the local ApiServer holds a registration for the given
 * city and GcmUtils has a stored real or fake id. Each call uses its own city so that its record
 * can be told apart from those of earlier calls and tests. The tests cover registration with a
 * token and the na_ fake id used when there is no active network, which a later LoginActivity
 * sign-up sends. They also cover how an id stored under an older app version is read back as the
 * old id.
 */
package com.alsalio.network.gcm.services;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.net.ConnectivityManager;
import android.os.Build;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.activity.LoginActivity;
import com.alsalio.activity.LoginActivityTest;
import com.alsalio.data.AppPreferences;
import com.alsalio.utils.GcmUtils;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 2: push registration with a token, without one (the fake id that sign-up then sends), and
 * the stored id across an app update.
 */
@RunWith(RobolectricTestRunner.class)
public class RegistrationIntentServiceTest {

    /**
     * Robolectric's application context, used for the service intent, string resources and the ids
     * that GcmUtils stores.
     */
    private final Context mApp = RuntimeEnvironment.getApplication();

    /** Starts the service with the extras SplashActivity gives it and returns what the server got. */
    private Map<String, String> register(final String city) {
        Intent intent = new Intent(mApp, RegistrationIntentService.class);
        Location location = new Location("network");
        location.setLatitude(40.5);
        location.setLongitude(-74.25);
        intent.putExtra("location", location);
        intent.putExtra("country", "us");
        intent.putExtra("city", city);
        intent.putExtra("state", "nj");
        intent.putExtra("state_full", "New Jersey");
        intent.putExtra("code", "08901");
        // The size is taken before the start, so only registrations added by this run are
        // searched.
        final int before = ApiServer.start().getRegistrations().size();
        Robolectric.buildIntentService(RegistrationIntentService.class, intent).create().startCommand(0, 1);
        final Map<String, String>[] found = new Map[1];
        Wait.until(() -> {
            // The list is locked while its sublist is walked, so that it is not changed in the
            // middle of that walk.
            synchronized (ApiServer.start().getRegistrations()) {
                for (Map<String, String> r : ApiServer.start().getRegistrations().subList(before,
                        ApiServer.start().getRegistrations().size())) {
                    // Later matches overwrite earlier ones, so the last record for this city is
                    // returned.
                    if (city.equals(r.get("reg_city"))) {
                        found[0] = r;
                    }
                }
            }
            return found[0] != null;
        });
        // Also waits for a real or fake id to be stored, so the assertions do not read GcmUtils
        // before the service has saved the id.
        Wait.until(() -> !GcmUtils.getRegistrationId(mApp).isEmpty() || !GcmUtils.getFakeRegistrationId(mApp).isEmpty());
        return found[0];
    }

    @Test
    public void tokenIsRegisteredStoredAndWrittenToParse() {
        Map<String, String> sent = register("Tokenville");
        // A real token is expected to start with the sender id from resources followed by a colon.
        // In that case reg_id_na is not sent.
        assertTrue(sent.get("reg_id").startsWith(mApp.getString(R.string.gcm_sender_id) + ":"));
        assertNull(sent.get("reg_id_na"));
        assertEquals("40.5", sent.get("lat"));
        assertEquals("nj", sent.get("reg_state_short"));
        assertEquals(sent.get("reg_id"), GcmUtils.getRegistrationId(mApp));
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        assertEquals(Build.BRAND + " " + Build.MODEL, installation.getString("deviceModel"));
        assertEquals(Build.VERSION.RELEASE, installation.getString("deviceOsVersion"));
        assertEquals("us", installation.getString("country"));
        assertEquals("Tokenville", installation.getString("city"));
        assertEquals("New Jersey", installation.getString("stateFull"));
        assertEquals("08901", installation.getString("postalCode"));
    }

    @Test
    public void withoutTokenAFakeIdIsRegisteredKeptAndSentAtSignUp() {
        // With no active network the service gets no token and registers a fake id instead.
        shadowOf((ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Map<String, String> sent = register("Offline1");
        String fakeId = sent.get("reg_id_na");
        assertTrue(fakeId.startsWith("na_"));
        assertNull(sent.get("reg_id"));
        assertEquals(fakeId, GcmUtils.getFakeRegistrationId(mApp));
        assertEquals("", GcmUtils.getRegistrationId(mApp));
        // a later run without a token registers the same fake id again
        assertEquals(fakeId, register("Offline2").get("reg_id_na"));

        // A sign-up through LoginActivityTest's submit helper must then send the stored fake id as
        // the new user's reg_id. Waiting for the activity to finish means the sign-up went
        // through.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginActivityTest.submit(login, "Nia", "Offline", "nia.t1fake@example.com", "10001", R.id.radioButton_male);
        Wait.until(login::isFinishing);
        assertEquals(fakeId, LoginActivityTest.usersWithEmail("nia.t1fake@example.com").get(0).get("reg_id"));
    }

    @Test
    public void idStoredBeforeAnAppUpdateIsIgnoredAndSentAsOld() {
        AppPreferences prefs = new AppPreferences(mApp);
        // An id saved under app version 8 is not returned as the current id; it is returned as the
        // old one.
        prefs.saveRegId("id-of-v8");
        prefs.saveAppVersion(8);
        assertEquals("", GcmUtils.getRegistrationId(mApp));
        assertEquals("id-of-v8", GcmUtils.getOldRegistrationId(mApp));
        // only ids of versions below 9 are kept as old
        prefs.saveRegId("id-of-v9");
        // An id saved under version 9 is not current either, and the old id stays the version-8
        // one.
        prefs.saveAppVersion(9);
        assertEquals("", GcmUtils.getRegistrationId(mApp));
        assertEquals("id-of-v8", GcmUtils.getOldRegistrationId(mApp));

        Map<String, String> sent = register("Updated");
        // Registration sends the old id as reg_id_old and stores the new token as the current id.
        assertEquals("id-of-v8", sent.get("reg_id_old"));
        assertEquals(sent.get("reg_id"), GcmUtils.getRegistrationId(mApp));
    }
}
