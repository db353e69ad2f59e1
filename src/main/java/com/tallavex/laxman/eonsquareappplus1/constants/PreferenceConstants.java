/*
 * String keys under which user, server, theme and settings values are stored and looked up. All
 * except the last two are public and not final, so reassigning one changes the key that every
 * later reader and writer uses.
 */
package com.tallavex.laxman.eonsquareappplus1.constants;

public class PreferenceConstants {

    public static String KEY_USER_PREF = "EonApp";
    public static String KEY_USER_NAME = "UserName";
    public static String KEY_FCM_TOKEN = "fcm_token";
    public static String KEY_USER_EMAIL = "UserEmail";
    public static String KEY_USER_MOBILE = "UserMobile";
    public static String KEY_USER_ID = "UserId";
    public static String KEY_USER_PASS = "UserPass";
    public static String KEY_LOCATIONS = "Locations";
    public static String KEY_USER_CURRENT_FLAT_NUMBER = "UserCurrentFlatNumber";
    public static String KEY_USER_CURRENT_BUILDING = "UserCurrentBuilding";
    public static String KEY_USER_CURRENT_PROJECT = "UserCurrentProject";
    public static String KEY_USER_LOGIN_TOKEN = "LoginToken";
    public static String KEY_USER_LOGIN_CRYPT = "crypt";
    /**
     * The stored key keeps this exact spelling; renaming it would stop values saved under the old
     * key from being found.
     */
    public static String KEY_LAST_SELECTED_THEME = "lasetSelectedThemeUid";

    public static String KEY_SERVER_DETAILS = "ServerDetails";//serverLoginDetails
    public static String KEY_SERVER_LOGIN_HISTORY = "serverLoginHistory";//serverLoginHistory
    public static String KEY_SUPPORTED_MAP = "SupportedMap";
    public static String KEY_DEVICE_UID = "DeviceUid";
    public static String KEY_SETTINGS_AUTO_LOGIN = "SettingsAutoLogin";
    public static String KEY_SETTINGS_PAGE_COLOR_THEME = "pageColorTheme";
    public static String KEY_SETTINGS_BOTTOM_ECARD_STATUS = "SettingsBottomEcardStatus";

    public static String KEY_DOWNLOADED_THEME_DATAILS = "DownloadedThemeDetails";
    public static String KEY_FORCE_TO_DOWNLOAD = "ForceToDownload";
    public static String KEY_SELECTED_SERVICE_NAME = "ServiceName";

    public static String APP_LAUNCH_FIRST_TIME = "FirstTime";
    public static String KEY_PROJECT_LIST = "projectList";

    /**
     * Two distinct final keys, so the two last-zone values never overwrite each other.
     */
    public static final String SYSTEMUID_ZONEUID_ZONEINDEX = "lastSelectedZone";
    public static final String KEY_LAST_SELECTED_ZONE = "lastSelectedZoneObject";
}
