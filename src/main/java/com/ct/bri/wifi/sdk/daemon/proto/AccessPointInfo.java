/*
 * Holds six optional text fields describing an access point, each paired with a presence flag. The
 * markX helpers and direct field writes set the flags. The getters return the stored value, or its
 * initial value, whether or not the flag is set. a(output) first fills the memoized size through
 * i(), then writes only flagged fields in number order 1 to 6. Builder access goes through
 * WifiScanReportBuilder, whose merge is handed an instance to seed a new builder.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.io.UnsupportedEncodingException;

public final class AccessPointInfo extends com.a.a.f {

    /**
     * A shared instance with no flags set; both getDefaultInstance and getDefaultInstanceForType
     * return this same object, so it must not be marked or assigned.
     */
    private static final AccessPointInfo defaultInstance = new AccessPointInfo('\0');

    AccessPointInfo() {}

    /**
     * The byte parameter only gives this overload its own signature; nothing runs beyond the field
     * initializers.
     */
    AccessPointInfo(byte noInit) {}

    /**
     * These helpers change only the flag, never the value, so marking a field without assigning it
     * makes serialization write the field's initial value.
     */
    static void markName(AccessPointInfo info, boolean has) { info.hasName = has; }
    static void markVendor(AccessPointInfo info, boolean has) { info.hasVendor = has; }
    static void markModel(AccessPointInfo info, boolean has) { info.hasModel = has; }
    static void markBssid(AccessPointInfo info, boolean has) { info.hasBssid = has; }
    static void markSsid(AccessPointInfo info, boolean has) { info.hasSsid = has; }
    static void markBand(AccessPointInfo info, boolean has) { info.hasBand = has; }

    // Only used to create the shared default instance
    private AccessPointInfo(char noInit) {}

    public static AccessPointInfo getDefaultInstance() {
        return defaultInstance;
    }

    public static AccessPointInfo getDefaultInstanceForType() {
        return defaultInstance;
    }

    String name = "";
    boolean hasName;
    public boolean hasNameFlag() {
        return hasName;
    }
    public String getName() {
        return name;
    }

    String vendor = "";
    boolean hasVendor;
    public boolean hasVendorFlag() {
        return hasVendor;
    }
    public String getVendor() {
        return vendor;
    }

    String model = "";
    boolean hasModel;
    public boolean hasModelFlag() {
        return hasModel;
    }
    public String getModel() {
        return model;
    }

    /**
     * Unlike the other text fields, bssid starts as the fixed string shown rather than empty, and
     * getBssid returns it even while hasBssid is false.
     */
    String bssid = "00:00:00:00:00:00";
    boolean hasBssid;
    public boolean hasBssidFlag() {
        return hasBssid;
    }
    public String getBssid() {
        return bssid;
    }

    String ssid = "";
    boolean hasSsid;
    public boolean hasSsidFlag() {
        return hasSsid;
    }
    public String getSsid() {
        return ssid;
    }

    String band = "";
    boolean hasBand;
    public boolean hasBandFlag() {
        return hasBand;
    }
    public String getBand() {
        return band;
    }

    /**
     * Gives the same answer as hasBssidFlag, since both read hasBssid.
     */
    public boolean isBssidPresent() {
        return hasBssid;
    }

    @Override
    public void a(com.a.a.c output) throws com.a.a.d, UnsupportedEncodingException {
        // Fills memoizedSize before any field is written; the returned size is not used here.
        i();
        // Unflagged fields are skipped entirely, while a flagged field that still holds its
        // initial value is written anyway.
        if (hasNameFlag()) {
            output.b(1, getName());
        }
        if (hasVendorFlag()) {
            output.b(2, getVendor());
        }
        if (hasModelFlag()) {
            output.b(3, getModel());
        }
        if (hasBssidFlag()) {
            output.b(4, getBssid());
        }
        if (hasSsidFlag()) {
            output.b(5, getSsid());
        }
        if (hasBandFlag()) {
            output.b(6, getBand());
        }
    }

    /**
     * -1 means "not yet computed". Once set, the size is reused and never recomputed, so fields
     * must not change after the first i() call.
     */
    private int memoizedSize = -1;
    @Override
    public int i() {
        int size = memoizedSize;
        if (size != -1) return size;

        // Sums com.a.a.c.a(number, value) over flagged fields only. With no flags set the sum is
        // 0, and that 0 is cached like any other result.
        size = 0;
        if (hasNameFlag()) {
            size += com.a.a.c
                    .a(1, getName());
        }
        if (hasVendorFlag()) {
            size += com.a.a.c
                    .a(2, getVendor());
        }
        if (hasModelFlag()) {
            size += com.a.a.c
                    .a(3, getModel());
        }
        if (hasBssidFlag()) {
            size += com.a.a.c
                    .a(4, getBssid());
        }
        if (hasSsidFlag()) {
            size += com.a.a.c
                    .a(5, getSsid());
        }
        if (hasBandFlag()) {
            size += com.a.a.c
                    .a(6, getBand());
        }
        memoizedSize = size;
        return size;
    }

    /**
     * Starts a new WifiScanReportBuilder and passes this instance to its merge.
     */
    public WifiScanReportBuilder toBuilder() {
        return WifiScanReportBuilder.create().merge(this);
    }

    public static WifiScanReportBuilder newBuilder() {
        return WifiScanReportBuilder.create();
    }

    public static WifiScanReportBuilder newBuilder(AccessPointInfo prototype) {
        return WifiScanReportBuilder.create().merge(prototype);
    }

}
