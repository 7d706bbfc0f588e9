/*
 * Schedules two repeating AlarmManager broadcasts and cancels them on request: one goes to
 * HeartBeatReceiver every 30 s starting 15 s out, and one goes to CheckStateReceiver every 15 s
 * starting 10 s out. The singleton keeps the AlarmManager and both PendingIntents from start, so
 * the stop methods can cancel the same alarms. Calling a stop method before start does nothing.
 */
package com.galdavel.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.galdavel.open.network.proto.HeartBeatProto;
import com.galdavel.receiver.CheckStateReceiver;
import com.galdavel.receiver.HeartBeatReceiver;

/**
 * 定时管理器
 * 
 * 
 */
public class PushTimerManager {

	private AlarmManager alarmMgr;
	private PendingIntent heartBeatIntent;
	private PendingIntent checkStateIntent;

	private PushTimerManager() {

	}

	private static PushTimerManager instance;
	
	public static PushTimerManager getInstance() {
		if (null == instance) {
			// Double-checked creation locks on HeartBeatProto.class, the same lock
			// PushTimerManager2 uses for its own instance.
			synchronized (HeartBeatProto.class) {
				if (null == instance) {
					instance = new PushTimerManager();
				}
			}
		}
		return instance;
	}

	/**
	 * 开启定时器
	 * 
	 * @param context
	 */
	public void start(Context context) {
		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "PushTimerManager start");
		alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

		// 发送心跳包定时器，间隔30s
		Intent heartBeatIntent = new Intent(context, HeartBeatReceiver.class);
		// Request codes 0 and 1 keep the two PendingIntents apart; each also targets a different
		// receiver class.
		this.heartBeatIntent = PendingIntent.getBroadcast(context, 0, heartBeatIntent, 0);
		// RTC_WAKEUP alarms wake the device when they fire.
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 15 * 1000, 30 * 1000, this.heartBeatIntent);

		// 状态维护定时器
		Intent checkStateIntent = new Intent(context, CheckStateReceiver.class);
		this.checkStateIntent = PendingIntent.getBroadcast(context, 1, checkStateIntent, 0);
		alarmMgr.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + 10 * 1000, 15 * 1000, this.checkStateIntent);
	}

	public void stopHeartBeat() {
		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "PushTimerManager stopHeartBeat");
		if (alarmMgr != null) {
			// Cancels only alarms matching the stored heartbeat PendingIntent, so the check-state
			// alarm keeps running.
			alarmMgr.cancel(heartBeatIntent);
		}
	}

	public void stopCheckState() {
		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "PushTimerManager stopCheckState");
		if (alarmMgr != null) {
			alarmMgr.cancel(checkStateIntent);
		}
	}

	public void stop() {
		stopHeartBeat();
		stopCheckState();
	}
}
