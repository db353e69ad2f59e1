/*
 * Holds one grid cell's data: a label, a number and an image resource id, plus a flag that chooses
 * whether the label or the number is shown, as CustomHolder.bindCustom does.
 */
package com.tallavex.laxman.eonsquareappplus1.view_objects;

public class Custom {
    private int count;
    private int image;
    private String name;

    /**
     * Starts false, so the three-argument constructor yields a cell that shows the count; the
     * four-argument constructor or setDoShowName switches it to the name.
     */
    private boolean doShowName = false;

    public Custom(String name, int count, int image) {
        this.name = name;
        this.count = count;
        this.image = image;
    }

    public Custom(String name, int count, int image, boolean doShowName) {
        this.name = name;
        this.count = count;
        this.image = image;
        this.doShowName = doShowName;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public int getImage() {
        return image;
    }

    public boolean isDoShowName() {
        return doShowName;
    }

    public void setDoShowName(boolean doShowName) {
        this.doShowName = doShowName;
    }
}
