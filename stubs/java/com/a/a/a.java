/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

/** Builder base: merges from a stream or from bytes. */
public abstract class a implements j {

    public abstract a a(b in, e registry);

    /** Merges the message encoded in data. */
    public a a(byte[] data) throws h {
        try {
            b in = new b(data, 0, data.length);
            // Unlike protobuf's mergeFrom(byte[]), no check follows that the last tag read was 0.
            a(in, e.EMPTY);
            return this;
        } catch (RuntimeException ex) {
            throw new h(ex.getMessage());
        }
    }
}
