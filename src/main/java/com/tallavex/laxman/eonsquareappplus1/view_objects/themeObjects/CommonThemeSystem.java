package com.tallavex.laxman.eonsquareappplus1.view_objects.themeObjects;

/**
 * Identity of one component of a zone (a page of the theme): uid, type, position, name, page and
 * time stamp. The base of the objects that update replies are parsed into.
 */
public class CommonThemeSystem {
    private String uid;
    private int typeid;
    private int index;
    private String name;
    private int pageid;
    private long time_stamp;

    public CommonThemeSystem() {
    }

    public CommonThemeSystem(String uid, int typeid, int index, String name, int pageid, long time_stamp) {
        this.uid = uid;
        this.typeid = typeid;
        this.index = index;
        this.name = name;
        this.pageid = pageid;
        this.time_stamp = time_stamp;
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

    public void setName(String name) {
        this.name = name;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }
}
