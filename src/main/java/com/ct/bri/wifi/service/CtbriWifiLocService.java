/*
 * Answers location queries from bound clients. onCreate builds a SniffDaemon on the application
 * context and starts it. Both binder calls then read the last LocationFix of the daemon's tracker
 * and flatten it with toMap into the keyed map that CtLocation.parseFromMap reads back. The
 * synchronous call may poll for a first fix; the other answers at once. Both answer an empty map
 * while no fix exists.
 */
package com.ct.bri.wifi.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.ct.bri.wifi.sdk.daemon.model.LocationFix;
import com.ct.bri.wifi.sdk.daemon.sniff.SniffDaemon;
import com.ct.location.CtLocation;

import java.util.HashMap;
import java.util.Map;

/**
 * The bound wifi location service. It runs a SniffDaemon, which follows the GPS fixes of the
 * LocationManager, and answers the daemon's last fix as a map for CtLocation.parseFromMap.
 */
public class CtbriWifiLocService extends Service
{
    // A sync call waits at most 50 x 200 ms for the first fix.
    private static final int SYNC_WAIT_STEPS = 50;
    private static final long SYNC_WAIT_STEP = 200L;

    /**
     * Set in onCreate, which Android runs before onBind hands out the binder, so the binder's
     * calls find it set.
     */
    private SniffDaemon daemon;

    private final ICtbriWifiLocService.Stub binder = new ICtbriWifiLocService.Stub() {
        @Override
        public Map sniffLocAndGetLocSync(String paramString) {
            // Read before any waiting, so a fix already present returns at once on any thread.
            LocationFix fix = daemon.getTracker().getLastFix();
            // Fixes are delivered on the main thread, so only other threads may wait for one.
            if (Looper.myLooper() != Looper.getMainLooper()) {
                // Stops as soon as a fix appears. After 50 empty rounds, about 10 s, fix is still
                // null and toMap answers an empty map.
                for (int i = 0; fix == null && i < SYNC_WAIT_STEPS; i++) {
                    try {
                        Thread.sleep(SYNC_WAIT_STEP);
                    } catch (InterruptedException e) {
                        // An interrupt ends the wait early and answers whatever the last read
                        // found, an empty map when that was nothing.
                        break;
                    }
                    fix = daemon.getTracker().getLastFix();
                }
            }
            return toMap(fix);
        }

        @Override
        public Map sniffLocAndGetLastLoc(String paramString) {
            // Never waits, so before a first fix this always answers an empty map.
            return toMap(daemon.getTracker().getLastFix());
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // The daemon keeps its receiver for its lifetime, so it gets the application context.
        daemon = new SniffDaemon(getApplicationContext());
        daemon.startSniffing();
    }

    @Override
    public IBinder onBind(Intent paramIntent) {
        return binder;
    }

    /**
     * Builds a new map on every call. A null fix gives an empty map, which CtLocation.parseFromMap
     * rejects with IllegalArgumentException because latitude is missing.
     */
    private static Map toMap(LocationFix paramFix) {
        HashMap map = new HashMap();
        if (paramFix == null)
            return map;
        // Uses the key constants of CtLocation so both sides agree. Values are boxed as Double,
        // Float and Long, all of which parseFromMap accepts as Number.
        map.put(CtLocation.KEY_PROVIDER, paramFix.provider);
        map.put(CtLocation.KEY_LATITUDE, Double.valueOf(paramFix.latitude));
        map.put(CtLocation.KEY_LONGITUDE, Double.valueOf(paramFix.longitude));
        map.put(CtLocation.KEY_ACCURACY, Float.valueOf(paramFix.accuracy));
        map.put(CtLocation.KEY_TIME, Long.valueOf(paramFix.time));
        return map;
    }
}
