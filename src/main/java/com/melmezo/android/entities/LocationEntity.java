package com.melmezo.android.entities;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * Serializable position with coordinates, address, direction and radius. lontitude is spelled as
 * written, and Gson matches that exact JSON key.
 */
public class LocationEntity implements Serializable {

    public double latitude;
    public double lontitude;
    public String address;
    public float direction;

    public float radius;

    /**
     * Prints only the coordinates and address; direction and radius are left out.
     */
    @Override
    public String toString() {
        return "LocationEntity{" +
                "latitude=" + latitude +
                ", lontitude=" + lontitude +
                ", address='" + address + '\'' +
                '}';
    }

    public static LocationEntity fromJson(String json) {
        return (new Gson()).fromJson(json, LocationEntity.class);
    }
}
