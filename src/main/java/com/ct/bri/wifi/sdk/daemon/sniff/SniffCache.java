package com.ct.bri.wifi.sdk.daemon.sniff;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;

import com.ct.bri.wifi.sdk.core.WifiRequestQueue;
import com.ct.bri.wifi.sdk.daemon.model.ScanCache;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Holds the latest wifi scan results (written on the main thread by WifiBroadCastReceiver, read by
 * ScanTask in the background) and the reports ScanTask makes.
 */
final class SniffCache extends ScanCache
{
    private final Context context;
    private List<ScanResult> scanResults = Collections.emptyList();
    private final WifiRequestQueue reports = new WifiRequestQueue();

    SniffCache(Context paramContext) {
        this.context = paramContext;
    }

    /**
     * Starts from the results the system already has, so a fix that comes before the next scan
     * still finds access points.
     */
    final void initialize() {
        WifiManager wifiManager = (WifiManager) this.context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null)
            updateScanResults(wifiManager.getScanResults());
    }

    final synchronized void updateScanResults(List<ScanResult> paramList) {
        if (paramList != null)
            this.scanResults = Collections.unmodifiableList(new ArrayList<ScanResult>(paramList));
    }

    @Override
    public final synchronized List<ScanResult> getScanResults() {
        return this.scanResults;
    }

    @Override
    public final WifiRequestQueue getReports() {
        return this.reports;
    }
}
