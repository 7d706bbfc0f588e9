/*
 * Builds AccessPointInfo messages the same way WifiApBuilder builds WifiAp. One mutable report is
 * filled by setters, handed out once, and can be copied via merge or filled from tags in
 * parseFields. The setter names do not match the fields they write. setDeviceId stores name,
 * setSessionId vendor, setToken model, setUserId bssid, setAppVersion ssid and setRegion band.
 * Each setter first calls the matching AccessPointInfo.markX helper with true.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import com.a.a.a;
import com.a.a.b;
import com.a.a.e;
import com.a.a.g;
import com.a.a.j;
import com.a.a.k;

public final class WifiScanReportBuilder extends g {
    /**
     * Holds the message under construction. It becomes null once build() or buildPartial() has
     * returned it, after which every setter throws NullPointerException.
     */
    private AccessPointInfo report;

    private WifiScanReportBuilder() {
    }

    static WifiScanReportBuilder create() {
        WifiScanReportBuilder localWifiScanReportBuilder = new WifiScanReportBuilder();
        localWifiScanReportBuilder.report = new AccessPointInfo((byte)0);
        return localWifiScanReportBuilder;
    }

    @Override
    public final g d() {
        return create().merge(this.report);
    }

    public final AccessPointInfo build() {
        // Only bssid is required. A report with just a bssid set still builds, and the other five
        // fields can be absent.
        if ((this.report != null) && (!this.report.isBssidPresent())) {
            AccessPointInfo localAccessPointInfo = this.report;
            throw new k();
        }
        return buildPartial();
    }

    public final AccessPointInfo buildPartial() {
        if (this.report == null)
            throw new IllegalStateException("build() has already been called on this Builder.");
        AccessPointInfo localAccessPointInfo = this.report;
        // Hands the report to the caller, so this builder cannot produce another.
        this.report = null;
        return localAccessPointInfo;
    }

    public final WifiScanReportBuilder setSessionId(String paramVendor)
    {
        if (paramVendor == null)
            throw new NullPointerException();
        AccessPointInfo.markVendor(this.report, true);
        this.report.vendor = paramVendor;
        return this;
    }

    public final WifiScanReportBuilder setDeviceId(String paramName)
    {
        if (paramName == null)
            throw new NullPointerException();
        AccessPointInfo.markName(this.report, true);
        this.report.name = paramName;
        return this;
    }

    public final WifiScanReportBuilder setAppVersion(String paramSsid)
    {
        if (paramSsid == null)
            throw new NullPointerException();
        AccessPointInfo.markSsid(this.report, true);
        this.report.ssid = paramSsid;
        return this;
    }

    public final WifiScanReportBuilder setUserId(String paramBssid)
    {
        if (paramBssid == null)
            throw new NullPointerException();
        AccessPointInfo.markBssid(this.report, true);
        this.report.bssid = paramBssid;
        return this;
    }

    public final WifiScanReportBuilder setToken(String paramModel)
    {
        if (paramModel == null)
            throw new NullPointerException();
        AccessPointInfo.markModel(this.report, true);
        this.report.model = paramModel;
        return this;
    }

    public final WifiScanReportBuilder setRegion(String paramBand)
    {
        if (paramBand == null)
            throw new NullPointerException();
        AccessPointInfo.markBand(this.report, true);
        this.report.band = paramBand;
        return this;
    }

    /**
     * Skips the default instance by reference. Each flagged field is routed through its setter,
     * for example hasVendorFlag leads to setSessionId, which writes vendor, so the flags are set
     * on this builder's report too.
     */
    public final WifiScanReportBuilder merge(AccessPointInfo paramAccessPointInfo)
    {
        if (paramAccessPointInfo != AccessPointInfo.getDefaultInstance())
        {
            if (paramAccessPointInfo.hasNameFlag())
                setDeviceId(paramAccessPointInfo.getName());
            if (paramAccessPointInfo.hasVendorFlag())
                setSessionId(paramAccessPointInfo.getVendor());
            if (paramAccessPointInfo.hasModelFlag())
                setToken(paramAccessPointInfo.getModel());
            if (paramAccessPointInfo.hasBssidFlag())
                setUserId(paramAccessPointInfo.getBssid());
            if (paramAccessPointInfo.hasSsidFlag())
                setAppVersion(paramAccessPointInfo.getSsid());
            if (paramAccessPointInfo.hasBandFlag())
                setRegion(paramAccessPointInfo.getBand());
        }
        return this;
    }

    @Override
    public final a a(b paramb, e parame)
    {
        return parseFields(paramb, parame);
    }

    @Override
    public final j b(b paramb, e parame)
    {
        return parseFields(paramb, parame);
    }

    private WifiScanReportBuilder parseFields(b paramb, e parame)
    {
        while (true)
        {
            int i = paramb.e();
            // All six tags are length-delimited (tag & 7 == 2), and tag >>> 3 gives field numbers
            // 1 to 6. Those fields are name (10), vendor (18), model (26), bssid (34), ssid (42)
            // and band (50).
            switch (i)
            {
            default:
                // Returning false falls through into case 0 and ends parsing. Returning true skips
                // back to the next tag.
                if (paramb.b(i))
                    break;
            case 0:
                return this;
            case 10:
                setDeviceId(paramb.d());
                break;
            case 18:
                setSessionId(paramb.d());
                break;
            case 26:
                setToken(paramb.d());
                break;
            case 34:
                setUserId(paramb.d());
                break;
            case 42:
                setAppVersion(paramb.d());
                break;
            case 50:
                // The last case has no break and simply continues the loop.
                setRegion(paramb.d());
            }
        }
    }
}
