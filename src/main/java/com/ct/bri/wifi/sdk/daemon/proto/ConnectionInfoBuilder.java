/*
 * Builds a ConnectionInfo by filling one result instance, through the public setters, by merging
 * another instance, or by reading tagged values from a com.a.a.b stream. Builders come from
 * create, which supplies the result object that every setter writes into. build checks the six
 * required fields through isInitialized, then hands result over through buildPartial. buildPartial
 * sets result to null, so setters must not be called after building.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

public final class ConnectionInfoBuilder extends com.a.a.g {
    /**
     * Owned by this builder until build or buildPartial returns it; it is then set to null.
     */
    private ConnectionInfo result;

    private ConnectionInfoBuilder() {}

    private ConnectionInfoBuilder mergeFromStream(com.a.a.b input,
            final com.a.a.e extensionRegistry) {
        while (true) {
            // Each tag is the field number times eight plus a wire type. Tag 8 is field 1, code,
            // with wire type 0; tags 18 to 66 are fields 2 to 8, each read as a string with wire
            // type 2 (for example 66 is 8 times 8 plus 2).
            final int tag = input.e();
            switch (tag) {
                // A zero tag stops reading and returns the builder holding whatever was merged so
                // far.
                case 0:
                    return this;
                case 8: {
                    setCode(input.a());
                    break;
                }
                case 18: {
                    setSsid(input.d());
                    break;
                }
                case 26: {
                    setBssid(input.d());
                    break;
                }
                case 34: {
                    setIpAddress(input.d());
                    break;
                }
                case 42: {
                    setGateway(input.d());
                    break;
                }
                case 50: {
                    setDnsServer(input.d());
                    break;
                }
                case 58: {
                    setSubnetMask(input.d());
                    break;
                }
                case 66: {
                    setVersion(input.d());
                    break;
                }
                // Unknown tags go to input.b(tag); a false result ends the merge early, otherwise
                // the loop keeps reading.
                default: {
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    /**
     * Both overrides send the stream to mergeFromStream and return this builder.
     */
    @Override
    public com.a.a.a a(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public com.a.a.j b(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    /**
     * Setting code marks it present, so an explicit 0 is still written on output.
     */
    public ConnectionInfoBuilder setCode(int value) {
        result.hasCode = true;
        result.code = value;
        return this;
    }
    public ConnectionInfoBuilder setSsid(String value) {
        // Null is rejected before the flag is touched, so a failed call leaves result unchanged.
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasSsid = true;
        result.ssid = value;
        return this;
    }
    public ConnectionInfoBuilder setBssid(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasBssid = true;
        result.bssid = value;
        return this;
    }
    public ConnectionInfoBuilder setIpAddress(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasIpAddress = true;
        result.ipAddress = value;
        return this;
    }
    public ConnectionInfoBuilder setGateway(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasGateway = true;
        result.gateway = value;
        return this;
    }
    public ConnectionInfoBuilder setDnsServer(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasDnsServer = true;
        result.dnsServer = value;
        return this;
    }
    public ConnectionInfoBuilder setSubnetMask(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasSubnetMask = true;
        result.subnetMask = value;
        return this;
    }
    /**
     * This setter is private, so version can only arrive from the stream or through mergeFrom,
     * never directly from callers.
     */
    private ConnectionInfoBuilder setVersion(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasVersion = true;
        result.version = value;
        return this;
    }

    /**
     * The constructor is private, so builders are made only here, each paired with a new empty
     * ConnectionInfo.
     */
    static ConnectionInfoBuilder create() {
        ConnectionInfoBuilder builder = new ConnectionInfoBuilder();
        builder.result = new ConnectionInfo();
        return builder;
    }
    public ConnectionInfo build() {
        // A null result skips the check and falls through to buildPartial's already-built error.
        // Otherwise, a missing required field throws com.a.a.k.
        if (result != null && !result.isInitialized()) {
            throw new com.a.a.k();
        }
        return buildPartial();
    }
    /**
     * Returns result without the required-field check and clears the field, so a second call
     * throws IllegalStateException.
     */
    public ConnectionInfo buildPartial() {
        if (result == null) {
            throw new IllegalStateException(
                    "build() has already been called on this Builder.");
        }
        ConnectionInfo returnMe = result;
        result = null;
        return returnMe;
    }
    /**
     * Copies only fields flagged in other, overwriting any already set here; fields left unflagged
     * in other keep their current values here. The default instance is skipped by identity because
     * it carries no flags.
     */
    public ConnectionInfoBuilder mergeFrom(ConnectionInfo other) {
        if (other == ConnectionInfo.getDefaultInstance())
            return this;
        if (other.hasCodeFlag()) {
            setCode(other.getCode());
        }
        if (other.hasSsidFlag()) {
            setSsid(other.getSsid());
        }
        if (other.hasBssidFlag()) {
            setBssid(other.getBssid());
        }
        if (other.hasIpAddressFlag()) {
            setIpAddress(other.getIpAddress());
        }
        if (other.hasGatewayFlag()) {
            setGateway(other.getGateway());
        }
        if (other.hasDnsServerFlag()) {
            setDnsServer(other.getDnsServer());
        }
        if (other.hasSubnetMaskFlag()) {
            setSubnetMask(other.getSubnetMask());
        }
        if (other.hasVersionFlag()) {
            setVersion(other.getVersion());
        }
        return this;
    }

    /**
     * Makes a second builder holding a copy of the current flagged fields; the strings are shared
     * because they are immutable.
     */
    @Override
    public com.a.a.g d() {
        return create().mergeFrom(result);
    }
}
