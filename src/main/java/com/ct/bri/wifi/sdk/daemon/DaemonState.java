package com.ct.bri.wifi.sdk.daemon;

import com.ct.bri.wifi.sdk.daemon.model.LocationFix;

/**
 * State the sniff daemon publishes for the process.
 */
public final class DaemonState
{
    /** The last GPS fix the daemon received (source 11), stamped with the time it arrived. */
    public static volatile LocationFix gpsFix;

    private DaemonState() {
    }
}
