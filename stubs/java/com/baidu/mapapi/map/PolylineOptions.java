/*
 * Plain stand-in for the Baidu map SDK's PolylineOptions, written for this project from its caller
 * (ui/bus/BusMapActivity): only the members that caller calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * Describes a {@link Polyline}. Only the points reach the line, as nothing is drawn.
 */
public class PolylineOptions extends OverlayOptions {

    private int width = 5;
    private int color = 0xff000000;
    private List<LatLng> points = new ArrayList<LatLng>();

    public PolylineOptions width(int width) {
        this.width = width;
        return this;
    }

    public PolylineOptions color(int color) {
        this.color = color;
        return this;
    }

    /**
     * The points, copied.
     */
    public PolylineOptions points(List<LatLng> points) {
        this.points = new ArrayList<LatLng>(points);
        return this;
    }

    @Override
    Overlay createOverlay() {
        return new Polyline(points);
    }
}
