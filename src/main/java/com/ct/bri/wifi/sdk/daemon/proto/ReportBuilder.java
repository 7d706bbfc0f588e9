/*
 * Builds a Report by mutating one private result instance, either from parsed input or by merging
 * another Report, and hands that same instance over in build. Header and footer merge with a value
 * already present rather than replacing it, while every item read or merged is appended. After
 * build the result field is null, so the builder is spent and a second build throws
 * IllegalStateException.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.util.ArrayList;
import java.util.Collections;

public final class ReportBuilder extends com.a.a.g {
    /**
     * The Report under construction; null once build has returned it.
     */
    private Report result;

    private ReportBuilder() {
    }

    static ReportBuilder newBuilder() {
        ReportBuilder builder = new ReportBuilder();
        builder.result = new Report();
        return builder;
    }

    // Reads fields by wire tag until the end of input or an unskippable tag.
    private ReportBuilder mergeFrom(com.a.a.b input, com.a.a.e extensionRegistry) {
        while (true) {
            int tag = input.e();
            switch (tag) {
                case 0:
                    return this;
                // Tag 10 is field 1 with wire type 2, since (1 << 3) | 2 = 10, matching the header
                // number used in Report.a; 18 and 26 follow the same rule for fields 2 and 3.
                case 10:
                    ConnectionInfoBuilder subBuilder = ConnectionInfo
                            .newBuilder();
                    // A header read earlier is fed into the sub-builder first, so a repeated
                    // header merges with it instead of replacing it.
                    if (this.result.hasHeader()) {
                        subBuilder.mergeFrom(this.result.getHeader());
                    }
                    input.a(subBuilder, extensionRegistry);
                    setHeader(subBuilder.buildPartial());
                    break;
                case 18:
                    WifiScanReportBuilder subBuilder2 = AccessPointInfo
                            .newBuilder();
                    if (this.result.hasFooter()) {
                        subBuilder2.merge(this.result.getFooter());
                    }
                    input.a(subBuilder2, extensionRegistry);
                    setFooter(subBuilder2.buildPartial());
                    break;
                case 26:
                    // Items never merge; each occurrence adds one more ScanReport.
                    ScanReportBuilder subBuilder3 = ScanReport.newBuilder();
                    input.a(subBuilder3, extensionRegistry);
                    addItem(subBuilder3.buildPartial());
                    break;
                default:
                    // A false result from input.b ends parsing, keeping the fields already read in
                    // result.
                    if (!input.b(tag)) {
                        return this;
                    }
                    break;
            }
        }
    }

    @Override
    public final com.a.a.a a(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
    }

    public final ReportBuilder mergeFrom(Report other) {
        // Merging the shared default instance changes nothing; the check is by identity.
        if (other == Report.getDefaultInstance()) {
            return this;
        }
        if (other.hasHeader()) {
            ConnectionInfo mergedVal;
            ConnectionInfo value = other.getHeader();
            // With no header yet, or only the default one, the incoming value is taken as is;
            // otherwise both are merged through a ConnectionInfo builder.
            if (!this.result.hasHeader()
                    || this.result.header == ConnectionInfo
                            .getDefaultInstance()) {
                mergedVal = value;
            } else {
                mergedVal = ConnectionInfo.newBuilder(this.result.header)
                        .mergeFrom(value).buildPartial();
            }
            this.result.hasHeader = true;
            this.result.header = mergedVal;
        }
        if (other.hasFooter()) {
            AccessPointInfo mergedVal2;
            AccessPointInfo value2 = other.getFooter();
            if (!this.result.hasFooter()
                    || this.result.footer == AccessPointInfo
                            .getDefaultInstance()) {
                mergedVal2 = value2;
            } else {
                mergedVal2 = AccessPointInfo.newBuilder(this.result.footer)
                        .merge(value2).buildPartial();
            }
            this.result.hasFooter = true;
            this.result.footer = mergedVal2;
        }
        if (!other.items.isEmpty()) {
            // The shared empty list cannot be added to, so an empty list is replaced by a new
            // ArrayList before the copy.
            if (this.result.items.isEmpty()) {
                this.result.items = new ArrayList();
            }
            this.result.items.addAll(other.items);
        }
        return this;
    }

    @Override
    public final com.a.a.j b(com.a.a.b input, com.a.a.e extensionRegistry) {
        return mergeFrom(input, extensionRegistry);
    }

    public final Report build() {
        // isInitialized is checked first, so an incomplete Report throws com.a.a.k and the builder
        // keeps its result.
        if (this.result != null && !this.result.isInitialized()) {
            throw new com.a.a.k();
        }
        if (this.result == null) {
            throw new IllegalStateException(
                    "build() has already been called on this Builder.");
        }
        // The shared empty list is kept as is; any other list is wrapped read-only so the returned
        // Report's items cannot be changed through it.
        if (this.result.items != Collections.EMPTY_LIST) {
            this.result.items = Collections.unmodifiableList(this.result.items);
        }
        Report returnMe = this.result;
        this.result = null;
        return returnMe;
    }

    @Override
    public final com.a.a.g d() {
        // Copies the current state into a new builder: items go into a new list, while header and
        // footer are shared by reference.
        return newBuilder().mergeFrom(this.result);
    }

    public final ReportBuilder addItem(ScanReport value) {
        // Null items are rejected before the list is touched.
        if (value == null) {
            throw new NullPointerException();
        }
        if (this.result.items.isEmpty()) {
            this.result.items = new ArrayList();
        }
        this.result.items.add(value);
        return this;
    }

    public final ReportBuilder setHeader(ConnectionInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        // Sets the presence flag together with the value, so Report writes, counts and checks the
        // header.
        this.result.hasHeader = true;
        this.result.header = value;
        return this;
    }

    public final ReportBuilder setFooter(AccessPointInfo value) {
        if (value == null) {
            throw new NullPointerException();
        }
        this.result.hasFooter = true;
        this.result.footer = value;
        return this;
    }
}
