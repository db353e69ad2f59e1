package com.tallavex.laxman.eonsquareappplus1.location;

/**
 * A named circle on the map: centre and radius in metres. Kept by Gson inside LocationListObject;
 * equals stays identity, as locations are removed by instance.
 */
public class LocationDetailsObj {
    private double latitude;
    private double longitude;
    private String name;
    private int radius;

    public LocationDetailsObj(double latitude, double longitude, String name, int radius) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.name = name;
        this.radius = radius;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getName() {
        return name;
    }

    public int getRadius() {
        return radius;
    }

    @Override
    public String toString() {
        return "LocationDetailsObj{" +
                "latitude=" + latitude +
                ", longitude=" + longitude +
                ", name='" + name + '\'' +
                ", radius=" + radius +
                '}';
    }
}
