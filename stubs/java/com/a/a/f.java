/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

import java.io.UnsupportedEncodingException;

/** Message base: writes itself and knows its encoded size. */
public abstract class f {

    /** Writes the message's fields. */
    public abstract void a(c out) throws d, UnsupportedEncodingException;

    /** Encoded size in bytes. */
    public abstract int i();

    /** The message in wire format. */
    public final byte[] toByteArray() {
        byte[] data = new byte[i()];
        try {
            // Unlike protobuf's toByteArray, nothing checks afterwards that the writes filled the
            // array exactly, so a shorter write leaves trailing zero bytes.
            a(new c(data));
        } catch (java.io.IOException ex) {
            throw new IllegalStateException("serializing to a byte array failed", ex);
        }
        return data;
    }
}
