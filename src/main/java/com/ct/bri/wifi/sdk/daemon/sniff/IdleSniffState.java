package com.ct.bri.wifi.sdk.daemon.sniff;

/**
 * The daemon's first state: nothing sniffed yet.
 */
final class IdleSniffState extends SniffState
{
    IdleSniffState(SniffDaemon paramSniffDaemon) {
        super(paramSniffDaemon);
    }
}
