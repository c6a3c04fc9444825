package com.quavatia.ituranbaseproj.dataHolder;

import com.google.android.gms.maps.model.LatLng;

import java.io.Serializable;

/**
 * The start or end point of a trip. The coordinates are kept as numbers, since LatLng is not
 * Serializable.
 */
public class Tripevent_minor implements Serializable {

    double latitude;
    double longitude;
    String time;
    String location;

    public Tripevent_minor(double latitude, double longitude, String time, String location) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.time = time;
        this.location = location;
    }

    public LatLng getPoint() { return new LatLng(latitude, longitude); }

    public String getTime() { return time; }

    public String getLocation() { return location; }
}
