/*
 * Walks a teacher through the school bus screens, each reached by a click from the previous one.
 * It checks the bus list row, then the map's overlays and positions, and follows the info window
 * into the bus interior with its riders and photo. Asynchronous loads are waited on with await
 * before any assertion.
 */
package com.almetor.babysafety_teacher.ui.bus;

import static com.almetor.babysafety_teacher.Jobs.await;
import static com.almetor.babysafety_teacher.Jobs.rows;
import static com.almetor.babysafety_teacher.Jobs.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.GridView;
import android.widget.ImageView;

import com.almetor.babysafety_teacher.Jobs;
import com.almetor.babysafety_teacher.R;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Polyline;
import com.baidu.mapapi.model.LatLng;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** School bus (BusListActivity, started as Android starts it): the buses, a bus's map, its inside. */
@RunWith(RobolectricTestRunner.class)
public class BusJobTest {

    @Before
    public void setUp() {
        // Gives each test a fresh environment before login.
        Jobs.begin();
    }

    @Test
    public void teacherFollowsABusToItsInside() {
        Jobs.login(Jobs.TEACHER);
        BusListActivity buses = Jobs.start(BusListActivity.class);
        // The list rows are filled asynchronously; asserting before two rows exist would read
        // empty views.
        await(() -> rows(Jobs.list(buses.getWindow().getDecorView())) == 2);
        assertEquals("粤A·B1234", text(buses, R.id.school_bus_number_txt));
        assertEquals("天河路口", text(buses, R.id.school_bus_location_txt));
        assertEquals("10-10 08:10", text(buses, R.id.school_bus_date_txt));

        // the map: the track, the bus where it ends and the school, in Baidu's coordinates
        Jobs.click(buses, R.id.school_bus_map_btn);
        BusMapActivity map = Jobs.next(buses);
        MapView mapView = Jobs.views(map.getWindow().getDecorView(), MapView.class).get(0);
        BaiduMap baidu = mapView.getMap();
        // Overlays are read by index, so the order track, bus marker, school marker is part of
        // what is checked.
        await(() -> baidu.getOverlays().size() == 3);
        Polyline track = (Polyline) baidu.getOverlays().get(0);
        Marker bus = (Marker) baidu.getOverlays().get(1);
        Marker school = (Marker) baidu.getOverlays().get(2);
        assertEquals(4, track.getPoints().size());
        // The bus marker must sit on the last of the four track points, the end of the route.
        assertSame(track.getPoints().get(3), bus.getPosition());
        // The map must be centred on the bus.
        assertSame(bus.getPosition(), baidu.getTarget());
        // Raw points are passed, and the map positions must lie in the shifted band that
        // assertShifted allows.
        assertShifted(23.137, 113.348, bus.getPosition());
        assertShifted(23.13836, 113.35143, school.getPosition());

        // the bus's info window leads inside
        mapView.getChildAt(0).performClick();
        BusInnerActivity inside = Jobs.next(map);
        GridView riders = (GridView) inside.findViewById(R.id.gv_people);
        ImageView photo = (ImageView) inside.findViewById(R.id.bus_inner_img);
        // Waits until the rider adapter is set and the downloaded photo, 160 pixels wide, has
        // replaced any placeholder.
        await(() -> riders.getAdapter() != null && photo.getDrawable() != null
                && photo.getDrawable().getIntrinsicWidth() == 160);
        assertEquals("粤A·B1234校车状态", text(inside, R.id.text_title_id));
        assertEquals("校车时间：10月10日 08:10", text(inside, R.id.bus_inner_update_time));
        assertEquals("总共: 2人", text(inside, R.id.bus_inner_people_count));
        assertEquals("王小明", riders.getAdapter().getItem(0));
        assertEquals("周朵朵", riders.getAdapter().getItem(1));
    }

    /**
     * A private overload that compares coordinates within 1e-9 instead of by identity; JUnit's
     * assertSame is not imported, so calls here resolve to it.
     */
    private static void assertSame(LatLng expected, LatLng actual) {
        assertEquals(expected.latitude, actual.latitude, 1e-9);
        assertEquals(expected.longitude, actual.longitude, 1e-9);
    }

    /** A GPS point in Guangzhou moves some hundred metres north-east on Baidu's map. */
    private static void assertShifted(double lat, double lng, LatLng onMap) {
        assertTrue(onMap.latitude - lat > 0.001 && onMap.latitude - lat < 0.01);
        assertTrue(onMap.longitude - lng > 0.005 && onMap.longitude - lng < 0.02);
    }
}
