/*
 * Holds one shared PageColorThemes instance, built with a null argument at class load.
 */
package com.tallavex.laxman.eonsquareappplus1.constants;

import com.tallavex.laxman.eonsquareappplus1.pagecolor.PageColorThemes;

public class PageColorThemeConstants {
    public static PageColorThemes pageColorThemes = new PageColorThemes(null);
}
