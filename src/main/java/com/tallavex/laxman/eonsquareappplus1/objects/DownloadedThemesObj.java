/*
 * Records a download flag per theme uid in one list. setThemeStatus updates the matching entry or
 * appends a new one, so it keeps one entry per uid. isThemeDownloaded and getThemeStatusObj do the
 * same linear scan, and getThemes returns the live list.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

import java.util.ArrayList;
import java.util.List;

public class DownloadedThemesObj {
    private List<ThemeStatusObj> themes = new ArrayList<ThemeStatusObj>();

    public boolean isThemeDownloaded(String uid) {
        for (ThemeStatusObj obj: themes) {
            if (obj.getUid().equals(uid)) {
                return obj.isStatus();
            }
        }

        // An unknown uid reads as not downloaded, the same as an entry set to false.
        return false;
    }

    public ThemeStatusObj getThemeStatusObj(String uid) {
        for (ThemeStatusObj obj: themes) {
            if (obj.getUid().equals(uid)) {
                return obj;
            }
        }

        return null;
    }

    public void setThemeStatus(String uid, boolean status) {
        ThemeStatusObj obj = getThemeStatusObj(uid);

        if (obj != null) {
            obj.setStatus(status);
        }
        else {
            obj = new ThemeStatusObj(uid, status);
            themes.add(obj);
        }
    }

    public List<ThemeStatusObj> getThemes() {
        return themes;
    }

    @Override
    public String toString() {
        return "DownloadedThemesObj{" +
                "themes=" + themes +
                '}';
    }
}
