package com.tallavex.laxman.eonsquareappplus1;

import android.util.Log;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class Utils {

    private static String TAG = "Utils";

    /**
     * Returns the hardware address of the named interface, or of the first interface that has one
     * when interfaceName is null, as "AA:BB:CC:DD:EE:FF". Returns "" when none is available (the
     * usual case on Android 11 and later), never null.
     */
    public static String getMACAddress(String interfaceName) {
        try {
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            while (en != null && en.hasMoreElements()) {
                NetworkInterface intf = en.nextElement();
                if (interfaceName != null && !intf.getName().equalsIgnoreCase(interfaceName))
                    continue;
                byte[] mac = intf.getHardwareAddress();
                if (mac == null || mac.length == 0)
                    continue;
                StringBuilder buf = new StringBuilder();
                for (byte b : mac) {
                    if (buf.length() > 0)
                        buf.append(':');
                    buf.append(String.format("%02X", b));
                }
                return buf.toString();
            }
        } catch (SocketException ex) {
            Log.d(TAG, "getMACAddress -> " + ex.getMessage());
        }
        return "";
    }
}
