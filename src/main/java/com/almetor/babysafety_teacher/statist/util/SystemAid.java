/*
 * Static helpers that read device, SIM, network, app-version and display facts from Android system
 * services and return them as strings. Each method stands alone and keeps no state. The telephony
 * and connectivity methods fetch their manager from the given Context on every call, so they need
 * a non-null Context. Several of them return an empty string or null instead of throwing when
 * nothing is available.
 */
package com.almetor.babysafety_teacher.statist.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.util.UUID;

public class SystemAid {
    /**
     * 产生UUID
     */
    public static final String getUserUUID() {
        // Returns a new random UUID on each call, in its standard 36-character form with hyphens.
        return UUID.randomUUID().toString();
    }

    /**
     * 产生UUID
     */
    public static String getUUID() {
        // Same random UUID with all hyphens removed, which leaves 32 hex characters.
        return UUID.randomUUID().toString().replaceAll("-", "");
    }


    /**
     * 产生用户唯一标识
     */
    public static final String getUserUUID(String... dataFlag) {
        // Starts empty, so a call with no arguments, or with only null arguments, returns "".
        String myUUID = "";
        for (String key : dataFlag) {
            if (key == null) {
                continue;
            }
            // Appends each key's decimal hash code in argument order. For example, keys "a" and
            // "b" hash to 97 and 98, giving "9798". A negative hash adds a minus sign, and
            // different key lists can produce the same string.
            myUUID += key.hashCode();
        }
        return myUUID;
    }

    /**
     * 获取IMSI
     */
    public static String getImsi(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Subscriber ID as reported by the telephony service; it can be null, for example when no
        // SIM is present.
        String imsi = mTelephonyMgr.getSubscriberId();
        return imsi;
    }

    /**
     * 获取imei
     */
    public static String getImei(Context context) {
        TelephonyManager mTelephonyMgr = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Device ID as reported by the telephony service; it can be null on devices without
        // telephony.
        String imei = mTelephonyMgr.getDeviceId();
        return imei;
    }

    /**
     * 获取程序的版本号
     */
    public static String getVersionName(Context context) {
        String version = null;
        try {
            // A null Context short-circuits to null without touching the package manager. Flags 0
            // request only the basic package info.
            version = context == null ? null : context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name is logged, and the method still returns null.
            e.printStackTrace();
        }
        return version;
    }

    public static String getVersionName(PackageManager packageManage,
                                        String packageName) {
        String version = null;
        try {
            // Same lookup as the Context overload, but with the caller's manager and package name,
            // so it can read another installed package; returns null if that package is not
            // installed.
            version = packageManage.getPackageInfo(packageName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    /**
     * 获取联网方式
     */
    public static String getConnectType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Only an active network that reports itself connected produces a value; otherwise the
        // result is "".
        NetworkInfo net = cm.getActiveNetworkInfo();
        if (net != null && net.isConnected()) {
            String name = (net.getTypeName() == null ? "" : net.getTypeName());
            String extra = (net.getExtraInfo() == null ? "" : net.getExtraInfo());
            // A null type name or null extra info is replaced with "". So a connected Wi-Fi
            // network with no extra info yields "WIFI " with a trailing space.
            return (name + " " + extra);
        }
        return "";
    }

    /**
     * 获取联网方式2
     */
    public static String getConnectType2(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnected()) {
            // Mobile connections are graded by radio subtype and Wi-Fi returns "WIFI". Any other
            // connected type falls out of the switch and returns "".
            int nType = netInfo.getType();
            switch (nType) {
                case ConnectivityManager.TYPE_MOBILE:
                    int subType = netInfo.getSubtype();
                    switch (subType) {

                        // The subtypes in this group map to "2G", the next group to "3G", and LTE
                        // to "4G".
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_IDEN:
                            return "2G";
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_HSPAP:
                        case TelephonyManager.NETWORK_TYPE_EHRPD:
                            return "3G";
                        case TelephonyManager.NETWORK_TYPE_LTE:
                            return "4G";

                    }
                    // Reached only for a mobile subtype not listed above. The return also keeps
                    // this case from falling through into the Wi-Fi case.
                    return "MOBILE";
                case ConnectivityManager.TYPE_WIFI:
                    return "WIFI";

            }
        }
        return "";
    }


    /**
     * 获取手机卡类型
     */
    public static String getPhoneCardType(Context context) {
        String iNumeric = null;
        TelephonyManager iPhoneManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The SIM operator string is the numeric operator code; an empty or null value skips the
        // checks and returns "".
        iNumeric = iPhoneManager.getSimOperator();
        if (!TextUtils.isEmpty(iNumeric)) {
            // Only four codes are recognised, and two of them map to the same carrier name; any
            // other code returns "".
            if (iNumeric.equals("46000") || iNumeric.equals("46002")) {
                return "中国移动";
            } else if (iNumeric.equals("46001")) {
                return "中国联通";
            } else if (iNumeric.equals("46003")) {
                return "中国电信";
            }
        }
        return "";
    }

    /**
     * 获取手机型号
     */
    public static String getPhoneType() {
        // Device model string taken from the build properties.
        return Build.MODEL;
    }

    /**
     * 获取手机系统信息
     */
    public static String getPhoneSystemInfo() {
        // User-visible Android release string, e.g. "10".
        return Build.VERSION.RELEASE;
    }

    /**
     * 获取屏幕分辨率
     */
    public static String getPhoneRevolustion(Activity context) {
        DisplayMetrics mDisplayMetrics = new DisplayMetrics();
        context.getWindowManager()
                .getDefaultDisplay().getMetrics(mDisplayMetrics);
        int W = mDisplayMetrics.widthPixels;
        int H = mDisplayMetrics.heightPixels;
        // Formats the size as width*height in pixels, e.g. 1080 by 1920 gives "1080*1920"; the
        // values follow the current orientation.
        return String.valueOf(W) + "*" + String.valueOf(H);
    }

    public static String getSimOperatorNameString(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Carrier display name from the SIM, as opposed to the numeric code that getSimOperator
        // returns.
        return telephonyManager.getSimOperatorName();
    }

    public static String getLine1Number(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        // Phone number stored on the SIM; it is often null or empty because many SIMs do not store
        // one.
        return telephonyManager.getLine1Number();
    }

    // 运营商
    public static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Raw numeric operator code, the same value that getPhoneCardType maps to a name.
        return telephonyManager.getSimOperator();
    }

}
