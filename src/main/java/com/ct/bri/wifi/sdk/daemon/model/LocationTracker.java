package com.ct.bri.wifi.sdk.daemon.model;

import android.location.Location;

/**
 * Keeps the daemon's current position.
 */
public abstract class LocationTracker
{
    /** Takes a new location; null (no location known) leaves the last fix as it is. */
    public abstract void updateLocation(Location paramLocation);

    /** The last fix, or null while none is known. */
    public abstract LocationFix getLastFix();
}
