/*
 * Holds string and int values for air conditioner, audio, video, curtain, projector, bed and fan
 * controls, plus the page sub-id names. The control values are public and not final, so they can
 * be reassigned at runtime; only the TYPE_PAGE_SUBUID strings are final. Several values repeat
 * across groups, such as "power", "source", "play", "pause" and "stop", so a raw string alone does
 * not tell which group it came from.
 */
package com.tallavex.laxman.eonsquareappplus1.constants;

public class ThemeConstants {

    public static String AC_MODE_COOLING = "Cooling";
    public static String AC_MODE_FAN = "Fan";
    public static String AC_FANSPEED_HIGH = "High";
    public static String AC_FANSPEED_MID = "Mid";
    public static String AC_FANSPEED_LOW = "Low";

    public static String AC_POWER_SUB_UID = "power";
    public static String AC_TEMP_SUB_UID = "setTemp";
    public static String AC_FANSPEED_SUB_UID = "fanSpeed";
    public static String AC_MODE_SUB_UID = "mode";

    //Audio
    public static String AUDIO_REFRESH = "AudioRefresh";
    public static String AUDIO_ALL_ON = "AllOn";
    public static String AUDIO_ALL_OFF = "AllOff";
    public static String AUDIO_ZONE_ON = "ZoneOn";
    public static String AUDIO_ZONE_OFF = "ZoneOff";

    /**
     * Spellings are mixed, some ending in "btn" and some in lowerCamel such as "volumeUp"; a value
     * must match these exactly, so "playBtn" is not equal to "playbtn" under String.equals.
     */
    public static String AUDIO_PLAY_SUB_UID = "playbtn";
    public static String AUDIO_STOP_SUB_UID = "stopbtn";
    public static String AUDIO_PAUSE_SUB_UID = "pausebtn";
    public static String AUDIO_MUTE_SUB_UID = "mutebtn";
    public static String AUDIO_SHUFFLE_SUB_UID = "shuffle";
    public static String AUDIO_REPEAT_SUB_UID = "repeat";
    public static String AUDIO_VOLUME_UP_SUB_UID = "volumeUp";
    public static String AUDIO_VOLUME_DOWN_SUB_UID = "volumeDown";
    public static String AUDIO_NEXT_SONG_SUB_UID = "nextbtn";
    public static String AUDIO_PREV_SONG_SUB_UID = "prevbtn";
    public static String AUDIO_BROWSE_SUB_UID = "browse";
    public static String AUDIO_VOLUME_SUB_UID = "volume";
    public static String AUDIO_BACK_SUB_UID = "bckbtn";
    public static String AUDIO_SOURCE_SUB_UID = "source";
    /**
     * Prefix and suffix are separate pieces; joined directly they give "Source-MediaStreamer", and
     * any part placed between them lands after "Source".
     */
    public static String AUDIO_SOURCE_PREFIX = "Source";
    public static String AUDIO_SOURCE_SUFFIX = "-MediaStreamer";

    /**
     * Repeat states are three distinct values; the play, pause and stop strings here equal
     * VIDEO_PLAY_SUB_UID, VIDEO_PAUSE_SUB_UID and VIDEO_STOP_SUB_UID.
     */
    public static String AUDIO_REPEAT_OFF_STATUS = "off";
    public static String AUDIO_REPEAT_ALL_STATUS = "all";
    public static String AUDIO_REPEAT_SINGLE_STATUS = "single";
    public static String AUDIO_PLAY_STATUS = "play";
    public static String AUDIO_PAUSE_STATUS = "pause";
    public static String AUDIO_STOP_STATUS = "stop";
    public static int AUDIO_TOTAL_LENGTH = 360;

