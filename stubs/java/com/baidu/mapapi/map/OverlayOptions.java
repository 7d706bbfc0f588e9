/*
 * Plain stand-in for the Baidu map SDK's OverlayOptions, written for this project from its caller
 * (ui/bus/BusMapActivity), which assigns MarkerOptions and PolylineOptions to it.
 */
package com.baidu.mapapi.map;

/**
 * Describes an {@link Overlay} to add to a {@link BaiduMap}.
 */
public abstract class OverlayOptions {

    OverlayOptions() {
    }

    abstract Overlay createOverlay();
}
