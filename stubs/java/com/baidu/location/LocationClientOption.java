/*
 * Plain stand-in for the Baidu location SDK's LocationClientOption, written for this project from
 * its caller (statist/util/Stat): only the setters that caller calls, of the old SDK's API.
 */
package com.baidu.location;

/**
 * Settings of a {@link LocationClient}. This stand-in acts on openGps alone; the others are kept
 * as set.
 */
public class LocationClientOption {

    boolean openGps;
    String addrType;
    String coorType;
    int scanSpan;
    boolean disableCache;
    int poiNumber;
    float poiDistance;
    boolean poiExtraInfo;

    /**
     * Whether GPS fixes may be used, not only network ones.
     */
    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setAddrType(String addrType) {
        this.addrType = addrType;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    /**
     * scanSpan is never read, so results never repeat at this interval as they do with the SDK's
     * client.
     */
    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }

    public void disableCache(boolean disableCache) {
        this.disableCache = disableCache;
    }

    public void setPoiNumber(int poiNumber) {
        this.poiNumber = poiNumber;
    }

    public void setPoiDistance(float poiDistance) {
        this.poiDistance = poiDistance;
    }

    public void setPoiExtraInfo(boolean poiExtraInfo) {
        this.poiExtraInfo = poiExtraInfo;
    }
}
