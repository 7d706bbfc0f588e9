/*
 * Turns the keyed map answered by the wifi location service into an android Location, and measures
 * the time between two such locations. parseFromMap checks each required key through number, gives
 * the provider a fallback, and sets accuracy only when one is present.
 */
package com.ct.location;

import android.location.Location;

import java.util.Map;

/**
 * A location answered by the wifi location service. The service sends it as a map with the keys
 * below; latitude, longitude and time must be there.
 */
public class CtLocation extends Location
{
    public static final String KEY_PROVIDER = "provider";
    public static final String KEY_LATITUDE = "latitude";
    public static final String KEY_LONGITUDE = "longitude";
    public static final String KEY_ACCURACY = "accuracy";
    public static final String KEY_TIME = "time";

    public CtLocation(String paramProvider) {
        super(paramProvider);
    }

    /**
     * Reads a service answer; a missing map or a missing key is an IllegalArgumentException.
     */
    public static CtLocation parseFromMap(Map paramMap) {
        if (paramMap == null)
            throw new IllegalArgumentException("no location");
        Object provider = paramMap.get(KEY_PROVIDER);
        // A missing provider becomes "ct"; any other value is taken through its toString.
        CtLocation location = new CtLocation(provider == null ? "ct" : provider.toString());
        location.setLatitude(number(paramMap, KEY_LATITUDE).doubleValue());
        location.setLongitude(number(paramMap, KEY_LONGITUDE).doubleValue());
        location.setTime(number(paramMap, KEY_TIME).longValue());
        // Accuracy is optional: a missing or non-numeric value leaves the Location without
        // accuracy instead of failing.
        if (paramMap.get(KEY_ACCURACY) instanceof Number)
            location.setAccuracy(((Number) paramMap.get(KEY_ACCURACY)).floatValue());
        return location;
    }

    /**
     * Any Number subclass passes, so Double, Float, Integer or Long values all work. Null or any
     * other type throws, with the whole map in the message.
     */
    private static Number number(Map paramMap, String key) {
        Object value = paramMap.get(key);
        if (!(value instanceof Number))
            throw new IllegalArgumentException("no " + key + " in " + paramMap);
        return (Number) value;
    }

    /**
     * Seconds between the two fixes, never negative, so that distance / offset is a speed in m/s.
     */
    public float timeOffsetTo(CtLocation paramLocation) {
        // Example: fixes at 10 000 ms and 7 500 ms give |2 500| / 1000 = 2.5 s, in either order.
        return Math.abs(paramLocation.getTime() - getTime()) / 1000.0F;
    }
}
