/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

/** Extension registry; the messages here have no extensions. */
public class e {
    /**
     * This registry cannot hold extensions at all, unlike protobuf's ExtensionRegistryLite, which
     * can have them added.
     */
    public static final e EMPTY = new e();
}
