/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

/** Generated-message builder base. */
public abstract class g extends a {
    /** A copy of this builder. */
    public abstract g d();
}
