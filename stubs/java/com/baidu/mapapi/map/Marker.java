/*
 * Plain stand-in for the Baidu map SDK's Marker, written for this project from its caller
 * (ui/bus/BusMapActivity): only the members that caller calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * An icon at one point of the map, added through {@link MarkerOptions}.
 */
public class Marker extends Overlay {

    private final LatLng position;

    Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
