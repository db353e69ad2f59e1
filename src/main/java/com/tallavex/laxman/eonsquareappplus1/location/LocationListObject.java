/*
 * Keeps an in-memory list of named circular areas, each a centre point with a radius in meters,
 * and answers which area contains a given point. New entries pass through checkAndAddLocation,
 * which refuses overlapping areas and identical names. Every distance comes from
 * calculateDistanceBetweenPoints, which wraps Location.distanceBetween.
 */
package com.tallavex.laxman.eonsquareappplus1.location;

import android.location.Location;

import java.util.ArrayList;
import java.util.List;

public class LocationListObject {

    private List<LocationDetailsObj> locations = new ArrayList<LocationDetailsObj>();

    /**
     * Returns the live list itself, so callers that change it change this object.
     */
    public List<LocationDetailsObj> getLocations() {
        return locations;
    }

    public void setLocations(List<LocationDetailsObj> locations) {
        this.locations = locations;
    }

    public boolean addLocation(LocationDetailsObj newLocation) {
        boolean added = checkAndAddLocation(newLocation);
        if (added == true) {
            return true;
        }
        return false;
    }

    /**
     * Matches names ignoring case, while checkAndAddLocation compares them exactly; an empty list
     * gives false.
     */
    public boolean checkIfNameExists(String name) {
        for (LocationDetailsObj obj : this.locations) {
            if (obj.getName().equalsIgnoreCase(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Rejects the entry if any existing one has its centre within the sum of both radii, or has
     * the same name. For example, radii 50 and 70 with centres 100 m apart fail because 100 is not
     * above 120. With an empty list the entry is always added.
     */
    private boolean checkAndAddLocation(LocationDetailsObj newLocation) {
        for (LocationDetailsObj obj : locations) {
            double distance = calculateDistanceBetweenPoints(obj.getLatitude(), newLocation.getLatitude(), obj.getLongitude(), newLocation.getLongitude());
            // ranges must not overlap and names must differ
            if (distance > obj.getRadius() + newLocation.getRadius() && !obj.getName().equals(newLocation.getName())) {
                continue;
            }
            return false;
        }
        locations.add(newLocation);
        return true;
    }

    /**
     * Parameters are ordered lat1, lat2, lon1, lon2, unlike distanceBetween, so callers pass both
     * latitudes first; the result is in meters.
     */
    public double calculateDistanceBetweenPoints(
            double lat1,
            double lat2, double lon1,
            double lon2) {
        float result[] = new float[1];
        Location.distanceBetween(lat1, lon1, lat2, lon2, result);
        return result[0];
    }

    /**
     * Returns the first entry, in list order, whose radius covers the point, or null when none
     * does.
     */
    public LocationDetailsObj getMatchingLocation(double latitude, double longitude) {
        for (LocationDetailsObj obj : locations) {
            double distance = calculateDistanceBetweenPoints(obj.getLatitude(), latitude, obj.getLongitude(), longitude);
            if (distance <= obj.getRadius()) {
                return obj;
            }
        }
        return null;
    }

    /**
     * Same live list as getLocations.
     */
    public List<LocationDetailsObj> getList() {
        return this.locations;
    }

    public void removeLocation(LocationDetailsObj loc) {
        this.locations.remove(loc);
    }
}
