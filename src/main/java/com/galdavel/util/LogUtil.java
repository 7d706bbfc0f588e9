/*
 * Wraps android.util.Log with one shared tag and one process-wide switch. Both levels route
 * through the tagged overloads, which print only while DEBUG is true.
 */
package com.galdavel.util;

import android.util.Log;

/**
 * 推送模块的日志工具，DEBUG 关闭时不输出。
 * DEBUG is process-wide; ServerBinder.setDebugMode switches it.
 */
public final class LogUtil {

    public static boolean DEBUG = true;

    private static final String TAG = "T_push";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf turns a null message into "null" before it reaches Log.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
