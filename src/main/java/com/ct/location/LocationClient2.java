/*
 * A process-wide client for CtbriWifiLocService. It binds on creation, and
 * LocationServiceConnection stores the remote interface in `service` and clears it again.
 * getLocation and getLastLocation call the service synchronously and parse the returned map into a
 * CtLocation. Listeners registered here are polled and notified by LocationSniffTask, which also
 * writes locating, stationary, activeListener and lastLocation.
 */
package com.ct.location;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.location.LocationListener;
import android.util.Log;

import com.ct.bri.wifi.service.CtbriWifiLocService;
import com.ct.bri.wifi.service.ICtbriWifiLocService;

import java.util.Map;
import java.util.Vector;

public final class LocationClient2
{
    private static LocationClient2 instance;
    LocationSniffTask sniffTask;
    private Context context;
    ListenerEntry activeListener;
    CtLocation lastLocation;

    /**
     * Both flags are rewritten on every poll by LocationSniffTask. `locating` is cleared when the
     * chosen wait reaches 15 s, and then no update is published.
     */
    public boolean locating = true;
    public boolean stationary = false;
    Vector listeners = new Vector();
    protected ICtbriWifiLocService service;
    private ServiceConnection connection = new LocationServiceConnection(this);

    private LocationClient2(Context paramContext) {
        this.activeListener = null;
        this.context = paramContext.getApplicationContext();
        bindService();
    }

    /**
     * Created lazily on the first call. Later calls return the same instance and ignore their
     * context.
     */
    public static LocationClient2 getInstance(Context context) {
        if (instance == null)
            instance = new LocationClient2(context);
        return instance;
    }

    final void bindService() {
        if (service == null) {
            Intent localIntent = new Intent(this.context, CtbriWifiLocService.class);
            localIntent.setAction(ICtbriWifiLocService.class.getName());
            // Flag 1 is Context.BIND_AUTO_CREATE. The call is made only while `service` is null.
            this.context.bindService(localIntent, this.connection, 1);
        }
    }

    public final CtLocation getLastLocation(String paramString) {
        Map localMap;
        try {
            // Any failure, including a null `service`, is rethrown wrapped in
            // IllegalArgumentException.
            localMap = service.sniffLocAndGetLastLoc(null);
            CtLocation localCtLocation = CtLocation.parseFromMap(localMap);
            return localCtLocation;
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public final Boolean addListener(long paramLong, float paramFloat, LocationListener paramLocationListener) {
        // Duplicate registrations of the same listener are kept as separate entries.
        this.listeners.add(new ListenerEntry(paramLocationListener, paramLong, paramFloat));
        return Boolean.valueOf(true);
    }

    public final Boolean removeListener(LocationListener paramLocationListener) {
        for (int i = 0; i < this.listeners.size(); i++) {
            if (((ListenerEntry)this.listeners.get(i)).getListener().equals(paramLocationListener)) {
                this.listeners.remove(i);
            }
        }
        return Boolean.valueOf(true);
    }

    public final void unbind() {
        this.context.unbindService(this.connection);
        // With `service` null, the background poll hits a NullPointerException and its task ends.
        this.service = null;
    }

    public final CtLocation getLocation(String paramString)
    {
        try
        {
            // A null `service` ends up in the first catch, which rebinds before throwing.
            // LocationSniffTask relies on this exception to wait 5 s and retry.
            Map localMap = this.service.sniffLocAndGetLocSync(null);
            Log.v("wifi loc", localMap.toString());
            CtLocation localCtLocation = CtLocation.parseFromMap(localMap);
            return localCtLocation;
        }
        catch (NullPointerException localNullPointerException) {
            localNullPointerException.printStackTrace();
            bindService();
            throw new IllegalArgumentException("service shutdown");
        }
        catch (Exception localException) {
            localException.printStackTrace();
            throw new IllegalArgumentException("hplocation manager getlocation exception ");
        }
    }
}
