package com.ct.bri.wifi.sdk.daemon.model;

import android.location.Location;

/**
 * A position the daemon pairs scan results with. source 11 marks a GPS fix; time is in ms since
 * the epoch.
 */
public class LocationFix
{
    public String provider;
    public double latitude;
    public double longitude;
    public float accuracy;
    public int source;
    public long time;

    public LocationFix(Location paramLocation) {
        provider = paramLocation.getProvider();
        latitude = paramLocation.getLatitude();
        longitude = paramLocation.getLongitude();
        accuracy = paramLocation.getAccuracy();
        time = paramLocation.getTime();
    }
}
