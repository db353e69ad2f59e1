/*
 * Gson fills these fields by matching names. A missing numeric key reads as 0 and a missing string
 * as null. ZoneObj extends this class, so these names are also the JSON keys of a zone.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

/**
 * One page (component) of a zone, read by Gson from get/themes.
 */
public class PageObj {
    private String uid;
    private int typeid;
    private String name;
    private int pageid;
    private int index;
    /**
     * Held as a long, so values beyond the int range still parse.
     */
    private long modified_time;

    public String getUid() {
        return uid;
    }

    public int getTypeid() {
        return typeid;
    }

    public String getName() {
        return name;
    }

    public int getPageid() {
        return pageid;
    }

    public int getIndex() {
        return index;
    }

    public long getModified_time() {
        return modified_time;
    }

    @Override
    public String toString() {
        return "PageObj{" +
                "uid='" + uid + '\'' +
                ", typeid=" + typeid +
                ", name='" + name + '\'' +
                ", pageid=" + pageid +
                ", index=" + index +
                ", modified_time=" + modified_time +
                '}';
    }
}
