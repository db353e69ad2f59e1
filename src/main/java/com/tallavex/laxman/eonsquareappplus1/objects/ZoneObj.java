package com.tallavex.laxman.eonsquareappplus1.objects;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * One zone of a system theme, read by Gson from get/themes: a page of its own (uid, typeid, name,
 * pageid, index, modified_time) with the pages of its components. The page list is read from
 * "page" or "pages" and starts empty rather than null.
 */
public class ZoneObj extends PageObj {
    @SerializedName(value = "page", alternate = {"pages"})
    private List<PageObj> page = new ArrayList<PageObj>();

    public List<PageObj> getPages() {
        return page;
    }

    @Override
    public String toString() {
        return "ZoneObj{" + super.toString() + ", pages=" + page + '}';
    }
}
