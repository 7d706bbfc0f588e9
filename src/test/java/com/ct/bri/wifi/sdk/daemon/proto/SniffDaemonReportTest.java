/*
 * Runs SniffDaemon against Robolectric's wifi and location shadows and checks what it records.
 * After a scan with two access points and then a GPS fix, its cache must hold one request that
 * pairs the fix's coordinates with an encoded Report. The scan results and the fix are each
 * delivered by idling the main looper. The report is produced on another thread, so the test polls
 * the cache against a deadline instead of reading it once. The stored bytes are decoded through
 * ReportBuilder, and the two scan results must appear as WifiAp devices in list order.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.ct.bri.wifi.sdk.core.WifiRequestQueue;
import com.ct.bri.wifi.sdk.daemon.sniff.SniffDaemon;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowScanResult;

@RunWith(RobolectricTestRunner.class)
public class SniffDaemonReportTest {

    @Test
    public void gpsFixIsRecordedWithTheAccessPointsSeen() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE);
        WifiManager wifiManager = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        SniffDaemon daemon = new SniffDaemon(app);
        // The daemon is started before the scan broadcast and the fix are sent, so whatever it
        // sets up when it starts is in place when they arrive.
        daemon.startSniffing();

        // a wifi scan finishes
        shadowOf(wifiManager).setScanResults(Arrays.asList(
                ShadowScanResult.newInstance("教室", "01:02:03:04:05:06", "[WPA2-PSK-CCMP]", -67, 2412),
                ShadowScanResult.newInstance("office", "01:02:03:04:05:07", "[ESS]", -90, 5180)));
        app.sendBroadcast(new Intent(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // Robolectric only queues the broadcast on the main looper, and idle() runs it, so the
        // daemon sees the scan before the fix is simulated.
        shadowOf(Looper.getMainLooper()).idle();

        // then a GPS fix arrives
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setTime(System.currentTimeMillis());
        // simulateLocation hands the fix to registered listeners through the main looper, and the
        // next idle() runs that delivery.
        shadowOf(locationManager).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();

        // the scan task runs in the background
        WifiRequestQueue.Request request = null;
        // Waits at most 10000 ms in 50 ms steps, which is about 200 polls. poll() removes the
        // report it returns, and a found report still costs one more sleep before the loop ends.
        long end = System.currentTimeMillis() + 10000L;
        while (request == null && System.currentTimeMillis() < end) {
            request = daemon.getCache().getReports().poll();
            Thread.sleep(50L);
        }
        assertNotNull("no scan report recorded", request);
        // The 1e-9 delta allows only binary rounding of the coordinates stored with the request.
        assertEquals(31.2304, request.fix.latitude, 1e-9);
        assertEquals(121.4737, request.fix.longitude, 1e-9);

        // request.report holds the encoded bytes; the cast is needed because a(byte[]) returns the
        // base builder type.
        Report report = ((ReportBuilder) ReportBuilder.newBuilder().a(request.report)).build();
        assertEquals(1, report.items.size());
        ScanReport scan = (ScanReport) report.items.get(0);
        // A count of 2 matches the two scan results, and the devices keep the order of the list
        // given to setScanResults.
        assertEquals(2, scan.getCount());
        WifiAp first = (WifiAp) scan.devices.get(0);
        assertEquals("01:02:03:04:05:06", first.getBssid());
        assertEquals("教室", first.getSsid());
        assertEquals(-67, first.getLevel());
        WifiAp second = (WifiAp) scan.devices.get(1);
        assertEquals("01:02:03:04:05:07", second.getBssid());
        assertEquals(-90, second.getLevel());
    }
}
