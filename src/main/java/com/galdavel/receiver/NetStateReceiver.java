/*
 * Calls NetworkUtil.isConnected on every broadcast and ignores the result, so any effect lies
 * inside that call.
 */
package com.galdavel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavel.util.NetworkUtil;

public class NetStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		NetworkUtil.isConnected(context);
	}
}
