/*
 * Plain stand-in for the Baidu map SDK's LatLng, written for this project from its callers
 * (ui/bus/BusMapActivity, bean/SchoolBusMap, util/BaiduUtil): only the members they use.
 */
package com.baidu.mapapi.model;

/**
 * A point on the map, in degrees.
 */
public class LatLng {

    public final double latitude;
    public final double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
