/*
 * Forwards both connectivity checks unchanged to the NetworkUtil in another package, keeping one
 * implementation across the app.
 */
package com.almetor.babysafety_teacher.util;

import android.content.Context;

/**
 * 检测网络连接，与推送模块的 com.galdavel.util.NetworkUtil 相同
 */
public class NetworkUtil {

    public static boolean isConnectedOrConnecting(Context context) {
        return com.galdavel.util.NetworkUtil.isConnectedOrConnecting(context);
    }

    public static boolean isConnected(Context context) {
        return com.galdavel.util.NetworkUtil.isConnected(context);
    }
}
