/*
 * Holds a message with an optional header, an optional footer and a list of ScanReport items, with
 * a presence flag for header and footer, and produces its serialized size and output.
 * ReportBuilder fills a fresh instance through the package-private fields and hands it over in
 * build once isInitialized accepts it. i caches the size it computes, and a calls i before passing
 * each present field to the output with numbers 1, 2 and 3.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

public final class Report extends com.a.a.f {
    AccessPointInfo footer;
    boolean hasFooter;
    boolean hasHeader;
    ConnectionInfo header;
    List items;
    private int memoizedSerializedSize;
    /**
     * Shared empty instance; ReportBuilder.mergeFrom(Report) recognises it by identity as having
     * nothing to merge.
     */
    private static final Report defaultInstance = new Report();

    Report() {
        // Starts as the shared immutable empty list; the builder swaps in an ArrayList before its
        // first add.
        this.items = Collections.emptyList();
        // -1 marks the size as not yet computed.
        this.memoizedSerializedSize = -1;
        initFields();
    }

    public static Report getDefaultInstance() {
        return defaultInstance;
    }

    public static Report defaultInstance() {
        return defaultInstance;
    }

    public final ConnectionInfo getHeader() {
        return this.header;
    }

    public final AccessPointInfo getFooter() {
        return this.footer;
    }

    public final boolean hasHeader() {
        return this.hasHeader;
    }

    public final boolean hasFooter() {
        return this.hasFooter;
    }

    private void initFields() {
        // Unset header and footer point at the default instances instead of null, so a fresh
        // Report returns those from its getters.
        this.header = ConnectionInfo.getDefaultInstance();
        this.footer = AccessPointInfo.getDefaultInstance();
    }

    @Override
    public final void a(com.a.a.c codedOutput)
            throws com.a.a.d, UnsupportedEncodingException {
        // Computes and caches the size before writing; the writes follow the same order as the
        // size sum: header, footer, then items in list order.
        i();
        if (this.hasHeader) {
            codedOutput.b(1, this.header);
        }
        if (this.hasFooter) {
            codedOutput.b(2, this.footer);
        }
        for (ScanReport element : (List<ScanReport>) this.items) {
            codedOutput.b(3, element);
        }
    }

    @Override
    public final int i() {
        int serialized = 0;
        int size = this.memoizedSerializedSize;
        // The cache is never cleared, so a change to the fields after the first call is not
        // reflected.
        if (size != -1) {
            return size;
        }
        if (this.hasHeader) {
            serialized = 0 + com.a.a.c.a(1, this.header);
        }
        if (this.hasFooter) {
            serialized += com.a.a.c.a(2, this.footer);
        }
        for (ScanReport element : (List<ScanReport>) this.items) {
            serialized += com.a.a.c.a(3, element);
        }
        this.memoizedSerializedSize = serialized;
        return serialized;
    }

    public final boolean isInitialized() {
        // Header and footer must both be present and pass their own checks; an empty item list
        // passes.
        if (this.hasHeader && this.hasFooter && this.header.isInitialized()
                && this.footer.isBssidPresent()) {
            for (ScanReport element : (List<ScanReport>) this.items) {
                if (!element.isInitialized()) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    public final ReportBuilder toBuilder() {
        return ReportBuilder.newBuilder().mergeFrom(this);
    }
}
