/*
 * Holds a scan result made of two repeated lists, devices holding WifiAp and networks holding
 * Settings2, plus four optional numbers: three floats and an int count. ScanReportBuilder fills
 * the lists and sets the flags. isInitialized passes only when every list element passes its own
 * check. Serialization writes each device as field 1 and each network as field 2, in list order,
 * then each flagged scalar as fields 3 to 6.
 */
package com.ct.bri.wifi.sdk.daemon.proto;

import java.io.UnsupportedEncodingException;
import java.util.Collections;
import java.util.List;

public final class ScanReport extends com.a.a.f {

    private static final ScanReport defaultInstance = new ScanReport('\0');

    ScanReport() {}

    // Only used to create the shared default instance
    private ScanReport(char noInit) {}

    public static ScanReport getDefaultInstance() {
        return defaultInstance;
    }

    public static ScanReport getDefaultInstanceForType() {
        return defaultInstance;
    }

    /**
     * Raw List types holding WifiAp and Settings2 respectively. Both start as the shared empty
     * list, and the builder replaces each with an ArrayList on its first add.
     */
    List devices = Collections.emptyList();
    List networks = Collections.emptyList();

    float timeMs = 0f;
    boolean hasTimeMs;
    public boolean hasTimeMsFlag() {
        return hasTimeMs;
    }
    public float getTimeMs() {
        return timeMs;
    }

    float signal = 0f;
    boolean hasSignal;
    public boolean hasSignalFlag() {
        return hasSignal;
    }
    public float getSignal() {
        return signal;
    }

    int count = 0;
    boolean hasCount;
    public boolean hasCountFlag() {
        return hasCount;
    }
    public int getCount() {
        return count;
    }

    float score = 0f;
    boolean hasScore;
    public boolean hasScoreFlag() {
        return hasScore;
    }
    public float getScore() {
        return score;
    }

    /**
     * The scalar flags are not required, so a report with empty lists passes. Each WifiAp is
     * checked with allFieldsSet and each Settings2 with isInitialized, and the first failure
     * returns false.
     */
    public boolean isInitialized() {
        for (WifiAp sub : (List<WifiAp>) devices) {
            if (!sub.allFieldsSet()) return false;
        }
        for (Settings2 sub : (List<Settings2>) networks) {
            if (!sub.isInitialized()) return false;
        }
        return true;
    }

    @Override
    public void a(com.a.a.c output) throws com.a.a.d, UnsupportedEncodingException {
        i();
        // Each element is written once, in list order; an empty list writes nothing for its field.
        for (WifiAp element : (List<WifiAp>) devices) {
            output.b(1, element);
        }
        for (Settings2 element : (List<Settings2>) networks) {
            output.b(2, element);
        }
        if (hasTimeMsFlag()) {
            output.b(3, getTimeMs());
        }
        if (hasSignalFlag()) {
            output.b(4, getSignal());
        }
        if (hasCountFlag()) {
            output.b(5, getCount());
        }
        if (hasScoreFlag()) {
            output.b(6, getScore());
        }
    }

    /**
     * Cached after the first computation, so neither the lists nor the scalars may change after
     * i() runs.
     */
    private int memoizedSize = -1;
    @Override
    public int i() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        // Each element adds its own a(1, element) or a(2, element), so two devices contribute two
        // separate entries.
        for (WifiAp element : (List<WifiAp>) devices) {
            size += com.a.a.c
                    .a(1, element);
        }
        for (Settings2 element : (List<Settings2>) networks) {
            size += com.a.a.c
                    .a(2, element);
        }
        if (hasTimeMsFlag()) {
            size += com.a.a.c
                    .a(3, getTimeMs());
        }
        if (hasSignalFlag()) {
            size += com.a.a.c
                    .a(4, getSignal());
        }
        if (hasCountFlag()) {
            size += com.a.a.c
                    .a(5, getCount());
        }
        if (hasScoreFlag()) {
            size += com.a.a.c
                    .a(6, getScore());
        }
        memoizedSize = size;
        return size;
    }

    /**
     * Seeds a new builder whose lists receive this report's elements through addAll, so the
     * builder gets new lists that hold the same element objects.
     */
    public ScanReportBuilder toBuilder() {
        return ScanReportBuilder.create().mergeFrom(this);
    }

    public static ScanReportBuilder newBuilder() {
        return ScanReportBuilder.create();
    }
}
