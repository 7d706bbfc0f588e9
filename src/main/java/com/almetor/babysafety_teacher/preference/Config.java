/*
 * Stores app settings as booleans in the "config" file: an installed flag, a main push switch,
 * per-module push switches, auto-update, vibration and sound. Every getter defaults to false, so
 * every setting reads as off until setDefaultSetting or its own setter writes it.
 */
package com.almetor.babysafety_teacher.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.almetor.babysafety_teacher.app.AppManager;

/**用来保存设置的配置信息*/
public class Config extends BasePreference {

	public Config(Context context) {
		super(context);
	}
	
	@Override
	public SharedPreferences getPreferences(Context context) {
		return context.
			getSharedPreferences("config", Context.MODE_PRIVATE);
	}
	
	/**
	 * Some of these strings, such as "notice", match NumConf keys, but they live in a different
	 * file and do not collide.
	 */
	public static final String INSTALL_TAG = "is_installed";
	public static final String PUSH_MAIN_TAG = "push_main_switcher";
	public static final String PUSH_BLOG_TAG = "blog";
	public static final String PUSH_ATTENDANCE_TAG = "attendance";
	public static final String PUSH_IM_TAG = "IM";
	public static final String PUSH_NOTICE_TAG = "notice";
	public static final String PUSH_HOMEWORK_TAG = "homework";
	public static final String PUSH_INFO_TAG = "info";
	public static final String UPDATE_AUTO_TAG = "update";
	public static final String VIBRATOR_TAG = "vibrator";
	public static final String SOUND_TAG = "sound";
	
	public void setInstalledFlag() {
		editBoolean(INSTALL_TAG, true);
	}

	public boolean isInstalled() {
		// Stays false until setInstalledFlag has committed once.
		return getBoolean(INSTALL_TAG);
	}
	/**
	 * receivePush and the other receive methods are overloaded: the boolean form writes and the
	 * no-argument form reads.
	 */
	public void receivePush(boolean receiving){
		editBoolean(PUSH_MAIN_TAG, receiving);
	}

	public boolean receivePush(){
		return getBoolean(PUSH_MAIN_TAG);
	}
	
	public void receiveBlog(boolean receiving){
		editBoolean(PUSH_BLOG_TAG, receiving);
	}

	public boolean receiveBlog(){
		return getBoolean(PUSH_BLOG_TAG);
	}
	
	public void receiveAtte(boolean receiving){
		editBoolean(PUSH_ATTENDANCE_TAG, receiving);
	}

	public boolean receiveAtte(){
		return getBoolean(PUSH_ATTENDANCE_TAG);
	}

	public void receiveIM(boolean receiving){
		editBoolean(PUSH_IM_TAG, receiving);
	}

	public boolean receiveIM(){
		return getBoolean(PUSH_IM_TAG);
	}
	
	public void receiveNotice(boolean receiving){
		editBoolean(PUSH_NOTICE_TAG, receiving);
	}

	public boolean receiveNotice(){
		return getBoolean(PUSH_NOTICE_TAG);
	}
	
	public void receiveHomework(boolean receiving){
		editBoolean(PUSH_HOMEWORK_TAG, receiving);
	}

	public boolean receiveHomework(){
		return getBoolean(PUSH_HOMEWORK_TAG);
	}
	
	public void receiveInfo(boolean receiving){
		editBoolean(PUSH_INFO_TAG, receiving);
	}

	public boolean receiveInfo(){
		return getBoolean(PUSH_INFO_TAG);
	}
	
	public void receiveUpdate(boolean receiving){
		editBoolean(UPDATE_AUTO_TAG, receiving);
	}

	public boolean receiveUpdate(){
		return getBoolean(UPDATE_AUTO_TAG);
	}
	
	public void setVibrator(boolean b){
		editBoolean(VIBRATOR_TAG, b);
	}

	public boolean isVibrator(){
		return getBoolean(VIBRATOR_TAG);
	}
	
	public void setSound(boolean b){
		editBoolean(SOUND_TAG, b);
	}

	public boolean isSound(){
		return getBoolean(SOUND_TAG);
	}
	
	public void setDefaultSetting(){
		receivePush(true);
		// Each module switch is turned on only if AppManager's auth-code check passes for that
		// code. The main switch, vibration, sound and update are always on. Each call commits
		// separately, so ten writes happen in turn.
		receiveBlog(AppManager.getInstance().checkAuthCode(1110));
		receiveAtte(AppManager.getInstance().checkAuthCode(1111));
		receiveIM(AppManager.getInstance().checkAuthCode(1010));
		receiveNotice(AppManager.getInstance().checkAuthCode(1011));
		receiveHomework(AppManager.getInstance().checkAuthCode(1012));
		receiveInfo(AppManager.getInstance().checkAuthCode(12));
		setVibrator(true);
		setSound(true);
		receiveUpdate(true);
	}
	
}
