/*
 * Receives bind callbacks for LocationClient2. On connect it stores the remote interface and
 * starts a LocationSniffTask if none exists yet or the previous one has finished. On disconnect it
 * clears `service`, which makes the running task end on its next call.
 */
package com.ct.location;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.AsyncTask;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

import com.ct.bri.wifi.service.ICtbriWifiLocService;

final class LocationServiceConnection
        implements ServiceConnection
{
    private LocationClient2 owner;

    LocationServiceConnection(LocationClient2 paramLocationClient2)
    {
        owner = paramLocationClient2;
    }

    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder) {
        owner.service = ICtbriWifiLocService.Stub.asInterface(paramIBinder);
        Log.i("Wifi CLIENT", "Bind Success:" + owner.service);
        if (owner.sniffTask == null) {
            try {
                owner.bindService();
            } catch (Exception e) {
                e.printStackTrace();
            }
            owner.sniffTask = new LocationSniffTask(owner);
            // executeOnExecutor exists only from API 11. The thread pool keeps the long-running
            // poll from blocking other AsyncTasks on the serial default.
            if (11 > Build.VERSION.SDK_INT)
                owner.sniffTask.execute(new Void[0]);
            else
                owner.sniffTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        } else if (owner.sniffTask.getStatus() == AsyncTask.Status.FINISHED) {
            owner.bindService();
            // a finished AsyncTask cannot be executed again
            owner.sniffTask = new LocationSniffTask(owner);
            if (11 > Build.VERSION.SDK_INT)
                owner.sniffTask.execute(new Void[0]);
            else
                owner.sniffTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
        LocationClient2 localLocationClient2 = owner;
    }

    public final void onServiceDisconnected(ComponentName paramComponentName) {
        Log.i("Wifi CLIENT", "UnBind");
        // Once this is null, the next sniffLocAndGetLocSync in LocationSniffTask throws
        // NullPointerException. That ends the task, and a later onServiceConnected starts a new
        // one.
        owner.service = null;
    }
}
