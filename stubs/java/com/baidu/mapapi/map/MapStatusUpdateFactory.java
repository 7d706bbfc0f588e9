/*
 * Plain stand-in for the Baidu map SDK's MapStatusUpdateFactory, written for this project from its
 * caller (ui/bus/BusMapActivity): only the members that caller calls.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Makes {@link MapStatusUpdate}s.
 */
public class MapStatusUpdateFactory {

    private MapStatusUpdateFactory() {
    }

    /**
     * Centres the map on the point.
     */
    public static MapStatusUpdate newLatLng(LatLng target) {
        return new MapStatusUpdate(target);
    }
}
