package com.ct.bri.wifi.sdk.daemon.sniff;

import android.content.Context;
import android.location.Location;

import com.ct.bri.wifi.sdk.daemon.model.LocationFix;
import com.ct.bri.wifi.sdk.daemon.model.LocationTracker;

/**
 * Keeps the last fix; written on the main thread, read by scan tasks and the location service.
 */
final class SniffTracker extends LocationTracker
{
    private volatile LocationFix lastFix;

    // The context and cache are taken for the daemon's constructor; keeping the fix needs neither.
    SniffTracker(Context paramContext, SniffCache paramSniffCache) {
    }

    @Override
    public final void updateLocation(Location paramLocation) {
        if (paramLocation != null)
            this.lastFix = new LocationFix(paramLocation);
    }

    @Override
    public final LocationFix getLastFix() {
        return this.lastFix;
    }
}
