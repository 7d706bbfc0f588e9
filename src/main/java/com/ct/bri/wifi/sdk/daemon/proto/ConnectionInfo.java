/*
 * Holds a connection record of one int code and seven text fields, each with a presence flag,
 * written by ConnectionInfoBuilder and read through the getters. isInitialized requires six of
 * those fields and leaves subnetMask and version optional; ConnectionInfoBuilder.build uses it to
 * reject incomplete records. a(output) calls i() to cache the size, then writes flagged fields in
 * number order 1 to 8. toBuilder and newBuilder(prototype) start a fresh builder and merge an
 * instance's flagged fields into it.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.io.UnsupportedEncodingException;

public final class ConnectionInfo extends com.a.a.f {

    /**
     * A shared instance with no flags set; ConnectionInfoBuilder.mergeFrom compares against it by
     * identity and skips it.
     */
    private static final ConnectionInfo defaultInstance = new ConnectionInfo('\0');

    ConnectionInfo() {}

    // Only used to create the shared default instance
    private ConnectionInfo(char noInit) {}

    public static ConnectionInfo getDefaultInstance() {
        return defaultInstance;
    }

    public static ConnectionInfo getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * code defaults to 0, and hasCode is what tells an explicit 0 apart from an unset field.
     */
    int code = 0;
    boolean hasCode;
    public boolean hasCodeFlag() {
        return hasCode;
    }
    public int getCode() {
        return code;
    }

    String ssid = "";
    boolean hasSsid;
    public boolean hasSsidFlag() {
        return hasSsid;
    }
    public String getSsid() {
        return ssid;
    }

    String bssid = "";
    boolean hasBssid;
    public boolean hasBssidFlag() {
        return hasBssid;
    }
    public String getBssid() {
        return bssid;
    }

    String ipAddress = "";
    boolean hasIpAddress;
    public boolean hasIpAddressFlag() {
        return hasIpAddress;
    }
    public String getIpAddress() {
        return ipAddress;
    }

    String gateway = "";
    boolean hasGateway;
    public boolean hasGatewayFlag() {
        return hasGateway;
    }
    public String getGateway() {
        return gateway;
    }

    String dnsServer = "";
    boolean hasDnsServer;
    public boolean hasDnsServerFlag() {
        return hasDnsServer;
    }
    public String getDnsServer() {
        return dnsServer;
    }

    String subnetMask = "";
    boolean hasSubnetMask;
    public boolean hasSubnetMaskFlag() {
        return hasSubnetMask;
    }
    public String getSubnetMask() {
        return subnetMask;
    }

    String version = "";
    boolean hasVersion;
    public boolean hasVersionFlag() {
        return hasVersion;
    }
    public String getVersion() {
        return version;
    }

    /**
     * Checks flags only, never content, so any value counts once its flag is set. subnetMask and
     * version are not checked, so a record lacking them still counts as complete.
     */
    public boolean isInitialized() {
        if (!hasCode) return false;
        if (!hasSsid) return false;
        if (!hasBssid) return false;
        if (!hasIpAddress) return false;
        if (!hasGateway) return false;
        if (!hasDnsServer) return false;
        return true;
    }

    @Override
    public void a(com.a.a.c output) throws com.a.a.d, UnsupportedEncodingException {
        // Fills the size cache first; its return value is ignored here.
        i();
        // Field numbers 1 to 8 here must match the tags ConnectionInfoBuilder reads. For example,
        // number 2 for ssid pairs with tag 18, which is 2 times 8 plus 2.
        if (hasCodeFlag()) {
            output.b(1, getCode());
        }
        if (hasSsidFlag()) {
            output.b(2, getSsid());
        }
        if (hasBssidFlag()) {
            output.b(3, getBssid());
        }
        if (hasIpAddressFlag()) {
            output.b(4, getIpAddress());
        }
        if (hasGatewayFlag()) {
            output.b(5, getGateway());
        }
        if (hasDnsServerFlag()) {
            output.b(6, getDnsServer());
        }
        if (hasSubnetMaskFlag()) {
            output.b(7, getSubnetMask());
        }
        if (hasVersionFlag()) {
            output.b(8, getVersion());
        }
    }

    /**
     * -1 means "not yet computed". Later calls reuse the cached sum, so the instance must not
     * change after i() has run.
     */
    private int memoizedSize = -1;
    @Override
    public int i() {
        int size = memoizedSize;
        if (size != -1) return size;

        // Only flagged fields contribute. For example, with just code and ssid set, the size is
        // a(1, code) plus a(2, ssid).
        size = 0;
        if (hasCodeFlag()) {
            size += com.a.a.c
                    .a(1, getCode());
        }
        if (hasSsidFlag()) {
            size += com.a.a.c
                    .a(2, getSsid());
        }
        if (hasBssidFlag()) {
            size += com.a.a.c
                    .a(3, getBssid());
        }
        if (hasIpAddressFlag()) {
            size += com.a.a.c
                    .a(4, getIpAddress());
        }
        if (hasGatewayFlag()) {
            size += com.a.a.c
                    .a(5, getGateway());
        }
        if (hasDnsServerFlag()) {
            size += com.a.a.c
                    .a(6, getDnsServer());
        }
        if (hasSubnetMaskFlag()) {
            size += com.a.a.c
                    .a(7, getSubnetMask());
        }
        if (hasVersionFlag()) {
            size += com.a.a.c
                    .a(8, getVersion());
        }
        memoizedSize = size;
        return size;
    }

    /**
     * Starts a fresh builder and copies this instance's flagged fields into it; later changes to
     * the builder write to its own result, not to this instance.
     */
    public ConnectionInfoBuilder toBuilder() {
        return ConnectionInfoBuilder.create().mergeFrom(this);
    }

    public static ConnectionInfoBuilder newBuilder() {
        return ConnectionInfoBuilder.create();
    }

    public static ConnectionInfoBuilder newBuilder(ConnectionInfo prototype) {
        return ConnectionInfoBuilder.create().mergeFrom(prototype);
    }

}
