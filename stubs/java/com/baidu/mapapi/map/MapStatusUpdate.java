/*
 * Plain stand-in for the Baidu map SDK's MapStatusUpdate, written for this project from its caller
 * (ui/bus/BusMapActivity), which passes it from MapStatusUpdateFactory to BaiduMap.setMapStatus.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * A change of the map's centre.
 */
public class MapStatusUpdate {

    final LatLng target;

    MapStatusUpdate(LatLng target) {
        this.target = target;
    }
}
