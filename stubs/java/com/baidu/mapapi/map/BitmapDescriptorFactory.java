/*
 * Plain stand-in for the Baidu map SDK's BitmapDescriptorFactory, written for this project from
 * its caller (ui/bus/BusMapActivity): only the members that caller calls. It needs no SDK set-up,
 * as the caller uses it in field initialisers.
 */
package com.baidu.mapapi.map;

/**
 * Makes {@link BitmapDescriptor}s.
 */
public class BitmapDescriptorFactory {

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
