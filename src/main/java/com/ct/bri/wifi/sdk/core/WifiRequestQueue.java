package com.ct.bri.wifi.sdk.core;

import com.ct.bri.wifi.sdk.daemon.model.LocationFix;

import java.util.LinkedList;

/**
 * Encoded scan reports waiting to be sent, oldest first. Only the newest MAX_SIZE are kept.
 */
public final class WifiRequestQueue
{
    public static final int MAX_SIZE = 50;

    private final LinkedList<Request> requests = new LinkedList<Request>();

    /** One encoded Report and the fix it was made for. */
    public static final class Request
    {
        public final LocationFix fix;
        public final byte[] report;

        Request(LocationFix paramFix, byte[] paramReport) {
            fix = paramFix;
            report = paramReport;
        }
    }

    public synchronized void add(LocationFix paramFix, byte[] paramReport) {
        if (requests.size() >= MAX_SIZE)
            requests.removeFirst();
        requests.addLast(new Request(paramFix, paramReport));
    }

    /** The oldest request, taken off the queue, or null when it is empty. */
    public synchronized Request poll() {
        return requests.pollFirst();
    }
}
