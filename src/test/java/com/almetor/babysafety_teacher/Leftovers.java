/*
 * Drains the work one test leaves running before the next begins. settle keeps idling the main
 * looper and scanning all JVM threads until three rounds in a row find nothing of the app busy, or
 * until a time limit passes. clear then drops the screen starts that those late answers queued on
 * the application shadow.
 */
package com.almetor.babysafety_teacher;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import java.util.Map;

/**
 * What one test leaves to the next in the same JVM: requests still under way answer into it
 * (their callbacks are posted to the main looper; after the stand-in's reset such an answer is a
 * stale session that logs the next test out). clear(), called before Jobs.begin() and after each
 * test, runs the main looper until no request (nor AsyncTask) of the app is running and forgets
 * the screens those answers started.
 */
public final class Leftovers {

    private Leftovers() {
    }

    public static void clear() {
        settle();
        // This runs after settle so that activities started by answers which were still arriving
        // are forgotten too.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
    }

    /** Runs the main looper until no request (nor AsyncTask) of the app is running. */
    public static void settle() {
        // The wait gives up after 20 seconds even if work is still running, so a stuck request
        // ends the wait instead of hanging the test run.
        long end = System.currentTimeMillis() + 20000;
        int quiet = 0;
        // Three quiet rounds in a row, 20 ms apart, are required because a callback idled in one
        // round may start a new request. Any busy round resets the count to zero.
        while (quiet < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            quiet = running() ? 0 : quiet + 1;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Whether a request worker or an AsyncTask thread is inside the app's code. */
    private static boolean running() {
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            String name = t.getKey().getName();
            if (!name.startsWith("request-") && !name.startsWith("AsyncTask"))
                continue;
            for (StackTraceElement frame : t.getValue()) {
                if (frame.getClassName().startsWith("com.almetor."))
                    return true;
            }
        }
        // A main looper that still holds due work also counts as running, for example a callback
        // posted by a worker that has just left the app's code.
        return !shadowOf(Looper.getMainLooper()).isIdle();
    }
}
