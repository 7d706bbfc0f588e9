package com.ct.bri.wifi.sdk.daemon.sniff;

import android.net.wifi.ScanResult;
import android.os.AsyncTask;

import com.ct.bri.wifi.sdk.daemon.model.LocationFix;
import com.ct.bri.wifi.sdk.daemon.proto.Report;
import com.ct.bri.wifi.sdk.daemon.proto.ScanReport;
import com.ct.bri.wifi.sdk.daemon.proto.ScanReportBuilder;
import com.ct.bri.wifi.sdk.daemon.proto.WifiAp;

import java.util.List;

/**
 * Pairs a fix with the cached scan results: builds a Report (connection header, device footer,
 * one ScanReport of the access points seen), encodes it and queues it in the cache with the fix.
 * Nothing is queued while no scan results are known.
 */
final class ScanTask extends AsyncTask<LocationFix, Void, Void>
{
    private final SniffDaemon daemon;

    // The byte argument only tells this constructor apart; it carries nothing.
    ScanTask(SniffDaemon paramSniffDaemon, byte paramByte) {
        daemon = paramSniffDaemon;
    }

    @Override
    protected final Void doInBackground(LocationFix... paramArrayOfLocationFix) {
        LocationFix fix = paramArrayOfLocationFix[0];
        List<ScanResult> results = daemon.cache.getScanResults();
        if (fix == null || results.isEmpty())
            return null;
        ScanReportBuilder scan = ScanReport.newBuilder();
        for (ScanResult result : results) {
            scan.addDevices(WifiAp.newBuilder()
                    .setBssid(result.BSSID == null ? "" : result.BSSID)
                    .setLevel(result.level)
                    .setSsid(result.SSID == null ? "" : result.SSID)
                    .build());
        }
        scan.setCount(results.size());
        Report report = Report.getDefaultInstance().toBuilder()
                .setHeader(WifiHelper.getConnectionInfo())
                .setFooter(WifiHelper.getDeviceInfo())
                .addItem(scan.build())
                .build();
        daemon.cache.getReports().add(fix, report.toByteArray());
        return null;
    }
}
