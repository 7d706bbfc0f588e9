/*
 * Builds WifiAp messages. The builder owns one mutable WifiAp in `ap`, and the setters write each
 * value and its presence flag straight into it. build() and buildPartial() hand that instance out
 * and null the field, so each builder yields one message. parseFields fills the builder by
 * dispatching tagged fields to the same setters.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import com.a.a.a;
import com.a.a.b;
import com.a.a.e;
import com.a.a.g;
import com.a.a.j;
import com.a.a.k;

public final class WifiApBuilder extends g {
    private WifiAp ap;

    private WifiApBuilder() {
    }

    static WifiApBuilder create() {
        WifiApBuilder localWifiApBuilder = new WifiApBuilder();
        localWifiApBuilder.ap = new WifiAp((byte)0);
        return localWifiApBuilder;
    }

    public final WifiAp build() {
        // The null check lets a second call fall through to buildPartial's IllegalStateException
        // instead of a k for missing fields.
        if ((this.ap != null) && (!this.ap.allFieldsSet())) {
            WifiAp localWifiAp = this.ap;
            throw new k();
        }
        return buildPartial();
    }

    public final WifiAp buildPartial() {
        if (this.ap == null)
            throw new IllegalStateException("build() has already been called on this Builder.");
        WifiAp localWifiAp = this.ap;
        // Ownership passes to the caller. Any later setter call dereferences a null `ap` and
        // throws NullPointerException.
        this.ap = null;
        return localWifiAp;
    }

    public final WifiApBuilder setBssid(String paramBssid) {
        if (paramBssid == null)
            throw new NullPointerException();
        this.ap.hasBssid = true;
        this.ap.bssid = paramBssid;
        return this;
    }

    public final WifiApBuilder setLevel(int paramLevel) {
        this.ap.hasLevel = true;
        this.ap.level = paramLevel;
        return this;
    }

    public final WifiApBuilder setSsid(String paramSsid) {
        if (paramSsid == null)
            throw new NullPointerException();
        this.ap.hasSsid = true;
        this.ap.ssid = paramSsid;
        return this;
    }

    @Override
    public final g d() {
        // Copies the builder by merging its current message into a fresh one. This needs `ap` to
        // still be present.
        return create().merge(this.ap);
    }

    public final WifiApBuilder merge(WifiAp paramWifiAp) {
        // The default instance is skipped by reference. Otherwise only flagged fields are copied,
        // each overwriting what this builder already holds.
        if (paramWifiAp != WifiAp.getDefaultInstance())
        {
            if (paramWifiAp.hasBssid())
                setBssid(paramWifiAp.getBssid());
            if (paramWifiAp.hasLevel())
                setLevel(paramWifiAp.getLevel());
            if (paramWifiAp.hasSsid())
                setSsid(paramWifiAp.getSsid());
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

    private WifiApBuilder parseFields(b paramb, e parame)
    {
        while (true)
        {
            int i = paramb.e();
            // Tags follow the field<<3|wireType layout. 10 is field 1, length-delimited (1<<3|2).
            // 16 is field 2, varint (2<<3|0). 26 is field 3, length-delimited (3<<3|2).
            switch (i)
            {
                default:
                    // When paramb.b(i) is true the loop goes on. When it is false, control falls
                    // through into case 0 and parsing stops with what was read so far.
                    if (paramb.b(i))
                        break;
                case 0:
                    return this;
                case 10:
                    setBssid(paramb.d());
                    break;
                case 16:
                {
                    // zigzag-encoded signed varint
                    int raw = paramb.c();
                    // Worked example: raw 3 gives -(1) ^ 1 = -2, and raw 4 gives 0 ^ 2 = 2. The
                    // >>> binds tighter than ^.
                    setLevel(-(raw & 1) ^ raw >>> 1);
                    break;
                }
                case 26:
                    // There is no break here, so control leaves the switch and the loop reads the
                    // next tag.
                    setSsid(paramb.d());
            }
        }
    }
}
