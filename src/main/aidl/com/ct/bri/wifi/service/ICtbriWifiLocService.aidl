package com.ct.bri.wifi.service;

/**
 * The wifi location service's interface. Both calls answer a location as a map with the keys
 * CtLocation.parseFromMap reads; the string argument is not used.
 */
interface ICtbriWifiLocService
{
    /** Waits a short while for the first fix if none is known yet, then answers the current one. */
    Map sniffLocAndGetLocSync(String paramString);

    /** Answers the last known fix at once; an empty map when there is none. */
    Map sniffLocAndGetLastLoc(String paramString);
}
