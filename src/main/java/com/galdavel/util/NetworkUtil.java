/*
 * Answers whether the active network is connected, or connected or connecting, and logs through
 * LogUtil when the answer is no. PushTimerManager2 uses isConnected to gate its heartbeat and its
 * state checks.
 */
package com.galdavel.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 检测网络连接
 * 
 * 
 */
public class NetworkUtil {

	public static boolean isConnectedOrConnecting(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Also true while a connection is still being set up, so a caller may get true before
		// traffic can flow.
		if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
			return true;
		} else {
			LogUtil.e("isConnectedOrConnecting", "checkConnection - no connection found");
			return false;
		}
	}

	public static boolean isConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		// Stricter than isConnectedOrConnecting, because a network that is still connecting counts
		// as no connection.
		if (networkInfo != null && networkInfo.isConnected()) {
			return true;
		} else {
			LogUtil.e("isConnected", "checkConnection - no connection found");
			return false;
		}
	}
}
