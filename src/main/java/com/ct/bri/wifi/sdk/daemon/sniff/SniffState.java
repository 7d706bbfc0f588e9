package com.ct.bri.wifi.sdk.daemon.sniff;

/**
 * A state of the sniff daemon.
 */
abstract class SniffState
{
    final SniffDaemon daemon;

    SniffState(SniffDaemon paramSniffDaemon) {
        daemon = paramSniffDaemon;
    }
}
