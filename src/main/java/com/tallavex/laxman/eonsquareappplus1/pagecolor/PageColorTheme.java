/*
 * Holds a named page color scheme with an id and three colors for header, page and bottom. The
 * single-color constructors and setColor(int) write one value into all three, while the other
 * forms set each part. Constructors without an id leave it at 0 until PageColorThemes assigns one
 * on add.
 */
package com.tallavex.laxman.eonsquareappplus1.pagecolor;

public class PageColorTheme {
    private int id;
    private int headerColor;
    private int pageColor;
    private int bottomColor;
    private String name;

    public PageColorTheme(int color, String name) {
        this.headerColor = color;
        this.pageColor = color;
        this.bottomColor = color;
        this.name = name;
    }

    public PageColorTheme(int headerColor, int pageColor, int bottomColor, String name) {
        this.headerColor = headerColor;
        this.pageColor = pageColor;
        this.bottomColor = bottomColor;
        this.name = name;
    }

    public PageColorTheme(int id, int color, String name) {
        this.id = id;
        this.headerColor = color;
        this.pageColor = color;
        this.bottomColor = color;
        this.name = name;
    }

    public PageColorTheme(int id, int headerColor, int pageColor, int bottomColor, String name) {
        this.id = id;
        this.headerColor = headerColor;
        this.pageColor = pageColor;
        this.bottomColor = bottomColor;
        this.name = name;
    }

    public int getId() {
        return id;
    }

    /**
     * PageColorThemes overwrites this when the theme is added, setting it to the list size plus
     * one.
     */
    public void setId(int id) {
        this.id = id;
    }

    /**
     * Returns only pageColor, so for a theme built with three colors the header and bottom colors
     * play no part wherever getColor is compared, such as the color check in
     * PageColorThemes.addColorTheme(String, int).
     */
    public int getColor() {
        return pageColor;
    }

    public int getHeaderColor() {
        return headerColor;
    }

    public int getPageColor() {
        return pageColor;
    }

    public int getBottomColor() {
        return bottomColor;
    }

    public void setColor(int color) {
        this.headerColor = color;
        this.pageColor = color;
        this.bottomColor = color;
    }

    /**
     * Leaves id and name untouched; only the three colors change.
     */
    public void setColor(int headerColor, int pageColor, int bottomColor) {
        this.headerColor = headerColor;
        this.pageColor = pageColor;
        this.bottomColor = bottomColor;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "PageColorTheme{" +
                "id=" + id +
                ", headerColor=" + headerColor +
                ", pageColor=" + pageColor +
                ", bottomColor=" + bottomColor +
                ", name='" + name + '\'' +
                '}';
    }
}
