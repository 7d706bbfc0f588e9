/*
 * Holds six int fields, each paired with a presence flag, and produces their serialized size and
 * output under field numbers 1 to 6 in the order type, size, level, length, count, offset.
 * isInitialized accepts an instance only when all six fields are set, and SettingsBuilder fills
 * instances through the package-private fields. The size computed by i is cached after the first
 * call.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

public final class Settings2 extends com.a.a.f {
    boolean hasCount;
    boolean hasLevel;
    boolean hasLength;
    boolean hasOffset;
    boolean hasSize;
    boolean hasType;
    /**
     * Shared empty instance; SettingsBuilder.mergeFrom skips it by identity.
     */
    private static final Settings2 defaultInstance = new Settings2();
    int count = 0;
    int level = 0;
    int length = 0;
    /**
     * -1 means not yet computed; i stores its sum here.
     */
    private int memoizedSerializedSize = -1;
    int offset = 0;
    int size = 0;
    int type = 0;

    Settings2() {
    }

    public static Settings2 getDefaultInstance() {
        return defaultInstance;
    }

    public static SettingsBuilder newBuilder() {
        return SettingsBuilder.newBuilder();
    }

    public static Settings2 getDefault() {
        return defaultInstance;
    }

    @Override
    public final void a(com.a.a.c codedOutput) throws com.a.a.d {
        // Fills the size cache before writing; fields are written only when their flag is set, in
        // field-number order.
        i();
        if (this.hasType) {
            codedOutput.b(1, this.type);
        }
        if (this.hasSize) {
            codedOutput.b(2, this.size);
        }
        if (this.hasLevel) {
            codedOutput.b(3, this.level);
        }
        if (this.hasLength) {
            codedOutput.b(4, this.length);
        }
        if (this.hasCount) {
            codedOutput.b(5, this.count);
        }
        if (this.hasOffset) {
            codedOutput.b(6, this.offset);
        }
    }

    public final int getCount() {
        return this.count;
    }

    public final int getType() {
        return this.type;
    }

    public final int getLevel() {
        return this.level;
    }

    public final int getSize() {
        return this.size;
    }

    public final int getLength() {
        return this.length;
    }

    public final int getOffset() {
        return this.offset;
    }

    @Override
    public final int i() {
        int serialized = 0;
        // This local size holds the cached value and shadows the size field, which is read below
        // as this.size.
        int size = this.memoizedSerializedSize;
        if (size != -1) {
            return size;
        }
        // For example, with only type and count set the sum is com.a.a.c.a(1, type) plus
        // com.a.a.c.a(5, count), and the other four fields add nothing.
        if (this.hasType) {
            serialized = 0 + com.a.a.c.a(1, this.type);
        }
        if (this.hasSize) {
            serialized += com.a.a.c.a(2, this.size);
        }
        if (this.hasLevel) {
            serialized += com.a.a.c.a(3, this.level);
        }
        if (this.hasLength) {
            serialized += com.a.a.c.a(4, this.length);
        }
        if (this.hasCount) {
            serialized += com.a.a.c.a(5, this.count);
        }
        if (this.hasOffset) {
            serialized += com.a.a.c.a(6, this.offset);
        }
        // The cache is never reset, so fields changed after this call keep the old size.
        this.memoizedSerializedSize = serialized;
        return serialized;
    }

    public final boolean hasCount() {
        return this.hasCount;
    }

    public final boolean hasType() {
        return this.hasType;
    }

    public final boolean hasLevel() {
        return this.hasLevel;
    }

    public final boolean hasSize() {
        return this.hasSize;
    }

    public final boolean hasLength() {
        return this.hasLength;
    }

    public final boolean hasOffset() {
        return this.hasOffset;
    }

    public final boolean isInitialized() {
        // A field holding 0 still counts as set, since only the flags are checked.
        if (this.hasType && this.hasSize && this.hasLevel && this.hasLength && this.hasCount && this.hasOffset) {
            return true;
        }
        return false;
    }

    public final SettingsBuilder toBuilder() {
        return newBuilder().mergeFrom(this);
    }
}
