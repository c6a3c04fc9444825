package com.quavatia.ituranbaseproj.utils;

public class Converter {

    /**
     * Returns the number in value, or 0 when value is missing or not a number. 0 is read as "no
     * position" by the map.
     */
    public static double StringToDouble(String value)
    {
        try {
            return Double.parseDouble(value);
        } catch (Exception e) {}
        return 0;
    }
}
