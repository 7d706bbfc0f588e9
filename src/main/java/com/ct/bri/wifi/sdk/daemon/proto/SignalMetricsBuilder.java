/*
 * Builds SignalMetrics from a com.a.a.b stream. Unlike the other builders here, every setter is
 * private, so values arrive only by reading tags or by the copy in d(). create supplies the result
 * object the setters write into, and build releases that object after requiring channel.
 * SignalMetrics.parseFrom is the public entry that chains these steps.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

public final class SignalMetricsBuilder extends com.a.a.g {

    /**
     * Package-private, and set to null once build returns it.
     */
    SignalMetrics result;

    private SignalMetricsBuilder() {}

    /**
     * Requires channel, throwing what com.a.a.k().a() produces when it is missing. It then hands
     * result over and clears the field.
     */
    SignalMetrics build() throws com.a.a.h {
        if (!result.isChannelPresent()) {
            throw new com.a.a.k().a();
        }
        if (result == null) {
            throw new IllegalStateException(
                    "build() has already been called on this Builder.");
        }
        SignalMetrics returnMe = result;
        result = null;
        return returnMe;
    }

    private SignalMetricsBuilder mergeFromStream(com.a.a.b input,
            final com.a.a.e extensionRegistry) {
        while (true) {
            // Each tag is the field number times eight plus a wire type. Tags 8 and 32 are fields
            // 1 and 4 with wire type 0. Tags 21, 29 and 53 are fields 2, 3 and 6 as 32-bit values
            // converted with Float.intBitsToFloat. Tag 42 is field 5, label, read as a string.
            final int tag = input.e();
            switch (tag) {
                case 0:
                    return this;
                case 8: {
                    setChannel(input.a());
                    break;
                }
                case 21: {
                    setRssi(Float.intBitsToFloat(input.b()));
                    break;
                }
                case 29: {
                    setSnr(Float.intBitsToFloat(input.b()));
                    break;
                }
                case 32: {
                    setFrames(input.a());
                    break;
                }
                case 42: {
                    setLabel(input.d());
                    break;
                }
                case 53: {
                    setNoise(Float.intBitsToFloat(input.b()));
                    break;
                }
                // Unknown tags go to input.b(tag); a false result ends reading early.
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

    private SignalMetricsBuilder setChannel(int value) {
        result.hasChannel = true;
        result.channel = value;
        return this;
    }
    private SignalMetricsBuilder setRssi(float value) {
        result.hasRssi = true;
        result.rssi = value;
        return this;
    }
    private SignalMetricsBuilder setSnr(float value) {
        result.hasSnr = true;
        result.snr = value;
        return this;
    }
    private SignalMetricsBuilder setFrames(int value) {
        result.hasFrames = true;
        result.frames = value;
        return this;
    }
    /**
     * Null is rejected before the flag is touched, leaving result unchanged on failure.
     */
    private SignalMetricsBuilder setLabel(String value) {
        if (value == null) {
            throw new NullPointerException();
        }
        result.hasLabel = true;
        result.label = value;
        return this;
    }
    private SignalMetricsBuilder setNoise(float value) {
        result.hasNoise = true;
        result.noise = value;
        return this;
    }

    /**
     * The constructor is private, so builders are made only here, each with a new empty
     * SignalMetrics attached.
     */
    static SignalMetricsBuilder create() {
        SignalMetricsBuilder builder = new SignalMetricsBuilder();
        builder.result = new SignalMetrics();
        return builder;
    }

    /**
     * Copies field by field into a fresh builder rather than through a merge method, carrying over
     * only flagged fields. The default instance is skipped by identity because it has no flags.
     */
    @Override
    public com.a.a.g d() {
        SignalMetricsBuilder returnMe = create();
        final SignalMetrics subject = this.result;
        if(subject != SignalMetrics.getDefaultInstance()) {
            if(subject.hasChannel()) {
                returnMe.setChannel(subject.getChannel());
            }
            if(subject.hasRssi()) {
                returnMe.setRssi(subject.getRssi());
            }
            if(subject.hasSnr()) {
                returnMe.setSnr(subject.getSnr());
            }
            if(subject.hasFrames()) {
                returnMe.setFrames(subject.getFrames());
            }
            if(subject.hasLabel()) {
                returnMe.setLabel(subject.getLabel());
            }
            if(subject.hasNoise()) {
                returnMe.setNoise(subject.getNoise());
            }
        }
        return returnMe;
    }
}
