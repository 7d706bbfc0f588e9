package com.ct.bri.wifi.sdk.daemon.model;

import android.net.wifi.ScanResult;

import com.ct.bri.wifi.sdk.core.WifiRequestQueue;

import java.util.List;

/**
 * The daemon's wifi scan results and the scan reports made from them.
 */
public abstract class ScanCache
{
    /** The latest scan results, never null. */
    public abstract List<ScanResult> getScanResults();

    /** Encoded scan reports, each paired with its fix, waiting to be sent. */
    public abstract WifiRequestQueue getReports();
}
