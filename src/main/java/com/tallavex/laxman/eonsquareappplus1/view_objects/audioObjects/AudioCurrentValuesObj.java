/*
 * Holds a set of current playback values (song uid, repeat mode, shuffle, mute, volume, play
 * button state and running time) with two connection flags and two zone flags, adding to what
 * StatusResponse carries. It is filled either by the fourteen-argument constructor or by the
 * no-argument constructor followed by setters. Every getter returns its field unchanged, and no
 * value is validated.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects;

import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;

public class AudioCurrentValuesObj extends StatusResponse {

    /**
     * These two flags get explicit defaults in the no-argument constructor, while all other fields
     * start at Java defaults.
     */
    private boolean isZonePower;
    private boolean isMCA88X;

    private String uid;
    private int typeid;
    private String active_song_uid;
    private String repeat;
    private boolean shuffle;
    private boolean mute_btn;
    /**
     * Stored exactly as given; nothing here limits the range, so negative or very large values
     * pass through.
     */
    private int volume;
    private String browsing_active_on;
    private String play_pause_stop_btn;
    private int running_time;

    private boolean is_dms_connected;
    private boolean is_mcac5_connected;

    /**
     * Only the two zone flags are set here, and zone power starts true, so an object built this
     * way and never updated reports power on. The uid and the strings stay null, typeid, volume
     * and running_time stay 0, and the other booleans stay false.
     */
    public AudioCurrentValuesObj() {
        isZonePower = true;
        isMCA88X = false;
    }

    /**
     * Parameters follow the field order except isZonePower and isMCA88X, which come last. The
     * final four parameters are all booleans, so swapping two of them still compiles but stores
     * the wrong flags.
     */
    public AudioCurrentValuesObj(String uid, int typeid, String active_song_uid, String repeat, boolean shuffle, boolean mute_btn, int volume, String browsing_active_on, String play_pause_stop_btn, int running_time,  boolean is_dms_connected, boolean is_mcac5_connected, boolean isZonePower, boolean isMCA88X) {
        this.uid = uid;
        this.typeid = typeid;
        this.active_song_uid = active_song_uid;
        this.repeat = repeat;
        this.shuffle = shuffle;
        this.mute_btn = mute_btn;
        this.volume = volume;
        this.browsing_active_on = browsing_active_on;
        this.play_pause_stop_btn = play_pause_stop_btn;
        this.running_time = running_time;
        this.is_dms_connected = is_dms_connected;
        this.is_mcac5_connected = is_mcac5_connected;
        this.isZonePower = isZonePower;
        this.isMCA88X = isMCA88X;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getTypeid() {
        return typeid;
    }

    public void setTypeid(int typeid) {
        this.typeid = typeid;
    }

    public String getActive_song_uid() {
        return active_song_uid;
    }

    public void setActive_song_uid(String active_song_uid) {
        this.active_song_uid = active_song_uid;
    }

    public String getRepeat() {
        return repeat;
    }

    public void setRepeat(String repeat) {
        this.repeat = repeat;
    }

    public boolean isShuffle() {
        return shuffle;
    }

    public void setShuffle(boolean shuffle) {
        this.shuffle = shuffle;
    }

    public boolean isMute_btn() {
        return mute_btn;
    }

    public void setMute_btn(boolean mute_btn) {
        this.mute_btn = mute_btn;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getBrowsing_active_on() {
        return browsing_active_on;
    }

    public void setBrowsing_active_on(String browsing_active_on) {
        this.browsing_active_on = browsing_active_on;
    }

    public String getPlay_pause_stop_btn() {
        return play_pause_stop_btn;
    }

    public void setPlay_pause_stop_btn(String play_pause_stop_btn) {
        this.play_pause_stop_btn = play_pause_stop_btn;
    }

    public int getRunning_time() {
        return running_time;
    }

    public void setRunning_time(int running_time) {
        this.running_time = running_time;
    }

    public boolean isIs_dms_connected() {
        return is_dms_connected;
    }

    public void setIs_dms_connected(boolean is_dms_connected) {
        this.is_dms_connected = is_dms_connected;
    }

    public boolean isIs_mcac5_connected() {
        return is_mcac5_connected;
    }

    public void setIs_mcac5_connected(boolean is_mcac5_connected) {
        this.is_mcac5_connected = is_mcac5_connected;
    }


    public boolean isIsZonePower() {
        return isZonePower;
    }

    public void setIsZonePower(boolean isZonePower) {
        this.isZonePower = isZonePower;
    }

    public boolean isIsMCA88X() {
        return isMCA88X;
    }

    /**
     * The parameter name differs from the field, so the assignment needs no this qualifier.
     */
    public void setIsMCA88X(boolean MCA88X) {
        isMCA88X = MCA88X;
    }

    @Override
    public String toString() {
        // Prints the zone flags before the two connection flags, which is not the order the fields
        // are declared in.
        return "AudioCurrentValuesObj [uid=" + uid + ", typeid=" + typeid + ", active_song_uid=" + active_song_uid + ", repeat=" + repeat + ", shuffle=" + shuffle + ", mute_btn=" + mute_btn + ", volume=" + volume + ", browsing_active_on=" + browsing_active_on + ", play_pause_stop_btn=" + play_pause_stop_btn + ", running_time=" + running_time + ", isZonePower=" + isZonePower + ", isMCA88X=" + isMCA88X + ", is_dms_connected=" + is_dms_connected + ", is_mcac5_connected=" + is_mcac5_connected + "]";
    }
}
