package com.ct.bri.wifi.sdk.daemon.sniff;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;

/**
 * Stores each new set of wifi scan results in the daemon's cache.
 */
final class WifiBroadCastReceiver extends BroadcastReceiver
{
    private final SniffCache cache;

    WifiBroadCastReceiver(SniffCache paramSniffCache) {
        cache = paramSniffCache;
    }

    @Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        if (!WifiManager.SCAN_RESULTS_AVAILABLE_ACTION.equals(paramIntent.getAction()))
            return;
        WifiManager wifiManager = (WifiManager) paramContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
            cache.updateScanResults(wifiManager.getScanResults());
    }
}
