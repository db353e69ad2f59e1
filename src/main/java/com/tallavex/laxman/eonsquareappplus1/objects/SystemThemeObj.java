/*
 * Holds the fields of one system theme, set through plain setters, plus a list of ZoneObj entries.
 * getZone and getZones return the same list, and toString prints every field with that list under
 * the label zones.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

import java.util.ArrayList;
import java.util.List;

public class SystemThemeObj {
    private String uid;
    private int typeid;
    private String name;
    private int pageid;
    private int index;
    private long modified_time;
    private String version;
    private String orientaion;
    /**
     * Starts as an empty list, so getZone returns non-null until setZone is given null.
     */
    private List<ZoneObj> zone = new ArrayList<ZoneObj>();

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

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getPageid() {
        return pageid;
    }

    public void setPageid(int pageid) {
        this.pageid = pageid;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public long getModified_time() {
        return modified_time;
    }

    public void setModified_time(long modified_time) {
        this.modified_time = modified_time;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getOrientaion() {
        return orientaion;
    }

    public void setOrientaion(String orientaion) {
        this.orientaion = orientaion;
    }

    public List<ZoneObj> getZone() {
        return zone;
    }

    /**
     * Same list object as getZone, so a change made through either getter is seen through the
     * other and by toString.
     */
    public List<ZoneObj> getZones() {
        return zone;
    }

    /**
     * Stores the reference passed in, so later changes the caller makes to that list show up here.
     */
    public void setZone(List<ZoneObj> zone) {
        this.zone = zone;
    }

    @Override
    public String toString() {
        // Zones are printed through the list's own toString, which calls toString on each ZoneObj.
        return "SystemThemeObj{" +
                "uid='" + uid + '\'' +
                ", typeid=" + typeid +
                ", name='" + name + '\'' +
                ", pageid=" + pageid +
                ", index=" + index +
                ", modified_time=" + modified_time +
                ", version='" + version + '\'' +
                ", orientaion='" + orientaion + '\'' +
                ", zones=" + zone +
                '}';
    }
}
