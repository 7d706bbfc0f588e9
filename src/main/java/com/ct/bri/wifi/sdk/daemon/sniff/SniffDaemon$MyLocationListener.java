package com.ct.bri.wifi.sdk.daemon.sniff;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.ct.bri.wifi.sdk.daemon.DaemonState;
import com.ct.bri.wifi.sdk.daemon.model.LocationFix;

class SniffDaemon$MyLocationListener
        implements LocationListener
{
    final SniffDaemon daemon;

    SniffDaemon$MyLocationListener(SniffDaemon paramSniffDaemon)
    {
        daemon = paramSniffDaemon;
    }

    public void onLocationChanged(Location paramLocation)
    {
        // Publishes the fix globally with source 11 and the current wall clock time.
        DaemonState.gpsFix = new LocationFix(paramLocation);
        DaemonState.gpsFix.source = 11;
        DaemonState.gpsFix.time = System.currentTimeMillis();
        daemon.tracker.updateLocation(paramLocation);
        daemon.submitLocation(daemon.tracker.getLastFix());
        // A fix restarts the 60 s window and clears the idle count, so idle backoff begins only
        // after consecutive misses.
        daemon.timer.restart();
        daemon.idleCount = 0;
    }
    public void onProviderDisabled(String paramString) {
    }
    public void onProviderEnabled(String paramString) {
    }
    public void onStatusChanged(String paramString, int paramInt, Bundle paramBundle) {
    }
}
