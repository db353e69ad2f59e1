/*
 * An immutable list entry for one zone item that holds its position, display name, uid, type id,
 * page id and owning system uid, all fixed by the constructor.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

public class ZoneDisplayListItem {
    private int index;
    private String name;
    private String uid;
    private int typeid;
    private int pageid;

    private String systemuid;

    public ZoneDisplayListItem(int index, String name, String uid, int typeid, int pageid, String systemuid) {
        this.index = index;
        this.name = name;
        this.uid = uid;
        this.typeid = typeid;
        this.pageid = pageid;
        this.systemuid = systemuid;
    }

    public int getIndex() {
        return index;
    }

    public String getName() {
        return name;
    }

    public String getUid() {
        return uid;
    }

    public int getTypeid() {
        return typeid;
    }

    public int getPageid() {
        return pageid;
    }

    public String getSystemuid() {
        return systemuid;
    }

    /**
     * Returns only the name, so anything that renders items through toString shows just the name,
     * and a null name comes back as null.
     */
    @Override
    public String toString() {
        return name;
    }
}
