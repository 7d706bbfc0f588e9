/*
 * Holds one LocationListener registration with its time and distance limits and the time it was
 * last updated. From these it computes how long that listener can wait before it is due again. The
 * caller records each delivery through setLastUpdateTime, so that computeTimeout can subtract the
 * time already passed.
 */
package com.ct.location;

import android.location.LocationListener;

/**
 * A listener of LocationClient2 with its minimum time (ms) and minimum distance (m) between
 * updates.
 */
final class ListenerEntry
{
    private final LocationListener listener;
    private final long minTime;
    private final float minDistance;
    /**
     * 0 means never updated, and computeTimeout then subtracts nothing.
     */
    private long lastUpdateTime = 0L;

    ListenerEntry(LocationListener paramLocationListener, long paramMinTime, float paramMinDistance) {
        listener = paramLocationListener;
        minTime = paramMinTime;
        minDistance = paramMinDistance;
    }

    final LocationListener getListener() {
        return listener;
    }

    final long getMinTime() {
        return minTime;
    }

    final float getMinDistance() {
        return minDistance;
    }

    final void setLastUpdateTime(long paramTime) {
        lastUpdateTime = paramTime;
    }

    /**
     * Milliseconds until the listener's minimum distance is covered at the given speed (m/s),
     * less the time that passed between its last update and the location; never negative.
     */
    final long computeTimeout(CtLocation paramLocation, double paramSpeed) {
        // Written as !(speed > 0) so that zero, negative and NaN speeds all give Long.MAX_VALUE.
        if (!(paramSpeed > 0.0D))
            return Long.MAX_VALUE;
        // Example: 50 m at 2.5 m/s gives 20 000 ms. If the last update was 8 000 ms before the
        // location's time, 12 000 ms remain.
        long timeout = (long) (minDistance / paramSpeed * 1000.0D);
        if (lastUpdateTime > 0L)
            timeout -= paramLocation.getTime() - lastUpdateTime;
        return Math.max(timeout, 0L);
    }
}
