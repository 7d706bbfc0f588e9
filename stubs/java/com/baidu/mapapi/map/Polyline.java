/*
 * Plain stand-in for the Baidu map SDK's Polyline, written for this project: the overlay that
 * BaiduMap.addOverlay returns for the PolylineOptions of ui/bus/BusMapActivity.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.Collections;
import java.util.List;

/**
 * A line through points of the map, added through {@link PolylineOptions}.
 */
public class Polyline extends Overlay {

    private final List<LatLng> points;

    Polyline(List<LatLng> points) {
        this.points = points;
    }

    /**
     * Stand-in only: the points the line runs through.
     */
    public List<LatLng> getPoints() {
        return Collections.unmodifiableList(points);
    }
}
