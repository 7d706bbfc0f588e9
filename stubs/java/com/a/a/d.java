/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

import java.io.IOException;

/** Thrown when the output buffer has no room left. */
public class d extends IOException {
    public d(String message) {
        super(message);
    }
}
