/*
 * Drives WelcomeActivity's Skip, Facebook and Google+ buttons, then checks the users ApiServer
 * received, the Parse installation, the login stored in AppPreferences and the activity started
 * next. startWelcome switches on network location before the activity is built, and locate
 * delivers a fix and sets the zip; tests that check location fields call it before logging in.
 * facebookLogin plays Facebook's login activity by answering the login intent with a token result,
 * and googlePlusLogin sets the signed-in person and account on Plus before building Welcome. Both
 * logins rely on static answers (ShadowGraphRequest.answer and Plus's person and account), which
 * the @After method clears.
 */
package com.alsalio.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Parcelable;

import com.alsalio.R;
import com.alsalio.ShadowGraphRequest;
import com.alsalio.Wait;
import com.alsalio.data.AppPreferences;
import com.alsalio.utils.GcmUtils;
import com.facebook.AccessToken;
import com.facebook.FacebookSdk;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.parse.ParseInstallation;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Map;

import apiserver.ApiServer;

import static com.alsalio.activity.LoginActivityTest.usersWithEmail;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

/**
 * Jobs 3, 5 and 6: Skip, the Facebook login and the Google+ login on the Welcome screen, and
 * the sign-up rules they share.
 */
@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {

    @After
    public void resetSocialNetworks() {
        // These statics outlive a test, so clearing them keeps one test's profile from answering
        // the next test's login.
        ShadowGraphRequest.answer = null;
        Plus.setSignedInPerson(null);
        Plus.setSignedInAccountName(null);
    }

    /** Starts Welcome on a device whose network location is on. */
    private static WelcomeActivity startWelcome() {
        // Enabled before setup, so the provider is already on when the activity is created.
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        return Robolectric.buildActivity(WelcomeActivity.class).setup().get();
    }

    /** The device's network fix arrives; the geocoder knows no address, so the zip is set after. */
    private static void locate(WelcomeActivity welcome, String zip) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        // Fixed coordinates; the sign-up tests expect them back as the strings "37.75" and
        // "-122.5".
        location.setLatitude(37.75);
        location.setLongitude(-122.5);
        shadowOf((LocationManager) welcome.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(location);
        // Idling the main looper delivers the simulated fix to the listeners before the zip is
        // written.
        shadowOf(Looper.getMainLooper()).idle();
        // The zip the sign-up sends is this field's value, so it must be written before the login;
        // the rules test puts a non-US value here and expects no zip on the server.
        welcome.mCode = zip;
    }

    /**
     * Taps the Facebook button and answers the login screen it opens as Facebook's login
     * activity does, with a token; the Graph "me" request then answers with the profile.
     */
    private static void facebookLogin(WelcomeActivity welcome, JSONObject me) throws Exception {
        // Set before the click, so the Graph "me" request finds its answer when the token comes
        // back.
        ShadowGraphRequest.answer = me;
        welcome.findViewById(R.id.btn_facebook).performClick();
        // The click starts Facebook's login activity for a result, and its intent carries the
        // request that the result must echo.
        ShadowActivity.IntentForResult login = shadowOf(welcome).getNextStartedActivityForResult();
        Parcelable request = login.intent.getBundleExtra("com.facebook.LoginFragment:Request").getParcelable("request");
        // The token's user id is the profile's "id", so the token and the "me" answer describe the
        // same user.
        AccessToken token = new AccessToken("token", FacebookSdk.getApplicationId(), me.getString("id"),
                Arrays.asList("email", "public_profile", "user_birthday"), null, null, null, null);
        // Reflection builds the result from the original request and the token, the pair that
        // Facebook's login activity returns on success.
        Parcelable result = ReflectionHelpers.callStaticMethod(Class.forName("com.facebook.login.LoginClient$Result"),
                "createTokenResult", from(request.getClass(), request), from(AccessToken.class, token));
        // Answering with the same intent that started the login lets the shadow route the result
        // back to the request that opened it.
        shadowOf(welcome).receiveResult(login.intent, Activity.RESULT_OK,
                new Intent().putExtra("com.facebook.LoginFragment:Result", result));
    }

    private static void assertLoggedInToFeed(WelcomeActivity welcome) {
        assertTrue(new AppPreferences(welcome).isLoggedIn());
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void skipOpensFeedAndKeepsWelcome() {
        WelcomeActivity welcome = startWelcome();
        // Skip needs no profile: it opens the feed directly.
        welcome.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
        // Welcome stays open under the feed and no login is stored, unlike both sign-up routes
        // below.
        assertFalse(welcome.isFinishing());
        assertFalse(new AppPreferences(welcome).isLoggedIn());
    }

    @Test
    public void facebookLoginSignsUpWithProfile() throws Exception {
        // The reg_id on the server must be the id stored here.
        GcmUtils.storeFakeRegistrationId(RuntimeEnvironment.getApplication(), "na_fb");
        final WelcomeActivity welcome = startWelcome();
        locate(welcome, "94103");
        facebookLogin(welcome, new JSONObject().put("id", "fb-7").put("first_name", "Ann")
                .put("last_name", "Lee").put("email", "ann.t1fb@example.com").put("gender", "female")
                .put("birthday", "01/02/1990"));
        // The sign-up answers asynchronously, and Welcome finishes only once it is done, so
        // finishing marks the end of the request.
        Wait.until(welcome::isFinishing);
        // usersWithEmail returns the server's users with that email, and the first one is the user
        // this test signed up.
        Map<String, String> user = usersWithEmail("ann.t1fb@example.com").get(0);
        assertEquals("Ann", user.get("fname"));
        assertEquals("Lee", user.get("lname"));
        assertEquals("fb-7", user.get("facebook_id"));
        assertNull(user.get("google_id"));
        // The profile's "female" is sent as "f", while the birthday is sent unchanged.
        assertEquals("f", user.get("gender"));
        assertEquals("01/02/1990", user.get("dob"));
        assertEquals("94103", user.get("zip"));
        assertEquals("37.75", user.get("lat"));
        assertEquals("-122.5", user.get("lng"));
        assertEquals("na_fb", user.get("reg_id"));
        // The Facebook id is also stored on the current Parse installation.
        assertEquals("fb-7", ParseInstallation.getCurrentInstallation().getString("facebookId"));
        assertLoggedInToFeed(welcome);
    }

    @Test
    public void facebookLoginWithoutEmailSignsInOnDeviceOnly() throws Exception {
        final WelcomeActivity welcome = startWelcome();
        // The profile has no email, yet the login still ends on the feed with a stored login.
        facebookLogin(welcome, new JSONObject().put("id", "fb-8").put("first_name", "Noe").put("last_name", "Mail"));
        Wait.until(welcome::isFinishing);
        assertLoggedInToFeed(welcome);
        // The pause gives a sign-up request sent after finishing time to reach the server, so
        // finding no such user below means none was sent.
        Thread.sleep(200);
        // The user list is walked under its own lock, since the server can add to it while the
        // test reads it.
        synchronized (ApiServer.start().getUsers()) {
            for (Map<String, String> user : ApiServer.start().getUsers()) {
                assertFalse("fb-8".equals(user.get("facebook_id")));
            }
        }
    }

    /** The sign-in stand-in holds the person and account; Welcome's Google+ button signs up. */
    private static WelcomeActivity googlePlusLogin(final String id, final String name, final int gender, String email) {
        Plus.setSignedInPerson(new Person() {
            public String getId() { return id; }
            public String getDisplayName() { return name; }
            public int getGender() { return gender; }
            // No birthday comes from Google+, so no dob is set from it.
            public String getBirthday() { return null; }
        });
        // The account name is the user's email, which is how the tests find the user on the
        // server.
        Plus.setSignedInAccountName(email);
        final WelcomeActivity welcome = startWelcome();
        // No login screen comes between: with the person and account already set, the click alone
        // completes the sign-up.
        welcome.findViewById(R.id.btn_google_plus).performClick();
        Wait.until(welcome::isFinishing);
        return welcome;
    }

    @Test
    public void googlePlusLoginSignsUpWithPersonAndAccount() {
        // A real stored registration id is sent as reg_id in the same way as the fake one in the
        // Facebook test.
        GcmUtils.storeRegistrationId(RuntimeEnvironment.getApplication(), "gcm-token-7");
        WelcomeActivity welcome = googlePlusLogin("g-42", "Bob Lee Stone", 1, "bob.t1gplus@example.com");
        Map<String, String> user = usersWithEmail("bob.t1gplus@example.com").get(0);
        // "Bob Lee Stone" gives its first word as fname and its last word as lname, and the middle
        // word is dropped.
        assertEquals("Bob", user.get("fname"));
        assertEquals("Stone", user.get("lname"));
        assertEquals("g-42", user.get("google_id"));
        assertNull(user.get("facebook_id"));
        // Gender 1 is sent as "m".
        assertEquals("m", user.get("gender"));
        assertEquals("gcm-token-7", user.get("reg_id"));
        assertLoggedInToFeed(welcome);

        // a one-word name signs up too, with no last name
        googlePlusLogin("g-43", "Cher", 0, "cher.t1gplus@example.com");
        // A second Welcome is built for the one-word name, so the first user's login has no effect
        // on it.
        user = usersWithEmail("cher.t1gplus@example.com").get(0);
        assertEquals("Cher", user.get("fname"));
        assertNull(user.get("lname"));
    }

    @Test
    public void signUpSendsOnlyUsZipsAndKnownGendersAndShowsServerErrors() throws Exception {
        WelcomeActivity welcome = startWelcome();
        // "sw1a 1aa" is not a US zip, so no zip is sent, while lat and lng still are.
        locate(welcome, "sw1a 1aa");
        facebookLogin(welcome, new JSONObject().put("id", "fb-9").put("first_name", "Kit")
                .put("last_name", "Ray").put("email", "kit.t1rules@example.com").put("gender", "custom"));
        Wait.until(welcome::isFinishing);
        Map<String, String> user = usersWithEmail("kit.t1rules@example.com").get(0);
        assertNull(user.get("zip"));
        assertNull(user.get("gender"));
        assertEquals("37.75", user.get("lat"));

        // A fresh Welcome for the error path, with no location fix.
        final WelcomeActivity again = startWelcome();
        facebookLogin(again, new JSONObject().put("id", "fb-10").put("first_name", "Kit")
                .put("last_name", "Ray").put("email", "kit@localhost"));
        Wait.until(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Email address is not valid", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
    }
}
