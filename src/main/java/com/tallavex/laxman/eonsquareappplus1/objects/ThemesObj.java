/*
 * Wraps the list of SystemThemeObj entries. getSystem and getThemes return that same list, and
 * totalThemes and getThemeNames read it as it stands.
 */
package com.tallavex.laxman.eonsquareappplus1.objects;

import java.util.ArrayList;
import java.util.List;

public class ThemesObj {
    private List<SystemThemeObj> system = new ArrayList<SystemThemeObj>();

    public List<SystemThemeObj> getSystem() {
        return system;
    }

    public void setSystem(List<SystemThemeObj> system) {
        this.system = system;
    }

    public List<SystemThemeObj> getThemes() {
        return system;
    }

    public int totalThemes() {
        return system.size();
    }

    /**
     * One name per entry in list order, so themeNames[x] belongs to system.get(x); an empty list
     * gives an empty array.
     */
    public String[] getThemeNames() {
        String[] themeNames = new String[system.size()];

        for (int x = 0; x < system.size(); x++) {
            themeNames[x] = system.get(x).getName();
        }

        return themeNames;
    }

    @Override
    public String toString() {
        return "ThemesObj{" +
                "themes=" + system +
                '}';
    }
}