    //VIDEO
    public static String VIDEO_POWER_SUB_UID = "power";
    public static String VIDEO_SOURCE_SUB_UID = "source";
    /**
     * Remote-key ids are upper case, while power, source, play, pause, stop and status are lower
     * case.
     */
    public static String VIDEO_VOL_UP_SUB_UID = "VOLPLUS";
    public static String VIDEO_VOL_DOWN_SUB_UID = "VOLMINUS";
    public static String VIDEO_CH_PLUS_SUB_UID = "CHPLUS";
    public static String VIDEO_CH_MINUS_SUB_UID = "CHMINUS";
    public static String VIDEO_RIGHT_BTN_SUB_UID = "RIGHT";
    public static String VIDEO_LEFT_BTN_SUB_UID = "LEFT";
    public static String VIDEO_UP_BTN_SUB_UID = "UP";
    public static String VIDEO_DOWN_BTN_SUB_UID = "DOWN";
    public static String VIDEO_OK_BTN_SUB_UID = "OK";
    public static String VIDEO_PLAY_SUB_UID = "play";
    public static String VIDEO_PAUSE_SUB_UID = "pause";
    public static String VIDEO_STOP_SUB_UID = "stop";
    public static String VIDEO_NEXT_BTN_SUB_UID = "NEXT";
    public static String VIDEO_PREV_BTN_SUB_UID = "PREVIOUS";
    public static String VIDEO_STATUS_SUB_UID = "status";

    //Curtain
    public static String MAIN_CURTAIN_STATUS_SUB_UID = "mainCurtainStatus";
    public static String SHEER_CURTAIN_STATUS_SUB_UID = "sheerCurtainStatus";
    /**
     * CURTAIN_STATUS_STOP has the same value as AUDIO_STOP_STATUS.
     */
    public static String CURTAIN_STATUS_OPEN = "open";
    public static String CURTAIN_STATUS_CLOSE = "close";
    public static String CURTAIN_STATUS_STOP = "stop";

    //Projector
    public static String PROJECTOR_UP = "projector_up";
    public static String PROJECTOR_DOWN = "projector_down";
    public static String PROJECTOR_STOP = "projector_stop";
    public static String SCREEN_UP = "screen_up";
    public static String SCREEN_DOWN = "screen_down";
    public static String SCREEN_STOP = "screen_stop";

    //Bed
    public static String BED_HEAD_UP = "bed_up";
    public static String BED_HEAD_DOWN = "bed_down";
    public static String BED_HEAD_STOP = "bed_stop";
    public static String BED_CHEST_UP = "chest_up";
    public static String BED_CHEST_DOWN = "chest_down";
    public static String BED_CHEST_STOP = "chest_stop";
    public static String BED_LEG_UP = "leg_up";
    public static String BED_LEG_DOWN = "leg_down";
    public static String BED_LEG_STOP = "leg_stop";

    //FAN
    public static String FAN_LOW = "fan_low";
    /**
     * The middle speed is "fan_mid" here, while the matching id in Constants is named
     * FAN_MEDIUM_TYPE_ID.
     */
    public static String FAN_MID = "fan_mid";
    public static String FAN_HIGH = "fan_high";
    public static String FAN_STOP = "fan_stop";

    /**
     * Final, unlike the values above; declared in the same order as ids 0 to 9 in Constants, blank
     * through empty, so blank pairs with BLANK_ICON_TYPE_ID and empty with EMPTY_ICON_TYPE_ID.
     */
    public static final String TYPE_PAGE_SUBUID_BLANK = "blank";
    public static final String TYPE_PAGE_SUBUID_LIGHT = "light";
    public static final String TYPE_PAGE_SUBUID_DIMLIGHT = "dimlight";
    public static final String TYPE_PAGE_SUBUID_UP = "up";
    public static final String TYPE_PAGE_SUBUID_DOWN = "down";
    public static final String TYPE_PAGE_SUBUID_SCENE = "scene";
    public static final String TYPE_PAGE_SUBUID_ALL_ON = "allon";
    public static final String TYPE_PAGE_SUBUID_ALL_OFF = "alloff";
    public static final String TYPE_PAGE_SUBUID_TEXT = "text";
    public static final String TYPE_PAGE_SUBUID_EMPTY = "empty";
}
