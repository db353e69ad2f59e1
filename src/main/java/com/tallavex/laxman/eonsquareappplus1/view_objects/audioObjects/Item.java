/*
 * Describes one entry in a browsing list: its uid, a flag for whether it is a media category, and
 * a media name. AudioBrowsingData holds a list of these and prints them through toString.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects.audioObjects;

public class Item {

    String item_uid;
    /**
     * Stays false unless the setter is called.
     */
    boolean is_media_category;
    String media_name;

    public String getItem_uid() {
        return item_uid;
    }

    public void setItem_uid(String item_uid) {
        this.item_uid = item_uid;
    }

    public boolean isIs_media_category() {
        return is_media_category;
    }

    public void setIs_media_category(boolean is_media_category) {
        this.is_media_category = is_media_category;
    }

    public String getMedia_name() {
        return media_name;
    }

    public void setMedia_name(String media_name) {
        this.media_name = media_name;
    }

    @Override
    public String toString() {
        return "Item [item_uid=" + item_uid + ", is_media_category=" + is_media_category + ", media_name=" + media_name + "]";
    }
}
