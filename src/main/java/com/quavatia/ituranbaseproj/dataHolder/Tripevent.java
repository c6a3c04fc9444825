/*
 * Serializable holder for one trip event, so a list of them can travel as an Intent extra. All six
 * values are kept as Strings, including the coordinates, and the tests pass empty and null values
 * through it.
 */
package com.quavatia.ituranbaseproj.dataHolder;

import java.io.Serializable;

/**
 * One event of a trip, as the trip list hands it on. Coordinates are kept as text.
 */
public class Tripevent implements Serializable {

    /**
     * Text such as "32.0853"; empty or non-numeric text reads as 0 through
     * Converter.StringToDouble.
     */
    String latitude;
    String longitude;
    String color;
    String event_name;
    String location;
    String time;

    public Tripevent(String latitude, String longitude, String color, String event_name, String location, String time) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.color = color;
        this.event_name = event_name;
        this.location = location;
        this.time = time;
    }

    public String get_latitude() { return latitude; }

    public String get_longitude() { return longitude; }

    public String get_color() { return color; }

    public String get_event_name() { return event_name; }

    public String get_location() { return location; }

    public String get_time() { return time; }
}
