package com.tallavex.laxman.eonsquareappplus1.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tallavex.laxman.eonsquareappplus1.UtilityFunctions;

/**
 * Receives the connectivity broadcasts the screens register for, and passes the new state to the
 * listener set through MyApplication.setConnectivityListener (the screen in front).
 */
public class ConnectivityReceiver extends BroadcastReceiver {

    public static ConnectivityReceiverListener connectivityReceiverListener;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isConnected = UtilityFunctions.checkNetworkAvailability(context);
        if (connectivityReceiverListener != null) {
            connectivityReceiverListener.onNetworkConnectionChanged(isConnected);
        }
    }

    public static boolean isConnected() {
        return UtilityFunctions.checkNetworkAvailability(MyApplication.getInstance());
    }

    public interface ConnectivityReceiverListener {
        void onNetworkConnectionChanged(boolean isConnected);
    }
}
