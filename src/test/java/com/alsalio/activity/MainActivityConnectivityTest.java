/*
 * Checks that the main screen's no-connection message follows the device's connectivity. connect
 * sets the network that ConnectivityManager reports, then broadcasts the connectivity change so
 * the screen's receiver reads the new state. The message starts hidden on a connected device,
 * shows after a disconnect, and hides again once connected.
 */
package com.alsalio.activity;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.alsalio.R;
import com.alsalio.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 17: connectivity on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityConnectivityTest {

    /**
     * Losing the connection shows the no-connection message; getting it back hides it.
     */
    @Test
    public void noConnectionMessageFollowsTheConnection() {
        MainScreen main = new MainScreen(new Intent());
        View message = main.activity.findViewById(R.id.main_no_connection);
        assertEquals(View.GONE, message.getVisibility());

        connect(main.activity, false);
        assertEquals(View.VISIBLE, message.getVisibility());

        connect(main.activity, true);
        assertEquals(View.GONE, message.getVisibility());
    }

    /** Sets the active network as the system would, then sends its connectivity broadcast. */
    private static void connect(Context context, boolean connected) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The arguments are detailed state, type Wi-Fi, subtype 0, available, and state; connected
        // and state are set together so the two never disagree.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        // The screen learns of the change only from this broadcast; setting the network info alone
        // changes nothing it sees.
        context.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The condition holds at once, so this only drains the main looper, letting the receiver
        // run before the message's visibility is checked.
        Wait.until(() -> true);
    }
}
