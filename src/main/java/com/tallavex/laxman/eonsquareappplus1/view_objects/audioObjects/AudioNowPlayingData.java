/*
 * Holds what is playing now: song uid, song and artist names, cover art URL, running time, repeat
 * and shuffle status, volume and playing state, adding to what StatusResponse carries. It is built
 * with the nine-argument constructor or with the empty one plus setters. The getters return the
 * fields unchanged, with no validation.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects;

import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;

public class AudioNowPlayingData extends StatusResponse {

    String active_song_uid;
    String song_name;
    String artist_name;
    String cover_art_url;
    /**
     * No unit is fixed here; the int is stored and returned as passed, with no bounds check.
     */
    int running_time;
    /**
     * Repeat is kept as free text while shuffle is a plain boolean, so any string the caller
     * passes is stored, including null.
     */
    String repeat_status;
    boolean shuffle_status;
    int volume;
    String playing_state;

    /**
     * Leaves every string null, running_time and volume at 0 and shuffle_status false until
     * setters run.
     */
    public AudioNowPlayingData() {

    }


    /**
     * Arguments map one-to-one onto the fields in declaration order. Because running_time and
     * volume are adjacent ints, swapping them compiles without warning.
     */
    public AudioNowPlayingData(String active_song_uid, String song_name, String artist_name, String cover_art_url, int running_time, String repeat_status, boolean shuffle_status, int volume, String playing_state) {
        this.active_song_uid = active_song_uid;
        this.song_name = song_name;
        this.artist_name = artist_name;
        this.cover_art_url = cover_art_url;
        this.running_time = running_time;
        this.repeat_status = repeat_status;
        this.shuffle_status = shuffle_status;
        this.volume = volume;
        this.playing_state = playing_state;
    }

    public String getActive_song_uid() {
        return active_song_uid;
    }

    public void setActive_song_uid(String active_song_uid) {
        this.active_song_uid = active_song_uid;
    }

    public String getSong_name() {
        return song_name;
    }

    public void setSong_name(String song_name) {
        this.song_name = song_name;
    }

    public String getArtist_name() {
        return artist_name;
    }

    public void setArtist_name(String artist_name) {
        this.artist_name = artist_name;
    }

    public String getCover_art_url() {
        return cover_art_url;
    }

    public void setCover_art_url(String cover_art_url) {
        this.cover_art_url = cover_art_url;
    }

    public int getRunning_time() {
        return running_time;
    }

    public void setRunning_time(int running_time) {
        this.running_time = running_time;
    }

    public String getRepeat_status() {
        return repeat_status;
    }

    public void setRepeat_status(String repeat_status) {
        this.repeat_status = repeat_status;
    }

    public boolean isShuffle_status() {
        return shuffle_status;
    }

    public void setShuffle_status(boolean shuffle_status) {
        this.shuffle_status = shuffle_status;
    }

    public int getVolume() {
        return volume;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public String getPlaying_state() {
        return playing_state;
    }

    public void setPlaying_state(String playing_state) {
        this.playing_state = playing_state;
    }

    @Override
    public String toString() {
        // All nine fields print in declaration order, and null strings appear as "null".
        return "AudioNowPlayingData [active_song_uid=" + active_song_uid + ", song_name=" + song_name + ", artist_name=" + artist_name + ", cover_art_url=" + cover_art_url + ", running_time=" + running_time + ", repeat_status=" + repeat_status + ", shuffle_status=" + shuffle_status + ", volume=" + volume + ", playing_state=" + playing_state + "]";
    }
}
