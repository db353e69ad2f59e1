/*
 * Holds the static location list that the activity loads, edits and saves.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

public class LocationConstants {
    public static LocationListObject locations = new LocationListObject();
}
