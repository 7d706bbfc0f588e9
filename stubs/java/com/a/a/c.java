/*
 * Stand-in for the obfuscated protobuf-lite runtime that the proto classes of
 * com.ct.bri.wifi.sdk.daemon.proto extend. Written for this project from those callers:
 * only the members they call, with real protobuf wire encoding and parsing.
 */
package com.a.a;

import java.io.UnsupportedEncodingException;

/** Writes the protobuf wire format into a byte array. */
public final class c {
    private final byte[] buffer;
    private int position;

    public c(byte[] buffer) {
        this.buffer = buffer;
    }

    public static int b(int field) {
        return a(field << 3);
    }

    public static int a(int value) {
        if ((value & (~0 << 7)) == 0) return 1;
        if ((value & (~0 << 14)) == 0) return 2;
        if ((value & (~0 << 21)) == 0) return 3;
        if ((value & (~0 << 28)) == 0) return 4;
        return 5;
    }

    private static int int32Size(int value) {
        return value >= 0 ? a(value) : 10;
    }

    public static int a(int field, int value) {
        return b(field) + int32Size(value);
    }

    public static int a(int field, float value) {
        return b(field) + 4;
    }

    public static int a(int field, String value) {
        int length = utf8(value).length;
        return b(field) + a(length) + length;
    }

    public static int a(int field, f message) {
        int length = message.i();
        return b(field) + a(length) + length;
    }

    /** ZigZag encoding of a signed int. */
    public static int c(int n) {
        return (n << 1) ^ (n >> 31);
    }

    private static byte[] utf8(String value) {
        try {
            return value.getBytes("UTF-8");
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalStateException(ex);
        }
    }

    public void c(int field, int wireType) throws d {
        d((field << 3) | wireType);
    }

    public void d(int value) throws d {
        while ((value & ~0x7F) != 0) {
            writeByte((value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte(value);
    }

    private void writeVarint64(long value) throws d {
        while ((value & ~0x7FL) != 0) {
            writeByte(((int) value & 0x7F) | 0x80);
            value >>>= 7;
        }
        writeByte((int) value);
    }

    public void b(int field, int value) throws d {
        c(field, 0);
        if (value >= 0) {
            d(value);
        } else {
            writeVarint64(value);
        }
    }

    public void b(int field, float value) throws d {
        c(field, 5);
        int bits = Float.floatToRawIntBits(value);
        writeByte(bits);
        writeByte(bits >> 8);
        writeByte(bits >> 16);
        writeByte(bits >> 24);
    }

    public void b(int field, String value) throws d, UnsupportedEncodingException {
        byte[] bytes = value.getBytes("UTF-8");
        c(field, 2);
        d(bytes.length);
        for (byte one : bytes) {
            writeByte(one);
        }
    }

    public void b(int field, f message) throws d, UnsupportedEncodingException {
        c(field, 2);
        d(message.i());
        message.a(this);
    }

    private void writeByte(int value) throws d {
        if (position == buffer.length) {
            throw new d("CodedOutputStream was writing to a flat byte array and ran out of space.");
        }
        buffer[position++] = (byte) value;
    }
}
