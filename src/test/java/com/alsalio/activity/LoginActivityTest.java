/*
 * Fills in the sign-up form through its real views and checks both validation and a successful
 * sign-up. The test first submits forms that are each broken in one field and expects an error
 * only on that field. It then submits a valid form without a gender and expects a toast, and
 * finally submits the full form. At the end it checks the user the test server stored, the Parse
 * installation fields, the logged-in flag, and the intent and result that closed the screen.
 */
package com.alsalio.activity;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RadioButton;

import com.alsalio.R;
import com.alsalio.Wait;
import com.alsalio.data.AppPreferences;
import com.parse.ParseInstallation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apiserver.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 4: the sign-up form. (No form can reach the server's error reply: every email that
 * Patterns.EMAIL_ADDRESS passes also passes the server's check.)
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    /** Fills the form as a user types it and taps Sign up; gender is a radio button id or 0. */
    public static void submit(Activity login, String fname, String lname, String email, String zip, int gender) {
        ((EditText) login.findViewById(R.id.edit_fname)).setText(fname);
        ((EditText) login.findViewById(R.id.edit_lname)).setText(lname);
        ((EditText) login.findViewById(R.id.edit_email)).setText(email);
        ((EditText) login.findViewById(R.id.edit_zip)).setText(zip);
        // 0 leaves the radio buttons as they are, so a gender checked by an earlier call stays
        // checked.
        if (gender != 0) {
            ((RadioButton) login.findViewById(gender)).setChecked(true);
        }
        // The click performs the same validation and submission a user's tap would.
        login.findViewById(R.id.btn_sign_up).performClick();
    }

    /** The sign-ups the server accepted with this email. */
    public static List<Map<String, String>> usersWithEmail(String email) {
        List<Map<String, String>> found = new ArrayList<>();
        // Locks the very list it iterates, so the loop does not interleave with any writer that
        // locks the same list.
        synchronized (ApiServer.start().getUsers()) {
            for (Map<String, String> user : ApiServer.start().getUsers()) {
                // Compared as email.equals, so a stored user without an email is simply skipped.
                if (email.equals(user.get("email"))) {
                    found.add(user);
                }
            }
        }
        return found;
    }

    @Test
    public void badFieldsShowErrorsAndSendNothingValidFormSignsUp() {
        final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String email = "ann.t1form@example.com";
        // each case breaks one field only
        Object[][] cases = {
                {"A", "Lee", email, "12345", R.id.edit_fname},
                {"Ann", "L", email, "12345", R.id.edit_lname},
                {"Ann", "Lee", "ann.t1form@example", "12345", R.id.edit_email},
                {"Ann", "Lee", email, "123", R.id.edit_zip}};
        // Every field's error is checked in every case, so an error on a field that was not broken
        // also fails.
        int[] fields = {R.id.edit_fname, R.id.edit_lname, R.id.edit_email, R.id.edit_zip};
        for (Object[] c : cases) {
            // Errors from the previous case are cleared first; otherwise an error left over from
            // an earlier field would look like a new one.
            for (int field : fields) {
                ((EditText) login.findViewById(field)).setError(null);
            }
            submit(login, (String) c[0], (String) c[1], (String) c[2], (String) c[3], 0);
            for (int field : fields) {
                CharSequence error = ((EditText) login.findViewById(field)).getError();
                // For the case {"A", "Lee", ...}, only edit_fname may have an error, because the
                // one-letter first name is the only broken field.
                assertEquals(field == (Integer) c[4], error != null);
            }
        }
        submit(login, "Ann", "Lee", email, "12345", 0);
        // With all fields valid but no gender chosen, the form shows the bad_gender toast and does
        // not finish.
        assertEquals(login.getString(R.string.bad_gender), ShadowToast.getTextOfLatestToast());

        submit(login, "Ann", "Lee", email, "12345", R.id.radioButton_female);
        // Sign-up goes to the test server and back, so the test waits until the screen closes
        // itself.
        Wait.until(login::isFinishing);
        List<Map<String, String>> users = usersWithEmail(email);
        // Exactly one stored user with this email shows that none of the rejected forms reached
        // the server.
        assertEquals(1, users.size());
        assertEquals("Ann", users.get(0).get("fname"));
        // The female radio button is sent as "f".
        assertEquals("f", users.get(0).get("gender"));
        assertEquals("12345", users.get(0).get("zip"));
        ParseInstallation installation = ParseInstallation.getCurrentInstallation();
        assertEquals("Lee", installation.getString("lastName"));
        assertEquals(email, installation.getString("email"));
        assertEquals("12345", installation.getString("postalCode"));
        assertTrue(new AppPreferences(login).isLoggedIn());
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // the feed starts a task of its own, in which it is the only screen
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, main.getFlags());
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
    }
}
