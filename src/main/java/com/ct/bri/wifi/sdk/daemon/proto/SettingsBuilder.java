/*
 * Builds a Settings2 by setting fields on one private result instance, either from parsed input,
 * from another Settings2 or through the setters, and hands that instance over. Every setter
 * records the value together with its presence flag, and a repeated value overwrites the earlier
 * one. build demands all six fields through isInitialized while buildPartial returns whatever is
 * set; both leave the builder without a result.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

public final class SettingsBuilder extends com.a.a.g {
    /**
     * The Settings2 under construction; null once it has been built.
     */
    private Settings2 result;

    private SettingsBuilder() {
    }

    // Reads fields by wire tag until the end of input or an unskippable tag.
    private SettingsBuilder mergeFrom(com.a.a.b input, com.a.a.e extensionRegistry) {
        while (true) {
            int tag = input.e();
            switch (tag) {
                case 0:
                    return this;
                // Tags step by 8 because each is the field number shifted left three bits with
                // wire type 0: 8 is type (1), 16 size (2), up to 48 offset (6); the int from
                // input.a() goes to the matching setter.
                case 8:
                    setType(input.a());
                    break;
                case 16:
                    setSize(input.a());
                    break;
                case 24:
                    setLevel(input.a());
                    break;
                case 32:
                    setLength(input.a());
                    break;
                case 40:
                    setCount(input.a());
                    break;
                case 48:
                    setOffset(input.a());
                    break;
                default:
                    // A false result from input.b stops parsing, keeping the fields read so far.
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    static SettingsBuilder newBuilder() {
        SettingsBuilder builder = new SettingsBuilder();
        builder.result = new Settings2();
        return builder;
    }

    @Override
    public final com.a.a.a a(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
    }

    public final SettingsBuilder setCount(int value) {
        this.result.hasCount = true;
        this.result.count = value;
        return this;
    }

    public final SettingsBuilder mergeFrom(Settings2 other) {
        // Only fields set in other are copied, and they overwrite this builder's values; the
        // shared default instance is skipped by identity.
        if (other != Settings2.getDefaultInstance()) {
            if (other.hasType()) {
                setType(other.getType());
            }
            if (other.hasSize()) {
                setSize(other.getSize());
            }
            if (other.hasLevel()) {
                setLevel(other.getLevel());
            }
            if (other.hasLength()) {
                setLength(other.getLength());
            }
            if (other.hasCount()) {
                setCount(other.getCount());
            }
            if (other.hasOffset()) {
                setOffset(other.getOffset());
            }
        }
        return this;
    }

    @Override
    public final com.a.a.j b(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
    }

    public final Settings2 build() {
        // A null result falls through to buildPartial, which throws IllegalStateException; an
        // incomplete one throws com.a.a.k and keeps the result.
        if (this.result == null || this.result.isInitialized()) {
            return buildPartial();
        }
        throw new com.a.a.k();
    }

    public final SettingsBuilder setType(int value) {
        this.result.hasType = true;
        this.result.type = value;
        return this;
    }

    public final Settings2 buildPartial() {
        if (this.result == null) {
            throw new IllegalStateException(
                    "build() has already been called on this Builder.");
        }
        // Hands over the instance itself and drops the reference, so later setter calls on this
        // builder cannot alter the returned object.
        Settings2 returnMe = this.result;
        this.result = null;
        return returnMe;
    }

    public final SettingsBuilder setLevel(int value) {
        this.result.hasLevel = true;
        this.result.level = value;
        return this;
    }

    @Override
    public final com.a.a.g d() {
        // Copies the set fields into a fresh builder, leaving this one unchanged.
        return newBuilder().mergeFrom(this.result);
    }

    public final SettingsBuilder setSize(int value) {
        this.result.hasSize = true;
        this.result.size = value;
        return this;
    }

    public final SettingsBuilder setLength(int value) {
        this.result.hasLength = true;
        this.result.length = value;
        return this;
    }

    public final SettingsBuilder setOffset(int value) {
        this.result.hasOffset = true;
        this.result.offset = value;
        return this;
    }
}
