/*
 * Keeps the list of page color themes and the currently selected one. A null list passed to the
 * constructor triggers init, which fills four built-in themes and selects Default; any other list
 * is used as given, and nothing is selected until getSelectedColorTheme picks index 0. Every add
 * path sets id to list size plus one and rejects a name already present, ignoring case; the
 * single-color add also rejects a matching page color. setSelectedTheme selects a matching entry
 * or adds the theme first.
 */
package com.tallavex.laxman.eonsquareappplus1.pagecolor;

import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

public class PageColorThemes {
    private String TAG = getClass().getSimpleName();
    public static int TOTAL_THEMES = 4;

    List<PageColorTheme> themes = new ArrayList<PageColorTheme>();
    PageColorTheme selectedTheme;

    public PageColorThemes(List<PageColorTheme> themes) {
        if (themes == null) {
            init();
        }
        else {
            this.themes = themes;
        }
    }

    /**
     * Trace: Default gets id 1, Dark GRAY 2, Regular 3 and MY COLOR 4, since each add sets id to
     * the size before the add plus one; selection then falls on Default.
     */
    public void init() {
        if (themes == null) {
            themes = new ArrayList<PageColorTheme>();
        }

        themes.clear();

        addColorTheme("Default", Color.BLACK);
        addColorTheme("Dark GRAY", Color.DKGRAY);
        // Added as an object so its three colors are kept; this path checks names only, not
        // colors.
        addColorTheme(new PageColorTheme(Color.parseColor("#008577"), Color.parseColor("#f9f9f9"), Color.parseColor("#f9f9f9"), "Regular"));
        addColorTheme(new PageColorTheme(0xFF0DCCFF, "MY COLOR"));

        selectedTheme = themes.get(0);
    }

    public List<PageColorTheme> getThemes() {
        return themes;
    }

    public void setThemes(List<PageColorTheme> themes) {
        this.themes = themes;
    }

    public PageColorTheme getColorTheme(int id) {
        if (themes != null) {

            for (PageColorTheme theme: themes) {

                if (theme.getId() == id)
                    return theme;
            }
        }

        return null;
    }

    public PageColorTheme getColorTheme(String name) {
        if (themes != null) {
            for (PageColorTheme theme: themes) {
                if (theme.getName().equalsIgnoreCase(name))
                    return theme;
            }
        }

        return null;
    }

    public boolean setSelectedTheme(PageColorTheme theme) {
        if (themes != null && themes.size() > 0 && theme != null) {
            for (PageColorTheme theme1: themes) {
                // A match needs the same page color, the same name ignoring case and the same id;
                // the argument itself is then stored as selected, not the list entry it matched.
                if (theme1.getColor() == theme.getColor() && theme1.getName().equalsIgnoreCase(theme.getName()) && theme1.getId() == theme.getId()) {
                    selectedTheme = theme;
                    return true;
                }
            }

            // A theme with an id is added whole, which overwrites its id with size + 1, and is
            // selected.
            if (theme.getId() > 0 && addColorTheme(theme)) {
                selectedTheme = theme;
                return true;
            }

            // Reached when id is 0 or less, or when the add above failed on a taken name, in which
            // case this add fails too. Otherwise it adds a single-color copy built from getColor,
            // so header and bottom colors are dropped, and it fails if that page color already
            // exists.
            if (addColorTheme(theme.getName(), theme.getColor())) {
                selectedTheme = getColorTheme(theme.getName());
                return true;
            }
        }
        else {
            // A null theme also lands here: the list is reset to the four built-ins, Default is
            // selected and the call returns false.
            init();
        }

        return false;
    }

    public PageColorTheme getSelectedColorTheme() {
        if (themes != null && themes.size() > 0) {
            if (selectedTheme == null) {
                selectedTheme = themes.get(0);
            }

            return selectedTheme;
        }
        else {
            // An empty or null list is refilled with the built-ins, so the result is Default
            // rather than null.
            init();
        }

        return selectedTheme;
    }

    public boolean addColorTheme(PageColorTheme newTheme) {
        if (newTheme != null) {
            if (themes == null) {
                themes = new ArrayList<PageColorTheme>();
            }

            for (PageColorTheme theme: themes) {
                if (theme.getName().equalsIgnoreCase(newTheme.getName()))
                    return false;
            }

            // Example: with four themes in the list, the new theme gets id 5, and any id the
            // caller set is overwritten.
            newTheme.setId(themes.size() + 1);

            themes.add(newTheme);

            return true;
        }

        return false;
    }

    public boolean addColorTheme(String name, int color) {
        if (name != null) {
            if (themes == null) {
                themes = new ArrayList<PageColorTheme>();
            }

            for (PageColorTheme theme: themes) {
                if (theme.getName().equalsIgnoreCase(name) || theme.getColor() == color)
                    return false;
            }

            PageColorTheme theme = new PageColorTheme(color, name);
            theme.setId(themes.size() + 1);

            themes.add(theme);

            return true;
        }

        return false;
    }

    public boolean addColorTheme(String name, int headerColor, int pageColor, int bottomColor) {
        if (name != null) {
            if (themes == null) {
                themes = new ArrayList<PageColorTheme>();
            }

            for (PageColorTheme theme: themes) {
                if (theme.getName().equalsIgnoreCase(name))
                    return false;
            }

            PageColorTheme theme = new PageColorTheme(headerColor, pageColor, bottomColor, name);
            theme.setId(themes.size() + 1);

            themes.add(theme);

            return true;
        }

        return false;
    }

    public String[] getColorThemeNames() {
        String[] themeNames = new String[themes.size()];

        for (int x = 0; x < themes.size(); x++) {
            themeNames[x] = themes.get(x).getName();
        }

        return themeNames;
    }

    public int getSize() {
        if (themes != null)
            return themes.size();

        return 0;
    }

    @Override
    public String toString() {
        return "PageColorThemes{" +
                "themes=" + themes +
                '}';
    }
}
