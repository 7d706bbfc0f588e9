/*
 * Reports the active network through ConnectivityManager, either as a status map or as a boolean;
 * a null context gives an empty map or false.
 */
package com.galdavel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.HashMap;

/**
 * 检查网络状态
 * 
 */
public class NetUtil {
	public static HashMap<String, String> checkNetWorkInfo(Context ctx) {
		HashMap<String, String> hm = new HashMap<String, String>();
		if (ctx != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			if (info != null && info.isAvailable()) {
				String name = info.getTypeName();
				// In this map "0" marks an available network and "1" marks none; "type" is set
				// only in the "0" case.
				hm.put("connect", "0");
				hm.put("type", name);
			} else {
				hm.put("connect", "1");
			}
		}
		return hm;
	}

	public static boolean isconnect(Context ctx) {

		boolean flg = false;
		if (ctx != null) {
			ConnectivityManager connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = connectivityManager.getActiveNetworkInfo();
			// Tests isAvailable, whereas NetworkUtil tests connected or connecting state.
			if (info != null && info.isAvailable()) {
				flg = true;
			}
		}
		return flg;
	}
}
