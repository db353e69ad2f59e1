/*
 * Process-wide static state and codes: user and session values, storage path pieces, demo server
 * settings, page maps, and integer ids for widgets, device types and icon sub-types. All fields
 * are public and many are not final, so any class can read or overwrite them, and values such as
 * USER_NAME or FCM_TOKEN stay null until something assigns them. The widget, device type and icon
 * sub-type ids are final constants. Nothing here synchronizes access, so readers and writers on
 * different threads must coordinate outside this class.
 */
package com.tallavex.laxman.eonsquareappplus1.constants;

import com.tallavex.laxman.eonsquareappplus1.objects.AutomationServerProjectDetailsObj;
import com.tallavex.laxman.eonsquareappplus1.objects.DownloadedThemesObj;
import com.tallavex.laxman.eonsquareappplus1.objects.LoginResponseObject;
import com.tallavex.laxman.eonsquareappplus1.objects.SystemThemeObj;
import com.tallavex.laxman.eonsquareappplus1.objects.ThemesObj;
import com.tallavex.laxman.eonsquareappplus1.server.ServerLoginDetails;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Constants {

    public static boolean isBiometricAvailable = false;

    /**
     * No initializer, so this reads 0 until assigned; APP_VERSION_NAME below reads null.
     */
    public static int APP_VERSION_CODE;

    public static String APP_VERSION_NAME;

    public static boolean dousePublicIp;

    public static final String NUM_PAD = "NUMPAD";

    public static final String TATASKY_NUM_PAD = "TATASKYNUMPAD";

    public static String DEVICE_UID;

    public static String FCM_TOKEN = null;

    public static boolean RETRY_FLAG_FCM_TOKEN = false;

    public static final String TVIX_NUM_PAD = "TVIXNUMPAD";

    public static final String DVD_PAGE = "DVD";

    public static final String TATASKY_PAGE = "TATASKY";

    public static final String TVIX_PAGE = "TVIX";

    public static final  String NUM = "num";

    public static final String NOTI_MSG_TYPE_EON_OFFER = "eonoffer";

    public static int SERVER_PORT = 8000;

    public static String USER_NAME;

    public static String USER_EMAIL;

    public static String USER_MOBILE;

    public static ServerLoginDetails SERVER_DETAILS;

    public static DownloadedThemesObj themeStatusObject;

    public static int USER_FLAT_NUMBER = -1;

    public static String USER_BUILDING;

    public static String USER_PROJECT;

    public static String USER_LOGIN_TOKEN;

    public static String USER_LOGIN_CRYPT;

    public static String USER_ID;

    public static String USER_PASS;

    public static String PLAY_STORE_URL_PREFIX = "https://play.google.com/store/apps/details?id=";

    /**
     * Kept separate from SDcardStoragePath so either part can be changed alone; joining them puts
     * the second, which starts with a slash, directly after the first.
     */
    public static String SDcardStoragePathPrefix = "/mnt/sdcard";

    public static String SDcardStoragePath = "/Android/data/com.tallavex.laxman.eonsquareappplus";


    //themes download
    public static String themeFilePath = "";
    /**
     * Each FilePath field starts empty and each suffix begins with a slash, so appending a suffix
     * to a base directory such as "/base" yields "/base/theme".
     */
    public static String themeFilePathSuffix = "/theme";

    //structure download
    public static String structureFilePath = "";
    public static String structureFilePathSuffix = "/structure";

    //Database
    public static String DBFilePath = "";
    public static String DBFilePathSuffix = "/database";
    //Config
    public static String ConfigFilePath = "/config_data";
    /**
     * Unlike the theme, structure and database paths, ConfigFilePath starts equal to its suffix
     * instead of empty.
     */
    public static String ConfigFilePathSuffix = "/config_data";

    public static boolean FORCE_TO_DOWNLOAD = false;
    /**
     * Null until assigned; Java string concatenation would then give "null/EonAppFiles" when
     * joined with TEMP_FILE_PATH.
     */
    public static String TEMP_FOLDER_PATH =  null;
    public static String TEMP_FILE_PATH = "/EonAppFiles";
    public static boolean FORCE_CHANGE_THEME = false;

    public static boolean OFFLINE_MODE = false;

    /**
     * Read from system properties once, when the class loads, so setting the property later has no
     * effect; Integer.getInteger also falls back to 80 when the port property is missing or not a
     * valid integer.
     */
    public static String DEMO_SERVER_NAME = System.getProperty("demo.server.name", "demo.automation.example");
    public static int DEMO_SERVER_PORT = Integer.getInteger("demo.server.port", 80);
    public static String DEMO_SERVER_USER = "test";
    public static String DEMO_SERVER_USER_PASS = "CHANGE_ME";

    /**
     * Outer key maps to an inner map of key to Long; both are plain HashMaps created here, so they
     * are never null unless reassigned.
     */
    public static Map<Integer,Map<Integer,Long>> SUPPORTED_PAGES_MAP = new HashMap<>();
    public static Map<Integer,Map<Integer,Long>> UNSUPPORTED_PAGES_MAP = new HashMap<>();
    public static LoginResponseObject activeLoginResponseObject;

    public static List<Integer> skipEntries = new ArrayList<Integer>();


    /**
     * Not final, unlike ZONE_TYPE_ID_LANDSCAPE, so code can reassign it at runtime.
     */
    public static int ZONE_TYPE_ID = 101; //Portrait mode

    public static final int ZONE_TYPE_ID_LANDSCAPE = 102; //Landscape mode

    /**
     * Widget kind codes 51 to 55, each distinct.
     */
    public static final int BUTTON = 51;
    public static final int TEXT = 52;
    public static final int SLIDER = 53;
    public static final int IMAGE = 54;
    public static final int LIST = 55;

    /**
     * Device type ids span 110 to 122 without gaps, but are declared out of numeric order:
     * curtain, light and navigation come last.
     */
    public static final int AC_TYPE_ID = 113;
    public static final int AUDIO_TYPE_ID = 114;
    public static final int VIDEO_TYPE_ID = 115;
    public static final int CAMERA_TYPE_ID = 116;
    public static final int SIP_TYPE_ID = 117;
    public static final int VIDEO_TATASKY_REMOTE_TYPE_ID = 118;
    public static final int VIDEO_TVIX_REMOTE_TYPE_ID = 119;
    public static final int PROJECTOR_TYPE_ID = 120;
    public static final int BED_TYPE_ID = 121;
    public static final int FAN_TYPE_ID = 122;
    public static final int CURTAIN_TYPE_ID = 112;
    public static final int LIGHT_TYPE_ID = 111;
    public static final int NAVIGATION_TYPE_ID = 110;

    /**
     * Icon sub-type ids run from 0 to 29 without gaps or duplicates; ids 0 to 9 follow the same
     * order as the TYPE_PAGE_SUBUID strings in ThemeConstants, blank through empty.
     */
    public static final int BLANK_ICON_TYPE_ID = 0;
    public static final int LIGHT_ICON_SUB_TYPE_ID = 1;
    public static final int DIMLIGHT_ICON_SUB_TYPE_ID = 2;
    public static final int UP_ICON_SUB_TYPE_ID = 3;
    public static final int DOWN_ICON_SUB_TYPE_ID = 4;
    public static final int SCENE_ICON_SUB_TYPE_ID = 5;
    public static final int ALL_ON_ICON_SUB_TYPE_ID = 6;
    public static final int ALL_OFF_ICON_SUB_TYPE_ID = 7;
    public static final int DISPLAY_TEXT_ICON_SUB_TYPE_ID = 8;
    public static final int EMPTY_ICON_TYPE_ID = 9;
    public static final int PROJECTOR_POWER_TYPE_ID = 10;
    public static final int PROJECTOR_UP_TYPE_ID = 11;
    public static final int PROJECTOR_DOWN_TYPE_ID = 12;
    public static final int PROJECTOR_STOP_TYPE_ID = 13;
    public static final int PROJECTOR_SCREEN_UP_TYPE_ID = 14;
    public static final int PROJECTOR_SCREEN_DOWN_TYPE_ID = 15;
    public static final int PROJECTOR_SCREEN_STOP_TYPE_ID = 16;
    public static final int BED_UP_TYPE_ID = 17;
    public static final int BED_DOWN_TYPE_ID = 18;
    public static final int BED_STOP_TYPE_ID = 19;
    public static final int BED_CHEST_UP_TYPE_ID = 20;
    public static final int BED_CHEST_DOWN_TYPE_ID = 21;
    public static final int BED_CHEST_STOP_TYPE_ID = 22;
    public static final int BED_LEG_UP_TYPE_ID = 23;
    public static final int BED_LEG_DOWN_TYPE_ID = 24;
    public static final int BED_LEG_STOP_TYPE_ID = 25;
    public static final int FAN_LOW_TYPE_ID = 26;
    public static final int FAN_MEDIUM_TYPE_ID = 27;
    public static final int FAN_HIGH_TYPE_ID = 28;
    public static final int FAN_STOP_TYPE_ID = 29;

    public static  String DATE_TODAY = "Today";
    public static  String DATE_QUARTER = "Quarter";
    public static  String DATE_MONTH = "Month";
    public static  String DATE_WEEK = "Week";

    public static int ZONE_ID = 5301;

    public static SystemThemeObj lastSelectedTheme;
    public static AutomationServerProjectDetailsObj automationServerProjectDetailsObj;
    public static ThemesObj currentThemesObj;
    public static int UPDATE_INTERVAL = 1000;
    public static int SERVER_POLLING_CONNECTION_RETRIES = 2;

    public static boolean IS_OVERRIDE = true;
    /**
     * Separate from the final AutomationServerConstants.IS_TESTING_MODE; setting one does not
     * change the other.
     */
    public static boolean isTestingMode = false;

    /**
     * Stored as Strings, so numeric use needs parsing, for example Integer.parseInt("50") gives
     * 50.
     */
    public static String REGISTER_MIN_VALUE = "50";
    public static String REGISTER_MAX_VALUE = "500";

    public static boolean IS_UPDATE_STOPPED = false;
    public static boolean MEDIA_STOPPED_DMS3 = false;
    public static boolean MEDIA_STOPPED_MCAC5 = false;

}
