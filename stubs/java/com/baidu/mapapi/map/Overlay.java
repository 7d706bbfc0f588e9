/*
 * Plain stand-in for the Baidu map SDK's Overlay, written for this project from its caller
 * (ui/bus/BusMapActivity), which uses it as the return type of BaiduMap.addOverlay.
 */
package com.baidu.mapapi.map;

/**
 * Something drawn on a {@link BaiduMap}.
 */
public abstract class Overlay {

    Overlay() {
    }
}
