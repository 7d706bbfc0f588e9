/*
 * Client side of the AIDL pair. Starting it also starts and binds ServerService, passing its own
 * class name so the server can bind back. Binding it returns a subclass binder that is created on
 * first use. The ServerService interface arrives through onServiceConnected and is returned by
 * getAidl(). A local STOP_TAG broadcast unbinds and stops it, and removing its task makes it start
 * itself again.
 */
package com.galdavel.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.aidl.ServerAidl;
import com.galdavel.binder.ClientBinder;
import com.galdavel.util.LogUtil;

abstract public class ClientService<B extends ClientBinder> extends BaseAidlService<ServerAidl, B> {

    public static final String STOP_TAG = "stop_server_service";

    private ServerAidl sAidl;
    private B binder;
    /**
     * Registered in onCreate and unregistered in onDestroy. unbindService throws
     * IllegalArgumentException when this connection is not bound; the catch keeps the receiver
     * from crashing.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                LogUtil.d("ClientService_onReceive_unbindService");
                unbindService(connection);
                stopSelf();
            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
    };

    abstract protected B getClientBinder(Context context);

    @Override
    public IBinder onBind(Intent intent) {
        LogUtil.d("ClientService_onBind");
        // Built on first bind and reused, so every bind gets the same binder; getBinder throws
        // until this has run.
        if (binder == null) {
            binder = getClientBinder(this);
        }
        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        IntentFilter filter = new IntentFilter(STOP_TAG);
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, filter);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Started before binding, so ServerService stays started when this binding goes away. The
        // extra carries this subclass's class name, which ServerService.onBind checks with a regex
        // and binds back to.
        startService(new Intent(this, ServerService.class));
        bindService(new Intent(this, ServerService.class).putExtra(BIND_SERVICE_NAME_TAG, getClass().getName()), connection, BIND_AUTO_CREATE);

        stopForeground(true);
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Goes foreground briefly, then asks to be started again so it comes back after the task
        // is removed; onStartCommand drops foreground.
        startForeground(1, new Notification());
        startService(new Intent(this, getClass()));
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        sAidl = ServerAidl.Stub.asInterface(service);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public ServerAidl getAidl() throws RemoteException {
        if (sAidl == null) {
            throw Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? new RemoteException("server aidl object is null") : new RemoteException();
        }
        return sAidl;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public B getBinder() throws RemoteException {
        if (binder == null) {
            throw Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? new RemoteException("client binder object is null") : new RemoteException();
        }
        return binder;
    }
}
