/*
 * Builds a ScanReport by filling one result instance from setters, list adders, another report, or
 * a com.a.a.b stream. Each nested device or network is read into its own sub-builder, finished
 * with buildPartial and appended. Those elements therefore skip their checks until the outer build
 * runs isInitialized. buildPartial wraps the lists as unmodifiable and releases result, after
 * which this builder cannot be used again.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.util.ArrayList;
import java.util.Collections;

public final class ScanReportBuilder extends com.a.a.g {
    private ScanReport result;

    private ScanReportBuilder() {}

    private ScanReportBuilder mergeFromStream(com.a.a.b input,
            final com.a.a.e extensionRegistry) {
        while (true) {
            // Each tag is the field number times eight plus a wire type. Tags 10 and 18 are fields
            // 1 and 2 as nested messages. Tags 29, 37 and 53 are fields 3, 4 and 6 as 32-bit
            // values, turned back into floats with Float.intBitsToFloat. Tag 40 is field 5, count,
            // with wire type 0.
            final int tag = input.e();
            switch (tag) {
                case 0:
                    return this;
                case 10: {
                    // The sub-builder receives the nested data through input.a, and its
                    // buildPartial returns the element without checks; completeness is tested
                    // later in build through isInitialized.
                    WifiApBuilder subBuilder = WifiAp.newBuilder();
                    input.a(subBuilder, extensionRegistry);
                    addDevices(subBuilder.buildPartial());
                    break;
                }
                case 18: {
                    SettingsBuilder subBuilder = Settings2.newBuilder();
                    input.a(subBuilder, extensionRegistry);
                    addNetworks(subBuilder.buildPartial());
                    break;
                }
                case 29: {
                    setTimeMs(Float.intBitsToFloat(input.b()));
                    break;
                }
                case 37: {
                    setSignal(Float.intBitsToFloat(input.b()));
                    break;
                }
                case 40: {
                    setCount(input.a());
                    break;
                }
                case 53: {
                    setScore(Float.intBitsToFloat(input.b()));
                    break;
                }
                // Unrecognized tags go to input.b(tag); a false result ends the merge and returns
                // what was read so far.
                default: {
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
                }
            }
        }
    }

    @Override
    public com.a.a.a a(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    @Override
    public com.a.a.j b(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFromStream(input, extensionRegistry);
    }

    public ScanReportBuilder addDevices(WifiAp value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // The initial empty list cannot take elements, so it is swapped for an ArrayList before
        // the first add.
        if (result.devices.isEmpty()) {
            result.devices = new ArrayList();
        }
        result.devices.add(value);
        return this;
    }
    public ScanReportBuilder addNetworks(Settings2 value) {
        if (value == null) {
            throw new NullPointerException();
        }
        if (result.networks.isEmpty()) {
            result.networks = new ArrayList();
        }
        result.networks.add(value);
        return this;
    }
    /**
     * Setting a float marks it present, so 0f is written on output rather than omitted.
     */
    public ScanReportBuilder setTimeMs(float value) {
        result.hasTimeMs = true;
        result.timeMs = value;
        return this;
    }
    public ScanReportBuilder setSignal(float value) {
        result.hasSignal = true;
        result.signal = value;
        return this;
    }
    public ScanReportBuilder setCount(int value) {
        result.hasCount = true;
        result.count = value;
        return this;
    }
    public ScanReportBuilder setScore(float value) {
        result.hasScore = true;
        result.score = value;
        return this;
    }

    /**
     * The private constructor leaves result null; this factory pairs each builder with a new
     * ScanReport.
     */
    static ScanReportBuilder create() {
        ScanReportBuilder builder = new ScanReportBuilder();
        builder.result = new ScanReport();
        return builder;
    }
    public ScanReport build() {
        // A device or network that fails its own check makes this throw com.a.a.k; a null result
        // falls through to buildPartial's already-built error.
        if (result != null && !result.isInitialized()) {
            throw new com.a.a.k();
        }
        return buildPartial();
    }
    public ScanReport buildPartial() {
        if (result == null) {
            throw new IllegalStateException(
                    "build() has already been called on this Builder.");
        }
        // Lists other than Collections.EMPTY_LIST are wrapped as unmodifiable views, so the built
        // report's lists reject add and remove.
        if (result.devices != Collections.EMPTY_LIST) {
          result.devices =
                  Collections.unmodifiableList(result.devices);
        }
        if (result.networks != Collections.EMPTY_LIST) {
          result.networks =
                  Collections.unmodifiableList(result.networks);
        }
        ScanReport returnMe = result;
        result = null;
        return returnMe;
    }
    /**
     * Repeated fields are appended, not replaced: merging a report with 2 devices into a builder
     * holding 3 leaves 5. Scalars are overwritten only when flagged in other.
     */
    public ScanReportBuilder mergeFrom(ScanReport other) {
        if (other == ScanReport.getDefaultInstance())
            return this;
        if (!other.devices.isEmpty()) {
            if (result.devices.isEmpty()) {
                result.devices = new ArrayList();
            }
            result.devices.addAll(other.devices);
        }
        if (!other.networks.isEmpty()) {
            if (result.networks.isEmpty()) {
                result.networks = new ArrayList();
            }
            result.networks.addAll(other.networks);
        }
        if (other.hasTimeMsFlag()) {
            setTimeMs(other.getTimeMs());
        }
        if (other.hasSignalFlag()) {
            setSignal(other.getSignal());
        }
        if (other.hasCountFlag()) {
            setCount(other.getCount());
        }
        if (other.hasScoreFlag()) {
            setScore(other.getScore());
        }
        return this;
    }
    /**
     * Copies the current state into a new builder; its lists are new ArrayLists but hold the same
     * element objects.
     */
    @Override
    public com.a.a.g d() {
        return create().mergeFrom(result);
    }
}
