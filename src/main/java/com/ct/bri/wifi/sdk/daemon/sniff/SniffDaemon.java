/*
 * Coordinates a Wi-Fi sniffing cycle driven by GPS. The constructor builds the cache and tracker,
 * seeds the tracker with the last known GPS location, and registers a receiver for scan results.
 * startSniffing requests GPS updates and arms a 60 s SniffTimer. Each fix updates
 * DaemonState.gpsFix and the tracker, queues a ScanTask, restarts that window and clears
 * idleCount. If a window expires without a fix, SniffTimer calls markIdle, which stops GPS
 * updates, and then schedules the next startSniffing.
 */
package com.ct.bri.wifi.sdk.daemon.sniff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.ct.bri.wifi.sdk.core.WifiRequestQueue;
import com.ct.bri.wifi.sdk.daemon.DaemonState;
import com.ct.bri.wifi.sdk.daemon.model.LocationFix;
import com.ct.bri.wifi.sdk.daemon.model.ScanCache;
import com.ct.bri.wifi.sdk.daemon.model.LocationTracker;

public final class SniffDaemon
{
    CellLocation cellLocation;
    SniffCache cache;
    Context context;
    /**
     * Counts consecutive 60 s windows that ended without a fix. SniffTimer reads it to choose the
     * back-off and resets it after more than 3.
     */
    int idleCount = 0;
    private LocationManager locationManager;
    private MyLocationListener locationListener = null;
    private SniffState initialState = new IdleSniffState(this);
    SniffState state = this.initialState;
    /**
     * The one pending timer. Both this class and SniffTimer cancel it and replace it, so at most
     * one countdown stays referenced.
     */
    SniffTimer timer;
    SniffTracker tracker;
    private BroadcastReceiver receiver;
    TelephonyManager telephony;
    WifiRequestQueue wifiCallback;

    public SniffDaemon(Context paramContext)
    {
        this.telephony = (TelephonyManager)paramContext.getSystemService("phone");
        this.locationManager = ((LocationManager)paramContext.getSystemService("location"));
        this.cache = new SniffCache(paramContext);
        this.tracker = new SniffTracker(paramContext, this.cache);
        this.tracker.updateLocation(this.locationManager.getLastKnownLocation("gps"));
        this.locationListener = new MyLocationListener(this);
        // The cache is initialized before the stored fix is submitted, so the ScanTask runs
        // against a ready cache.
        this.cache.initialize();
        if (this.tracker.getLastFix() != null)
            submitLocation(this.tracker.getLastFix());
        WifiHelper.init(paramContext);
        this.receiver = new WifiBroadCastReceiver(this.cache);
        paramContext.registerReceiver(this.receiver, new IntentFilter("android.net.wifi.SCAN_RESULTS"));
        this.context = paramContext;
    }

    final void submitLocation(LocationFix paramLocationFix) {
        try {
            // executeOnExecutor exists only from API 11. On those versions the default AsyncTask
            // execution is serial, so the thread pool lets scan tasks run in parallel.
            if (11 > Build.VERSION.SDK_INT)
                new ScanTask(this, (byte) 0).execute(new LocationFix[] { paramLocationFix });
            else
                new ScanTask(this, (byte) 0).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new LocationFix[] { paramLocationFix });
        }
        catch (Exception e) {
            // Any failure to schedule, such as the executor rejecting the task, is logged, and
            // this fix is dropped.
            Log.i("wifidaemon", "async task has rej exception");
        }
    }

    public final void startSniffing() {
        // Asks for GPS updates at most every 10000 ms and only after 15 m of movement.
        this.locationManager.requestLocationUpdates("gps", 10000L, 15.0F, this.locationListener);
        // Cancels the previous timer so that two countdowns cannot both fire onFinish.
        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
        // Phase 834 makes expiry mean "no fix in 60 s", which leads to markIdle.
        this.timer = new SniffTimer(this, 60000L, 1000L, 834);
        this.timer.start();
    }

    public final ScanCache getCache() {
        return this.cache;
    }

    public final LocationTracker getTracker() {
        return this.tracker;
    }

    public final void markIdle() {
        this.idleCount = (1 + this.idleCount);
        // Stopping updates here is undone only by the next startSniffing, which SniffTimer
        // schedules after the idle pause.
        if (this.locationManager != null && this.locationListener != null)
            this.locationManager.removeUpdates(this.locationListener);
    }

    static class MyLocationListener
            implements LocationListener
    {
        final SniffDaemon daemon;

        MyLocationListener(SniffDaemon paramSniffDaemon)
        {
            daemon = paramSniffDaemon;
        }

        public void onLocationChanged(Location paramLocation)
        {
            // Publishes the fix process-wide, stamped with the current wall-clock time and source
            // 11.
            DaemonState.gpsFix = new LocationFix(paramLocation);
            DaemonState.gpsFix.source = 11;
            DaemonState.gpsFix.time = System.currentTimeMillis();
            daemon.tracker.updateLocation(paramLocation);
            daemon.submitLocation(daemon.tracker.getLastFix());
            // A fix pushes the idle deadline back by a full 60 s.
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
}
