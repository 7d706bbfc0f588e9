/*
 * On each broadcast, while connected, asks ServerService through its local broadcast to send a
 * heartbeat. The request is dropped if ServerService has not set its context yet.
 */
package com.galdavel.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galdavel.service.ServerService;
import com.galdavel.util.LogUtil;
import com.galdavel.util.NetworkUtil;

public class HeartBeatReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (NetworkUtil.isConnected(context)) {
			LogUtil.d("T_push", "try to send heart beat");
			ServerService.sendSerBoroadCt(new Intent(),
					ServerService.SERVICE_HEART_BEAT);
		}
	}
}
