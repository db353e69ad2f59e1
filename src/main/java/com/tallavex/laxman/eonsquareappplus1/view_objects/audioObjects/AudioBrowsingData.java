/*
 * Holds one browsing result: a parent name, two path strings and a list of Item entries, on top of
 * whatever StatusResponse carries. Values go in through the four-argument constructor or the
 * setters and come back out through matching getters, with no checks or conversion.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects;

import com.tallavex.laxman.eonsquareappplus1.view_objects.StatusResponse;

import java.util.ArrayList;

public class AudioBrowsingData extends StatusResponse {

    String parent_name;
    String browsing_path;
    String active_path;
    /**
     * The same list reference is stored and returned, so a caller that changes the list it passed
     * in or got back also changes this object; null is kept as is.
     */
    ArrayList<Item> item;

    public AudioBrowsingData() {

    }

    public AudioBrowsingData(String parent_name, String browsing_path, String active_path, ArrayList<Item> item) {
        this.parent_name = parent_name;
        this.browsing_path = browsing_path;
        this.active_path = active_path;
        this.item = item;
    }

    public String getBrowsing_path() {
        return browsing_path;
    }

    public void setBrowsing_path(String browsing_path) {
        this.browsing_path = browsing_path;
    }

    public String getActive_path() {
        return active_path;
    }

    public void setActive_path(String active_path) {
        this.active_path = active_path;
    }

    public String getParent_name() {
        return parent_name;
    }

    public void setParent_name(String parent_name) {
        this.parent_name = parent_name;
    }

    public ArrayList<Item> getItem() {
        return item;
    }

    public void setItem(ArrayList<Item> item) {
        this.item = item;
    }

    @Override
    public String toString() {
        // The item list prints through ArrayList.toString, which calls Item.toString on each
        // entry; null fields print as "null".
        return "AudioBrowsingData [parent_name=" + parent_name + ", browsing_path=" + browsing_path + ", active_path=" + active_path + ", item=" + item + "]";
    }
}
