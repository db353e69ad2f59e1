/*
 * Lists audio sources: the active source, a media streamer name, a list of streamer names and a
 * list of configured sources, read and written only through getters and setters. Unlike the other
 * audio objects here, it does not extend StatusResponse and declares no constructor, so the
 * default one leaves all four fields null.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects;

import java.util.ArrayList;

public class AudioSourceList {

    String active_source;
    String media_streamer;
    ArrayList<String> media_streamer_list;
    ArrayList<String> config_sources;

    public String getActive_source() {
        return active_source;
    }

    public void setActive_source(String active_source) {
        this.active_source = active_source;
    }

    public String getMedia_streamer() {
        return media_streamer;
    }

    public void setMedia_streamer(String media_streamer) {
        this.media_streamer = media_streamer;
    }

    /**
     * Returns the stored list itself, not a copy, so changes the caller makes show up here.
     */
    public ArrayList<String> getMedia_streamer_list() {
        return media_streamer_list;
    }

    public void setMedia_streamer_list(ArrayList<String> media_streamer_list) {
        this.media_streamer_list = media_streamer_list;
    }

    public ArrayList<String> getConfig_sources() {
        return config_sources;
    }

    public void setConfig_sources(ArrayList<String> config_sources) {
        this.config_sources = config_sources;
    }

    @Override
    public String toString() {
        return "AudioSourceList{" +
                "active_source='" + active_source + '\'' +
                ", media_streamer='" + media_streamer + '\'' +
                ", media_streamer_list=" + media_streamer_list +
                ", config_sources=" + config_sources +
                '}';
    }
}
