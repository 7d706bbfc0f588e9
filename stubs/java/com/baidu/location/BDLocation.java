/*
 * Plain stand-in for the Baidu location SDK's BDLocation, written for this project from its
 * caller (statist/util/Stat): only the members that caller reads.
 */
package com.baidu.location;

/**
 * One location result handed to a {@link BDLocationListener}.
 */
public class BDLocation {

    private final String addrStr;

    BDLocation(String addrStr) {
        this.addrStr = addrStr;
    }

    /**
     * The street address of the location, or null when none is known.
     */
    public String getAddrStr() {
        return addrStr;
    }
}
