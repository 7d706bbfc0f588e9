/*
 * Plain stand-in for the Baidu map SDK's InfoWindow, written for this project from its caller
 * (ui/bus/BusMapActivity): only the members that caller calls.
 */
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

/**
 * A view shown over a point of the map by {@link BaiduMap#showInfoWindow}.
 */
public class InfoWindow {

    /**
     * Called when the window's view is clicked.
     */
    public interface OnInfoWindowClickListener {
        void onInfoWindowClick();
    }

    final View view;
    /**
     * Never read; showInfoWindow centres the view instead of placing it here.
     */
    final LatLng position;
    final OnInfoWindowClickListener listener;

    public InfoWindow(View view, LatLng position, OnInfoWindowClickListener listener) {
        this.view = view;
        this.position = position;
        this.listener = listener;
    }
}
