package com.cn21.clientccg.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.util.Log;

/**
 * icg通用工具：应用签名、IMSI、网络状态和日志
 */
public class ClientCCGUtil {

    private static final String TAG = "ClientCCG";

    /**
     * WIFI条件下的测试标记：为true时移动网络被当作WIFI处理（见MainClientCCG.initCCG）
     */
    public static boolean TEST_WIFI = false;

    private static boolean sDebug = false;

    public enum LogLevel {
        Debug, Error
    }

    /**
     * @return 应用第一个签名的MD5（32位小写十六进制），获取失败时返回null
     */
    public static String getAppSignature(Context context) {
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            if (info != null && info.signatures != null && info.signatures.length > 0) {
                return EncryptUtil.md5Hex(info.signatures[0].toByteArray());
            }
        } catch (Exception e) {
            log(LogLevel.Error, "get app signature fail", e);
        }
        return null;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * @return 当前卡的IMSI，无卡或无权限时返回null
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                return tm.getSubscriberId();
            }
        } catch (Exception e) {
            log(LogLevel.Error, "get imsi fail", e);
        }
        return null;
    }

    /**
     * @return 当前已连接的网络是否为WIFI
     */
    public static boolean isWifi(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    /**
     * @return 当前已连接的网络是否为移动网络（2/3G）
     */
    public static boolean is3rd(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * @return 当前是否有已连接的网络
     */
    public static boolean isCurrentNetworkActive(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        return info != null && info.isConnected();
    }

    /**
     * @return IMSI是否属于中国电信（MCC 460，MNC 03、05、11）
     */
    public static boolean isTelecomIMSI(String imsi) {
        return imsi != null
                && (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"));
    }

    /**
     * 为true时输出Debug级别日志；Error级别日志总是输出
     */
    public static void setDebugEnvironment(boolean isDebug) {
        sDebug = isDebug;
    }

    public static void log(LogLevel level, String msg) {
        log(level, msg, null);
    }

    public static void log(LogLevel level, String msg, Throwable tr) {
        if (level == LogLevel.Error) {
            Log.e(TAG, String.valueOf(msg), tr);
        } else if (sDebug) {
            Log.d(TAG, String.valueOf(msg), tr);
        }
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        if (context == null) {
            return null;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
