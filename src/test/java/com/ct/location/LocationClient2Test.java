/*
 * Checks that a GPS fix reaches a LocationClient2 listener through CtbriWifiLocService. The
 * service is created with Robolectric and registered as the binder that answers a bind to its
 * interface name. A GPS fix is then simulated, and the client singleton gets a listener that
 * stores what it receives. The test idles the main looper every 100 ms for up to 30 s until a
 * location arrives. It compares that location and the client's last location with the fix, and
 * unbinds in finally whether the checks pass or fail.
 */
package com.ct.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.ct.bri.wifi.service.CtbriWifiLocService;
import com.ct.bri.wifi.service.ICtbriWifiLocService;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationClient2Test {

    @Test
    public void listenerGetsTheLocationTheServiceTookFromTheGpsFix() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.READ_PHONE_STATE);
        LocationManager locationManager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);

        // join the bound service as Android would
        Intent intent = new Intent(app, CtbriWifiLocService.class).setAction(ICtbriWifiLocService.class.getName());
        CtbriWifiLocService service = Robolectric.setupService(CtbriWifiLocService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, CtbriWifiLocService.class), service.onBind(intent));

        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.2304);
        fix.setLongitude(121.4737);
        fix.setAccuracy(8f);
        fix.setTime(System.currentTimeMillis());
        // The fix is simulated before the client exists, so it is already in place when polling
        // starts.
        shadowOf(locationManager).simulateLocation(fix);

        AtomicReference<Location> received = new AtomicReference<>();
        // LocationListener needs only onLocationChanged here, so a method reference to set is
        // enough; the AtomicReference gives the lambda a slot it can write to.
        LocationListener listener = received::set;
        LocationClient2 client = LocationClient2.getInstance(app);
        client.addListener(0L, 0f, listener);
        try {
            // the polling task answers after its first 5 s wait; its update arrives on the main thread
            long end = System.currentTimeMillis() + 30000L;
            while (received.get() == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(100L);
            }
            Location got = received.get();
            assertNotNull("no location delivered", got);
            assertEquals(31.2304, got.getLatitude(), 1e-9);
            assertEquals(121.4737, got.getLongitude(), 1e-9);
            // Equal times show that the delivered location carries the fix's own timestamp, not a
            // new one.
            assertEquals(fix.getTime(), got.getTime());

            // getLastLocation is read after delivery, by which point the client holds the fix's
            // coordinates.
            CtLocation last = client.getLastLocation(null);
            assertEquals(31.2304, last.getLatitude(), 1e-9);
            assertEquals(121.4737, last.getLongitude(), 1e-9);
        } finally {
            // a lost service ends the polling task at its next round
            client.unbind();
        }
    }
}
