/*
 * Pairs a theme uid with a boolean flag and the time that flag was last written; both the
 * constructor and setStatus stamp that time.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

import java.util.Date;

public class ThemeStatusObj {
    private String uid;
    private boolean status;
    private Date updated_at;

    public ThemeStatusObj(String uid, boolean status) {
        this.uid = uid;
        this.status = status;
        this.updated_at = new Date();
    }

    public String getUid() {
        return uid;
    }

    public boolean isStatus() {
        return status;
    }

    /**
     * Restamps updated_at on every call, even when the new status equals the old one, so the
     * timestamp tracks writes rather than changes.
     */
    public void setStatus(boolean status) {
        this.status = status;
        this.updated_at = new Date();
    }

    public Date getUpdated_at() {
        return updated_at;
    }

    @Override
    public String toString() {
        return "ThemeStatusObj{" +
                "uid='" + uid + '\'' +
                ", status=" + status +
                ", updated_at=" + updated_at +
                '}';
    }
}
