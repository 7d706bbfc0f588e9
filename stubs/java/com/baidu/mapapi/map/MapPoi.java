/*
 * Plain stand-in for the Baidu map SDK's MapPoi, written for this project from its caller
 * (ui/bus/BusMapActivity), which names it only as a listener's parameter type.
 */
package com.baidu.mapapi.map;

/**
 * A point of interest tapped on the map. This stand-in never creates one.
 */
public class MapPoi {

    MapPoi() {
    }
}
