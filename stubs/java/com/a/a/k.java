/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

/** Thrown when a message misses a required field. */
public class k extends RuntimeException {
    public k() {
        super("Message was missing required fields.");
    }

    /** The same fault as a checked parse exception. */
    public h a() {
        return new h(getMessage());
    }
}
