/*
 * Base for services that bind to each other over AIDL: it logs each lifecycle callback with the
 * subclass name and owns the ServiceConnection that subclasses pass to bindService. A connected
 * binder is forwarded to the abstract onServiceConnected, where a subclass keeps the peer's
 * interface for getAidl(); getBinder() returns the local binder the subclass hands out.
 */
package com.galdavel.service;

import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.galdavel.util.LogUtil;

abstract public class BaseAidlService<A, B extends IBinder> extends Service {

    public static final String BIND_SERVICE_NAME_TAG = "bind_name_tag";

    /**
     * One shared instance, so unbindService(connection) in a subclass releases the binding made
     * with it. Disconnects are only logged; the subclass keeps its last peer interface.
     */
    protected ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtil.d(String.format("%s_onServiceConnected()", BaseAidlService.this.getClass().getSimpleName()));
            BaseAidlService.this.onServiceConnected(name, service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            LogUtil.d(String.format("%s_onServiceDisconnected()", BaseAidlService.this.getClass().getSimpleName()));
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtil.d(String.format("%s_onCreate()", getClass().getSimpleName()));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d(String.format("%s_onStartCommand()", getClass().getSimpleName()));
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d(String.format("%s_onDestroy()", getClass().getSimpleName()));
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        LogUtil.d(String.format("%s_onTaskRemoved()", getClass().getSimpleName()));
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtil.d(String.format("%s_onUnbind()", getClass().getSimpleName()));
        return super.onUnbind(intent);
    }

    abstract public void onServiceConnected(ComponentName name, IBinder service);

    /**
     * A is the peer's interface type, and B is this service's own binder type.
     */
    abstract public A getAidl() throws RemoteException;

    abstract public B getBinder() throws RemoteException;

}
