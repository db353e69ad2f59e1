package com.tallavex.laxman.eonsquareappplus1.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One zone of a system theme, read by Gson from get/themes. The page list is read from "page" or
 * "pages" and starts empty rather than null.
 */
public class ZoneObj {
    private String uid;
    private int typeid;
    private String name;
    private int pageid;
    private int index;
    private long modified_time;
    @SerializedName(value = "page", alternate = {"pages"})
    private List<PageObj> page = new ArrayList<PageObj>();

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

    public List<PageObj> getPages() {
        return page;
    }

    @Override
    public String toString() {
        return "ZoneObj{" +
                "uid='" + uid + '\'' +
                ", typeid=" + typeid +
                ", name='" + name + '\'' +
                ", pageid=" + pageid +
                ", index=" + index +
                ", modified_time=" + modified_time +
                ", pages=" + page +
                '}';
    }
}
