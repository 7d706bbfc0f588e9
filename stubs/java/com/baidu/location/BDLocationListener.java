/*
 * Plain stand-in for the Baidu location SDK's BDLocationListener, written for this project from
 * its caller (statist/util/Stat): only the members that caller overrides.
 */
package com.baidu.location;

/**
 * Receives the results of a {@link LocationClient}.
 */
public interface BDLocationListener {

    /**
     * Called with the device's location, or with null when the device has none.
     */
    void onReceiveLocation(BDLocation location);

    /**
     * Called with points of interest near the device; this stand-in never looks any up.
     */
    void onReceivePoi(BDLocation poiLocation);
}
