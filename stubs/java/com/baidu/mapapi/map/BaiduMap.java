/*
 * Plain stand-in for the Baidu map SDK's BaiduMap, written for this project from its caller
 * (ui/bus/BusMapActivity): only the members that caller calls, plus two read-only accessors a
 * test can use to see what was drawn. Overlays are kept in a list, not rendered.
 */
package com.baidu.mapapi.map;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map of a {@link MapView}: its overlays, its centre and its info window.
 */
public class BaiduMap {

    /**
     * Called for taps on the map. This stand-in has no screen-to-map projection, so it never
     * calls it.
     */
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    /**
     * Called for taps on a marker. This stand-in draws no markers, so it never calls it.
     */
    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    private final MapView mapView;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private OnMapClickListener onMapClickListener;
    private OnMarkerClickListener onMarkerClickListener;
    private InfoWindow infoWindow;
    private LatLng target;

    BaiduMap(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Adds the overlay the options describe: a {@link Marker} for {@link MarkerOptions}, a
     * {@link Polyline} for {@link PolylineOptions}.
     */
    public Overlay addOverlay(OverlayOptions options) {
        Overlay overlay = options.createOverlay();
        overlays.add(overlay);
        return overlay;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        this.onMapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        this.onMarkerClickListener = listener;
    }

    /**
     * Shows the window's view in the middle of the map view, replacing any window shown before.
     * A click on the view calls the window's listener.
     */
    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        if (window == null) {
            return;
        }
        infoWindow = window;
        View view = window.view;
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        final InfoWindow.OnInfoWindowClickListener listener = window.listener;
        if (listener != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onInfoWindowClick();
                }
            });
        }
        mapView.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void hideInfoWindow() {
        if (infoWindow != null) {
            mapView.removeView(infoWindow.view);
            infoWindow = null;
        }
    }

    /**
     * Moves the map's centre.
     */
    public void setMapStatus(MapStatusUpdate update) {
        if (update != null && update.target != null) {
            // The centre is only recorded for getTarget; nothing is rendered, so unlike the SDK's
            // map no view moves.
            target = update.target;
        }
    }

    /**
     * Stand-in only: the overlays added so far, in order.
     */
    public List<Overlay> getOverlays() {
        return Collections.unmodifiableList(overlays);
    }

    /**
     * Stand-in only: the centre last set through {@link #setMapStatus}, or null.
     */
    public LatLng getTarget() {
        return target;
    }

    /**
     * Package-private here, unlike the SDK's public clear(); in this stub MapView.onDestroy calls
     * it.
     */
    void clear() {
        hideInfoWindow();
        overlays.clear();
    }
}
