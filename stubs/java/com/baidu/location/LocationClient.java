/*
 * Plain stand-in for the Baidu location SDK's LocationClient, written for this project from its
 * caller (statist/util/Stat): only the members that caller calls. It asks Android's
 * LocationManager for the last known fix instead of Baidu's location service, and finds no
 * street address.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Answers {@link #start()} once: each registered listener gets a {@link BDLocation} when the
 * device has a last known GPS (if the option allows it) or network fix, or null when it has none.
 * The answer is posted to the main thread and is dropped when the client was stopped first.
 */
public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        Context app = context.getApplicationContext();
        this.context = app != null ? app : context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        synchronized (listeners) {
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                Location fix = lastKnownFix();
                // The fix's coordinates are dropped and the address stays null, so a listener
                // learns only whether a fix exists, unlike the SDK, whose result carries latitude
                // and longitude.
                BDLocation location = fix == null ? null : new BDLocation(null);
                List<BDLocationListener> targets;
                synchronized (listeners) {
                    targets = new ArrayList<BDLocationListener>(listeners);
                }
                for (BDLocationListener listener : targets) {
                    listener.onReceiveLocation(location);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    private Location lastKnownFix() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location fix = null;
        if (option.openGps) {
            fix = lastKnownFix(manager, LocationManager.GPS_PROVIDER);
        }
        if (fix == null) {
            fix = lastKnownFix(manager, LocationManager.NETWORK_PROVIDER);
        }
        return fix;
    }

    private static Location lastKnownFix(LocationManager manager, String provider) {
        try {
            // The cached fix is returned however old; nothing requests a fresh one, as the SDK's
            // client does.
            return manager.getLastKnownLocation(provider);
        } catch (SecurityException e) {
            // No location permission: the same as having no fix.
            return null;
        } catch (IllegalArgumentException e) {
            // The device has no such provider.
            return null;
        }
    }
}
