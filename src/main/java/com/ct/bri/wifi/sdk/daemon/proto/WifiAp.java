/*
 * A protocol-buffer-style message holding a BSSID, a signal level and an SSID, each with its own
 * presence flag. Only fields whose flag is set count toward the size from i() or get written by
 * a(c), as field numbers 1, 2 and 3. WifiApBuilder sets both the values and the flags, and
 * toBuilder() copies them back into a new builder through merge.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import com.a.a.c;
import com.a.a.d;
import com.a.a.f;

import java.io.UnsupportedEncodingException;

public final class WifiAp extends f {
    /**
     * Shared empty instance. WifiApBuilder.merge compares against it by reference and treats it as
     * having nothing to copy.
     */
    private static final WifiAp DEFAULT_INSTANCE = new WifiAp();
    boolean hasBssid;
    boolean hasLevel;
    boolean hasSsid;
    String bssid = "00:00:00:00:00:00";
    int level = 0;
    String ssid = "";
    /**
     * A value of -1 means the size has not been computed yet. i() stores its first result here and
     * returns that stored value on every later call.
     */
    private int memoizedSize = -1;

    private WifiAp() {
    }

    /**
     * Builders create their fresh mutable instances through this constructor, and the byte
     * argument is ignored. Sharing DEFAULT_INSTANCE would not give them a mutable copy.
     */
    WifiAp(byte paramByte) {
        this();
    }

    public static WifiAp getDefaultInstance() { return DEFAULT_INSTANCE; }

    public static WifiApBuilder newBuilder() {
        return WifiApBuilder.create();
    }

    public static WifiAp getDefaultInstanceForType() { return DEFAULT_INSTANCE; }

    public final String getBssid() {
        return this.bssid;
    }

    public final int getLevel() {
        return this.level;
    }

    public final String getSsid() {
        return this.ssid;
    }

    public final boolean hasBssid() {
        return this.hasBssid;
    }

    public final boolean hasLevel() {
        return this.hasLevel;
    }

    public final boolean hasSsid() {
        return this.hasSsid;
    }

    @Override
    public final int i()
    {
        int j = this.memoizedSize;

        if (j == -1) {
            j = 0;
            if (this.hasBssid)
                j += c.a(1, this.bssid);
            if (this.hasLevel)
            {
                int k = this.level;
                // The level is stored as field 2. Its size is the tag's size plus the size of
                // c.c(level), the same value that a(c) writes.
                j += c.b(2) + c.a(c.c(k));
            }
            if (this.hasSsid)
                j += c.a(3, this.ssid);
            this.memoizedSize = j;
        }
        return j;
    }

    @Override
    public final void a(c paramc)
            throws d, UnsupportedEncodingException
    {
        // Called first so that memoizedSize is filled before any field is written.
        i();
        if (this.hasBssid)
            paramc.b(1, this.bssid);
        if (this.hasLevel)
        {
            int i = this.level;
            paramc.c(2, 0);
            paramc.d(c.c(i));
        }
        if (this.hasSsid)
            paramc.b(3, this.ssid);
    }

    public final WifiApBuilder toBuilder() {
        return newBuilder().merge(this);
    }

    /**
     * WifiApBuilder.build() requires this to be true and throws k when any of the three flags is
     * unset.
     */
    public final boolean allFieldsSet() {
        return (this.hasBssid) && (this.hasLevel) && (this.hasSsid);
    }
}
