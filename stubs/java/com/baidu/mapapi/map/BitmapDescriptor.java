/*
 * Plain stand-in for the Baidu map SDK's BitmapDescriptor, written for this project from its
 * caller (ui/bus/BusMapActivity): only the members that caller calls.
 */
package com.baidu.mapapi.map;

/**
 * A marker icon. This stand-in keeps the drawable resource id and loads no bitmap.
 */
public class BitmapDescriptor {

    final int resourceId;
    private boolean recycled;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /**
     * Marks the icon as no longer used.
     */
    public void recycle() {
        // Only sets a flag; no bitmap is freed.
        recycled = true;
    }
}
