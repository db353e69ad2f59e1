/*
 * Pairs an icon count with a navigation count, both fixed at construction.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

public class IconCountNavCountDataObj {
    /**
     * No code here assigns index after this initializer, so getIndex always returns 0.
     */
    private int index = 0;

    private int iconCount;
    private int navigationCount;

    public IconCountNavCountDataObj(int iconCount, int navigationCount) {
        this.iconCount = iconCount;
        this.navigationCount = navigationCount;
    }

    public int getIndex() {
        return index;
    }

    public int getIconCount() {
        return iconCount;
    }

    public int getNavigationCount() {
        return navigationCount;
    }
}
