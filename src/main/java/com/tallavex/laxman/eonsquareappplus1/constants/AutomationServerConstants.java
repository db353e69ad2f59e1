/*
 * Static login defaults for an automation server, public so any class can read them. The interface
 * ids and login flags are not final and may be reassigned at runtime; one ServerLoginHistory is
 * created at class load and shared by all readers.
 */
package com.tallavex.laxman.eonsquareappplus1.constants;

import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginHistory;

public class AutomationServerConstants {

        public static final boolean IS_TESTING_MODE = false;

    public static final String LOGIN_DEFAULT_IP = "demo.automation.example";
    public static final String LOGIN_DEFAULT_PORT = "80";
    public static final String LOGIN_DEFAULT_USER = "test";
    public static final String LOGIN_DEFAULT_PASSWD = "CHANGE_ME";
    public static  String INTERFACE_ID = "application-v1/win8test-json";
    /**
     * Both prefixes already include the scheme separator.
     */
    public static final String LOGIN_DEFAULT_PROTOCOL = "http://";
    public static final String LOGIN_DEFAULT_PROTOCOL_HTTPS = "https://";
    public static   String LAXMAN_INTERFACE_ID = "server-installation";

    public static boolean AUTO_LOGIN = false;
    public static boolean DO_LOGIN_DEFAULT_PROTOCOL_HTTPS = false;

    public static ServerLoginHistory serverLoginHistory = new ServerLoginHistory();
}
