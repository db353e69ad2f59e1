/*
 * Runs under Robolectric to check that a connectivity broadcast delivered to a
 * ConnectivityReceiver reaches the listener set on MyApplication, carrying the state read from
 * ConnectivityManager. The test registers the receiver itself. It switches the shadow's active
 * network from none to a connected Wi-Fi network and sends one broadcast for each state. After
 * each broadcast it idles the main looper so the receiver runs before the state changes again.
 */
package com.tallavex.laxman.eonsquareappplus1.receivers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class ConnectivityReceiverTest {

    @Test
    public void connectivityChangeReachesTheRegisteredListenerWithTheState() {
        MyApplication app = MyApplication.getInstance();
        final List<Boolean> states = new ArrayList<>();
        app.setConnectivityListener(new ConnectivityReceiver.ConnectivityReceiverListener() {
            @Override
            public void onNetworkConnectionChanged(boolean isConnected) {
                states.add(isConnected);
            }
        });
        // Registered as MainActivity and SupportActivity do.
        app.registerReceiver(new ConnectivityReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);

        // With no active network, the listener is expected to get false.
        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Broadcast delivery is queued on the main looper. Idling here makes the receiver read the
        // offline state before it is replaced below.
        ShadowLooper.idleMainLooper();

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        ShadowLooper.idleMainLooper();

        // Exactly two calls are expected, in send order: offline first, then online.
        assertEquals(2, states.size());
        assertEquals(false, states.get(0));
        assertEquals(true, states.get(1));
    }
}
