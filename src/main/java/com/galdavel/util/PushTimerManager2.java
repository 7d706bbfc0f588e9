/*
 * Runs the same two schedules as PushTimerManager, but on in-process java.util.Timer threads
 * instead of alarms: a state check every 15 s from 10 s and a heartbeat every 30 s from 15 s. Each
 * tick first requires NetworkUtil.isConnected and then sends a request to ServerService through
 * sendSerBoroadCt. The state check reads the stored Status to decide whether to ask for user
 * registration, login or tag registration.
 */
package com.galdavel.util;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.galdavel.db.TpushConfigDb;
import com.galdavel.model.Status;
import com.galdavel.open.network.proto.HeartBeatProto;
import com.galdavel.service.ServerService;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 定时管理器
 * 
 * 
 */
public class PushTimerManager2 {

	/**
	 * A cancelled Timer cannot be scheduled again, so start creates fresh Timers instead of
	 * reusing these.
	 */
	private Timer timerHeart;
	private Timer timerState;

	private PushTimerManager2() {

	}

	private static PushTimerManager2 instance;

	public static PushTimerManager2 getInstance() {
		if (null == instance) {
			synchronized (HeartBeatProto.class) {
				if (null == instance) {
					instance = new PushTimerManager2();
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
	public void start(final Context context) {
		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "PushTimerManager2 start");
		// Calling start again cancels both old Timers before replacing them.
		stop();
		timerState = new Timer();
		timerHeart = new Timer();
		// 状态维护定时器
		timerState.schedule(new TimerTask() {
			@Override
			public void run() {
				checkState(context);
			}
		}, 10 * 1000, 15 * 1000);
		// 发送心跳包定时器
		timerHeart.schedule(new TimerTask() {
			@Override
			public void run() {
				sendHeartBeat(context);
			}
		}, 15 * 1000, 30 * 1000);
	}

	public void stopHeartBeat() {
		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "PushTimerManager2 stopHeartBeat");
		if (timerHeart != null) {
			// Timer.cancel lets a task that is already running finish but discards the queued
			// ones, and the Timer thread then ends.
			timerHeart.cancel();
		}
	}

	public void stopCheckState() {
		System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "PushTimerManager2 stopCheckState");
		if (timerState != null) {
			timerState.cancel();
		}
	}

	public void stop() {
		stopHeartBeat();
		stopCheckState();
	}

	private void sendHeartBeat(Context context) {
		// 网络连接正常才发送心跳包
		if (NetworkUtil.isConnected(context)) {
			System.out.println(String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "try to send heart beat");
			LogUtil.d("T_push", "try to send heart beat");
			ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_HEART_BEAT);
		}
	}

	private void checkState(Context context) {
		LogUtil.d("T_push", String.format("%tY-%<tm-%<td %<tH:%<tM:%<tS--->", System.currentTimeMillis()) + "check state");
		// 网络连接正常才检查状态
		if (NetworkUtil.isConnected(context)) {
			// This runs on the Timer thread, so the database query happens off the caller's
			// thread.
			Status status = TpushConfigDb.getInStance(context.getApplicationContext()).getTpushConfigTb().queryConfig();
			// 仅在已有用户标签时检查状态
			if(!TextUtils.isEmpty(status.getUsrTag())){
				int id = status.getUid();
				LogUtil.d("T_push", String.format("check push id : %d", id));
				LogUtil.d("T_push", String.format("check is register tag : %b", status.isRegTag()));
				// A negative uid asks for registration, a channel not logged in for login, an
				// unregistered tag for tag registration. Otherwise the state timer stops and does
				// not restart until start is called again.
				if (id < 0) {
					ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_USER);
				} else if (!ServerService.isLogin) {// 判断鉴权
					ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_ON_LOGIN);
				} else if (!status.isRegTag()) {
					ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_TAG);
				} else {
					// getInstance returns this same singleton, so this call cancels the timer
					// whose task is running now; the current run still completes.
					getInstance().stopCheckState();
				}
			}
		}
	}

}
