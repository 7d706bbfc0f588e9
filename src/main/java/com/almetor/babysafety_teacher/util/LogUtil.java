/*
 * Wraps android.util.Log behind the DEBUG switch; the one-argument d uses the app tag.
 */
package com.almetor.babysafety_teacher.util;

import android.util.Log;

/**
 * 应用的日志工具，DEBUG 关闭时不输出
 */
public final class LogUtil {

    /**
     * Public and mutable, so it can be turned off at runtime; when false every method does
     * nothing.
     */
    public static boolean DEBUG = true;

    private static final String TAG = "babysafety_teacher";

    private LogUtil() {
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (DEBUG) {
            // String.valueOf logs a null message as "null", since Log does not accept null.
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void i(String tag, String msg) {
        if (DEBUG) {
            Log.i(tag, String.valueOf(msg));
        }
    }
}
