/*
 * Plain stand-in for the Baidu map SDK's BaiduMapOptions, written for this project from its
 * caller (ui/bus/BusMapActivity): only the members that caller calls.
 */
package com.baidu.mapapi.map;

/**
 * Settings handed to a new {@link MapView}. This stand-in draws no zoom controls either way.
 */
public class BaiduMapOptions {

    boolean zoomControlsEnabled = true;

    public BaiduMapOptions zoomControlsEnabled(boolean enabled) {
        this.zoomControlsEnabled = enabled;
        return this;
    }
}
