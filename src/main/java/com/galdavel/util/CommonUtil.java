/*
 * Reads the push app key from the manifest meta-data and gathers device identifiers and build
 * properties. getDeviceId tries the serial, Android ID, Wi-Fi MAC and telephony device ID in that
 * order, takes the first one that is non-blank after trimming, and passes it to MD5.getDigest2Up.
 * When none is found, it passes manufacturer, release version and model joined together instead.
 */
package com.galdavel.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

/**
 * 一些通用的工具
 */
public class CommonUtil {

	/**
	 * Meta-data name that getAppKey looks up in the application's manifest entry.
	 */
	public final static String KEY_APP_KEY = "TPush_AppKey";

	/**
	 * 获取AppKey, 用于注册app和推送消息.
	 * 
	 * @return
	 */
	public static String getAppKey(Context context) {
		String key = null;
		try {
			// A missing PackageManager is routed into the same catch as an unknown package, which
			// gives an empty key.
			if (context.getPackageManager() == null) {
				throw new PackageManager.NameNotFoundException();
			}
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			Bundle bundle = (info != null ? info.metaData : null);
			if (bundle != null) {
				// Bundle.getString returns null for an absent or non-string entry, and
				// String.valueOf turns that into the text "null", so that case returns "null"
				// rather than empty text.
				key = String.valueOf(bundle.getString(KEY_APP_KEY));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			key = "";
		}

		// Reached with null when the application has no meta-data bundle, so callers get empty
		// text instead of null.
		if (key == null) {
			key = "";
		}

		return key;
	}

	public static String getMacAddress(Context context) {
		WifiManager wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	public static String getPhoneId(Context context) {
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	public static String getAndroidId(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public static String getSerial() {
		// Stays empty unless the SDK check passes; getDeviceId treats the empty result as no
		// serial and moves on to the Android ID.
		String serial = "";
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD)
			serial = Build.SERIAL;
		return serial;
	}

	/**
	 * 获取手机制造商
	 * 
	 * @return
	 */
	public static String getPhoneName() {
		return Build.MANUFACTURER;
	}

	/**
	 * 获取手机models
	 * 
	 * @return
	 */
	public static String getPhoneModule() {
		return Build.MODEL;
	}

	/**
	 * 获取手机系统版本
	 * 
	 * @return
	 */
	public static String getPhoneVer() {
		return Build.VERSION.RELEASE;
	}

	public static String getDeviceId(Context context) {
		String deviceId = "";
		String deviceId1 = getSerial();
		LogUtil.d("DeviceId_serial", deviceId1 == null ? "" : deviceId1);
		// Each level maps null to empty text before trimming, so null and whitespace-only values
		// both count as absent and fall through to the next source.
		if (TextUtils.isEmpty(deviceId1 == null ? "" : deviceId1.trim())) {
			// 取不到序列号，就采用Android ID
			String deviceId2 = getAndroidId(context);
			LogUtil.d("DeviceId_androidId", deviceId2 == null ? "" : deviceId2);
			if (TextUtils.isEmpty(deviceId2 == null ? "" : deviceId2.trim())) {
				// 取不到Android ID，就采用MAC地址
				String deviceId3 = getMacAddress(context);
				LogUtil.d("DeviceId_macAdd", deviceId3 == null ? "" : deviceId3);
				if (TextUtils.isEmpty(deviceId3 == null ? "" : deviceId3.trim())) {
					// 取不到MAC地址，就采用IMEI
					String deviceId4 = getPhoneId(context);
					LogUtil.d("DeviceId_phoneId", deviceId4 == null ? "" : deviceId4);
					if (TextUtils.isEmpty(deviceId4 == null ? "" : deviceId4.trim())) {
						// Last fallback: the three build strings are concatenated without
						// separators, so devices that share manufacturer, release and model get
						// the same ID.
						deviceId = MD5.getDigest2Up(getPhoneName() + getPhoneVer() + getPhoneModule());
					} else {
						deviceId = MD5.getDigest2Up(deviceId4);
					}
				} else {
					// 采用MAC地址
					deviceId = MD5.getDigest2Up(deviceId3);
				}
			} else {
				deviceId = MD5.getDigest2Up(deviceId2);
			}
		} else {
			deviceId = MD5.getDigest2Up(deviceId1);
		}
		return deviceId;
	}

}
