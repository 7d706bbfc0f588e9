package com.ct.bri.wifi.service;

import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * The wifi location service's interface. Both calls answer a location as a map with the keys
 * CtLocation.parseFromMap reads; the string argument is not used.
 */
public interface ICtbriWifiLocService extends IInterface
{
    /** Waits a short while for the first fix if none is known yet, then answers the current one. */
    Map sniffLocAndGetLocSync(String paramString) throws RemoteException;

    /** Answers the last known fix at once; an empty map when there is none. */
    Map sniffLocAndGetLastLoc(String paramString) throws RemoteException;
}
