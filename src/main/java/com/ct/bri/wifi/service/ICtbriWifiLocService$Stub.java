package com.ct.bri.wifi.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import java.util.Map;

/**
 * Binder side of ICtbriWifiLocService, written the way the aidl tool writes a Stub. It is a
 * top-level class under the name its callers import.
 */
public abstract class ICtbriWifiLocService$Stub extends Binder implements ICtbriWifiLocService
{
    private static final String DESCRIPTOR = "com.ct.bri.wifi.service.ICtbriWifiLocService";
    static final int TRANSACTION_sniffLocAndGetLocSync = IBinder.FIRST_CALL_TRANSACTION + 0;
    static final int TRANSACTION_sniffLocAndGetLastLoc = IBinder.FIRST_CALL_TRANSACTION + 1;

    public ICtbriWifiLocService$Stub() {
        attachInterface(this, DESCRIPTOR);
    }

    /**
     * The local object when the service lives in this process, otherwise a proxy that transacts.
     */
    public static ICtbriWifiLocService asInterface(IBinder obj) {
        if (obj == null)
            return null;
        IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
        if (iin instanceof ICtbriWifiLocService)
            return (ICtbriWifiLocService) iin;
        return new Proxy(obj);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case INTERFACE_TRANSACTION:
                reply.writeString(DESCRIPTOR);
                return true;
            case TRANSACTION_sniffLocAndGetLocSync: {
                data.enforceInterface(DESCRIPTOR);
                Map result = sniffLocAndGetLocSync(data.readString());
                reply.writeNoException();
                reply.writeMap(result);
                return true;
            }
            case TRANSACTION_sniffLocAndGetLastLoc: {
                data.enforceInterface(DESCRIPTOR);
                Map result = sniffLocAndGetLastLoc(data.readString());
                reply.writeNoException();
                reply.writeMap(result);
                return true;
            }
        }
        return super.onTransact(code, data, reply, flags);
    }

    private static class Proxy implements ICtbriWifiLocService
    {
        private IBinder remote;

        Proxy(IBinder remote) {
            this.remote = remote;
        }

        @Override
        public IBinder asBinder() {
            return remote;
        }

        @Override
        public Map sniffLocAndGetLocSync(String paramString) throws RemoteException {
            return call(TRANSACTION_sniffLocAndGetLocSync, paramString);
        }

        @Override
        public Map sniffLocAndGetLastLoc(String paramString) throws RemoteException {
            return call(TRANSACTION_sniffLocAndGetLastLoc, paramString);
        }

        private Map call(int code, String paramString) throws RemoteException {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeString(paramString);
                remote.transact(code, data, reply, 0);
                reply.readException();
                return reply.readHashMap(getClass().getClassLoader());
            } finally {
                reply.recycle();
                data.recycle();
            }
        }
    }
}
