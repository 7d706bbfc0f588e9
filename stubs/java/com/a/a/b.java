/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

import java.nio.charset.StandardCharsets;

/**
 * Reads the protobuf wire format from a byte array. Malformed input raises an
 * IllegalArgumentException; a.a(byte[]) turns it into h.
 */
public final class b {
    private final byte[] buffer;
    private int position;
    private int limit;
    private int lastTag;

    public b(byte[] buffer, int offset, int length) {
        this.buffer = buffer;
        this.position = offset;
        this.limit = offset + length;
    }

    /** The next tag, or 0 at the end of the input (or of the current message). */
    public int e() {
        if (position >= limit) {
            lastTag = 0;
            return 0;
        }
        lastTag = c();
        if ((lastTag >>> 3) == 0) {
            throw new IllegalArgumentException("Protocol message contained an invalid tag (zero).");
        }
        return lastTag;
    }

    /** An int32 field. */
    public int a() {
        return (int) readVarint64();
    }

    /** A raw varint of at most 32 bits. */
    public int c() {
        return (int) readVarint64();
    }

    private long readVarint64() {
        long result = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            int one = readByte();
            result |= (long) (one & 0x7F) << shift;
            if ((one & 0x80) == 0) {
                return result;
            }
        }
        throw new IllegalArgumentException("CodedInputStream encountered a malformed varint.");
    }

    /** Four little-endian bytes. */
    public int b() {
        return (readByte() & 0xFF) | (readByte() & 0xFF) << 8
                | (readByte() & 0xFF) << 16 | (readByte() & 0xFF) << 24;
    }

    /** A UTF-8 string field. */
    public String d() {
        int length = c();
        checkAvailable(length);
        String value = new String(buffer, position, length, StandardCharsets.UTF_8);
        position += length;
        return value;
    }

    /** Skips the field of this tag; false at an end-group tag. */
    public boolean b(int tag) {
        switch (tag & 7) {
            case 0:
                readVarint64();
                return true;
            case 1:
                skip(8);
                return true;
            case 2:
                skip(c());
                return true;
            case 3:
                int inner;
                do {
                    inner = e();
                } while (inner != 0 && b(inner));
                if (inner != (((tag >>> 3) << 3) | 4)) {
                    throw new IllegalArgumentException("Protocol message end-group tag did not match expected tag.");
                }
                return true;
            case 4:
                return false;
            case 5:
                skip(4);
                return true;
            default:
                throw new IllegalArgumentException("Protocol message tag had invalid wire type.");
        }
    }

    /** A length-delimited embedded message, merged into builder. */
    public void a(j builder, e registry) {
        int length = c();
        checkAvailable(length);
        int oldLimit = limit;
        // No nesting depth is counted here, unlike protobuf, which refuses messages nested deeper
        // than its default limit of 100.
        limit = position + length;
        builder.b(this, registry);
        if (lastTag != 0) {
            throw new IllegalArgumentException("Protocol message end-group tag did not match expected tag.");
        }
        position = limit;
        limit = oldLimit;
    }

    private void skip(int length) {
        checkAvailable(length);
        position += length;
    }

    private void checkAvailable(int length) {
        // A negative length gets the truncated-input message here, while protobuf reports a
        // negative size separately.
        if (length < 0 || length > limit - position) {
            throw new IllegalArgumentException("While parsing a protocol message, the input ended unexpectedly.");
        }
    }

    private int readByte() {
        checkAvailable(1);
        return buffer[position++];
    }
}
