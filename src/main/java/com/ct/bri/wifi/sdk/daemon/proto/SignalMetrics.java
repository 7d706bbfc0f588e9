/*
 * Holds radio measurements (channel, rssi, snr, frames, label, noise), each with a presence flag,
 * filled in by SignalMetricsBuilder. parseFrom turns bytes into an instance through a fresh
 * builder and its build, which fails when channel is absent. Serialization caches the size, then
 * writes flagged fields as numbers 1 to 6.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.io.UnsupportedEncodingException;

public final class SignalMetrics extends com.a.a.f {

    /**
     * A shared instance with no flags set; SignalMetricsBuilder.d compares against it by identity.
     */
    private static final SignalMetrics defaultInstance = new SignalMetrics('\0');

    SignalMetrics() {}

    // Only used to create the shared default instance
    private SignalMetrics(char noInit) {}

    public static SignalMetrics getDefaultInstance() {
        return defaultInstance;
    }

    /**
     * Passes data to the builder's inherited a(byte[]), casts the returned value back to
     * SignalMetricsBuilder and calls build, so input lacking channel is rejected; com.a.a.h is the
     * declared failure.
     */
    public static SignalMetrics parseFrom(byte[] data) throws com.a.a.h {
        return ((SignalMetricsBuilder) SignalMetricsBuilder.create().a(data)).build();
    }

    int channel = 0;
    boolean hasChannel;
    /**
     * Unlike the other messages in this package, the flag accessors here take the field names with
     * no Flag suffix.
     */
    public boolean hasChannel() {
        return hasChannel;
    }
    public int getChannel() {
        return channel;
    }

    /**
     * rssi, snr and noise are floats, filled from the builder's 32-bit tags.
     */
    float rssi = 0F;
    boolean hasRssi;
    public boolean hasRssi() {
        return hasRssi;
    }
    public float getRssi() {
        return rssi;
    }

    float snr = 0F;
    boolean hasSnr;
    public boolean hasSnr() {
        return hasSnr;
    }
    public float getSnr() {
        return snr;
    }

    int frames = 0;
    boolean hasFrames;
    public boolean hasFrames() {
        return hasFrames;
    }
    public int getFrames() {
        return frames;
    }

    String label = "";
    boolean hasLabel;
    public boolean hasLabel() {
        return hasLabel;
    }
    public String getLabel() {
        return label;
    }

    float noise = 0F;
    boolean hasNoise;
    public boolean hasNoise() {
        return hasNoise;
    }
    public float getNoise() {
        return noise;
    }

    @Override
    public void a(com.a.a.c output) throws com.a.a.d, UnsupportedEncodingException {
        // Computes and caches the size before writing; the returned value is discarded.
        i();
        if (hasChannel()) {
            output.b(1, getChannel());
        }
        if (hasRssi()) {
            output.b(2, getRssi());
        }
        if (hasSnr()) {
            output.b(3, getSnr());
        }
        if (hasFrames()) {
            output.b(4, getFrames());
        }
        if (hasLabel()) {
            output.b(5, getLabel());
        }
        if (hasNoise()) {
            output.b(6, getNoise());
        }
    }

    /**
     * -1 means "not yet computed". Later calls return the cached sum, so fields must not change
     * after the first call.
     */
    private int memoizedSize = -1;
    @Override
    public int i() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (hasChannel()) {
            size += com.a.a.c
                    .a(1, getChannel());
        }
        if (hasRssi()) {
            size += com.a.a.c
                    .a(2, getRssi());
        }
        if (hasSnr()) {
            size += com.a.a.c
                    .a(3, getSnr());
        }
        if (hasFrames()) {
            size += com.a.a.c
                    .a(4, getFrames());
        }
        if (hasLabel()) {
            size += com.a.a.c
                    .a(5, getLabel());
        }
        if (hasNoise()) {
            size += com.a.a.c
                    .a(6, getNoise());
        }
        memoizedSize = size;
        return size;
    }

    /**
     * Gives the same answer as hasChannel; the builder's build uses it as its one required check.
     */
    public boolean isChannelPresent() {
        return hasChannel;
    }
}
