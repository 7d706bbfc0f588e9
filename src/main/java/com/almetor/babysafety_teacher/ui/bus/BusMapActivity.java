/*
 * Draws one school bus's recent track on a Baidu map: a blue polyline, a bus marker with a pop-up
 * that opens BusInnerActivity, and a school marker, with the map centred on the bus.
 * _startActivity passes the SchoolBus as a serializable extra. initView builds the MapView in
 * code, adds it to the container, installs the tap handlers and sends a MapRequest by gps id.
 * onParseSuccess converts the GPS points to Baidu coordinates and adds the overlays. Resume, pause
 * and destroy are forwarded to the MapView.
 */
package com.almetor.babysafety_teacher.ui.bus;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BaiduMapOptions;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.SchoolBus;
import com.almetor.babysafety_teacher.bean.SchoolBusMap;
import com.almetor.babysafety_teacher.request.MapRequest;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.util.BaiduUtil;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_bus_location)
public class BusMapActivity extends BaseFragmentActivity implements BaseRequest.LoadObserver,
        OnParseObserver<SchoolBusMap> {

    private static final String SCHOOL_BUS = "schoolBus";

    private MapView mMapView;
    private BaiduMap mBaiduMap;

    /**
     * Marker icons are made per instance and recycled in onDestroy.
     */
    BitmapDescriptor bdBus = BitmapDescriptorFactory
            .fromResource(R.drawable.bus_icon);
    BitmapDescriptor bdSchool = BitmapDescriptorFactory
            .fromResource(R.drawable.kindergarten_icon);

    private Context mContext = this;
    private View tipView;
    private Marker mMarkerBus;
    private InfoWindow mInfoWindow;
    private SchoolBus mSchoolBus;

    /**
     * A tap on the bus pop-up opens the interior screen for the same bus.
     */
    private InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
        @Override
        public void onInfoWindowClick() {
            BusInnerActivity._startActivity(BusMapActivity.this, mSchoolBus);
        }
    };

    public static void _startActivity(Activity activity, SchoolBus bus) {
        Intent intent = new Intent(activity, BusMapActivity.class);
        intent.putExtra(SCHOOL_BUS, bus);
        activity.startActivity(intent);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.school_bus_map_activity);

        mSchoolBus = (SchoolBus) getIntent().getSerializableExtra(SCHOOL_BUS);

        mMapView = new MapView(this, new BaiduMapOptions()
                .zoomControlsEnabled(false));

        LinearLayout contain = (LinearLayout) findViewById(R.id.contain);
        contain.addView(mMapView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        mBaiduMap = mMapView.getMap();

        // Inflated once and reused as the pop-up content anchored at the bus position.
        tipView = LayoutInflater.from(mContext).inflate(
                R.layout.check_bus_inner_btn, null);

        mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
            @Override
            public boolean onMapPoiClick(MapPoi arg0) {
                return false;
            }

            @Override
            public void onMapClick(LatLng ll) {
                // A map tap hides the pop-up unless its coordinates match the bus marker exactly;
                // before any marker exists, taps are ignored.
                if (mMarkerBus != null
                        && (ll.latitude != mMarkerBus.getPosition().latitude || ll.longitude != mMarkerBus
                        .getPosition().longitude)) {
                    mBaiduMap.hideInfoWindow();
                }
            }
        });

        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override
            public boolean onMarkerClick(Marker marker) {
                // Any marker tap first hides the pop-up, then shows it again only for the bus
                // marker; returning true marks the tap as handled.
                mBaiduMap.hideInfoWindow();
                if (marker == mMarkerBus) {
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }
                return true;
            }
        });

        new MapRequest(mSchoolBus.getGpsid(), this, this);
    }

    @Override
    public void onParseSuccess(SchoolBusMap t) {
        // An empty track shows a toast and draws nothing.
        if (t.getTrackNodes().size() < 1) {
            displayToast("非校车接送时间");
        } else {
            try {
                // Conversion and drawing share one try block, so an exception partway is printed
                // and leaves whatever overlays were already added.
                t = BaiduUtil.transalateGPSToBaiduPoint(t);

                OverlayOptions ooPolyline = new PolylineOptions().width(10).color(Color.BLUE).points(t.points);
                mBaiduMap.addOverlay(ooPolyline);

                LatLng center = null;

                // Both marker blocks need at least one converted point; with none, center stays
                // null and the map is not moved.
                if (t.points.size() > 0) {
                    center = t.busLocation;
                    OverlayOptions ooA = new MarkerOptions()
                            .position(center).icon(bdBus).anchor(0.5f, 0.5f)
                            .zIndex(9);
                    mMarkerBus = (Marker) (mBaiduMap.addOverlay(ooA));

                    mInfoWindow = new InfoWindow(tipView, center, listener);
                    mBaiduMap.showInfoWindow(mInfoWindow);
                }

                if (t.points.size() > 0) {
                    OverlayOptions ooB = new MarkerOptions()
                            .position(t.schoolLocation).icon(bdSchool)
                            .anchor(0.5f, 0.5f).zIndex(9);
                    mBaiduMap.addOverlay(ooB);
                }

                if (center != null) {
                    MapStatusUpdate u = MapStatusUpdateFactory
                            .newLatLng(center);
                    mBaiduMap.setMapStatus(u);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The map view is destroyed before super, and the icon bitmaps are recycled after it.
        mMapView.onDestroy();
        super.onDestroy();
        bdBus.recycle();
        bdSchool.recycle();
    }

    @Override
    protected void onResume() {
        // The map view's lifecycle is forwarded before super on resume and on pause.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    /**
     * Loading hooks required by BaseRequest.LoadObserver; this screen does nothing at load start
     * or finish.
     */
    @Override
    public void onLoadFinishObserver() {
    }

    @Override
    public void onPreLoadObserver() {
    }

}
