/*
 * Stores timestamps in seconds, as ints, in the "time" file: blog update time, receiver update
 * time, and the notice, homework and blog check-module marks. The constructor seeds four of these
 * with the current time when they are missing. The receiver update time is not seeded and reads 0
 * until it is set.
 */
package com.almetor.babysafety_teacher.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class TimePref extends BasePreference{
	/**
	 *  用来保存一些时间相关的数据的本地资源文件
	 * 		微博更新时间
	 */
	
	
	public static final String PREF_NAME = "time";
	public static final String BLOG_UPDATE_TIME = "blog_update_time";
	public static final String RECEIVER_UPDATE_TIME = "receiver_update_time";
	public static final String CHECK_MODULE_COUNT_TIME_NOTICE = "check_module_time_notice";
	public static final String CHECK_MODULE_COUNT_TIME_HOMEWORK = "check_module_time_homework";
	public static final String CHECK_MODULE_COUNT_TIME_BLOG = "check_module_time_blog";
	
	public TimePref(Context context) {
		super(context);
		// Milliseconds are divided by 1000 before the cast, giving whole seconds that fit in an
		// int.
		int now = (int)(System.currentTimeMillis() / 1000L);
		//未设置过的时间都设置为当前时间
		if(getBlogUpdateTime() < 1){
			setBlogUpdateTime(now);
		}
		
		//没有时间	设置时间
		if(getCheckHwModuleTime()<1){
			setCheckHwModuleTime(now);
		}
		if(getCheckNtModuleTime()<1){
			setCheckNtModuleTime(now);
		}
		if(getCheckBlModuleTime()<1){
			setCheckBlModuleTime(now);
		}
	}

	@Override
	public SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	/*
	 * 时间戳单位：秒
	 */
	public void setBlogUpdateTime(int time){
		editInt(BLOG_UPDATE_TIME, time);
	}
	
	public int getBlogUpdateTime() {
		return getInt(BLOG_UPDATE_TIME);
	}
	
	/*
	 * 时间戳单位：秒
	 */
	public void setReceiverUpdateTime(int time){
		editInt(RECEIVER_UPDATE_TIME, time);
	}
	
	public int getRecUdTime() {
		return getInt(RECEIVER_UPDATE_TIME);
	}
	
	/*
	 * 通知最新时间戳单位：秒
	 */
	public void setCheckNtModuleTime(int time){
		editInt(CHECK_MODULE_COUNT_TIME_NOTICE, time);
	}
	
	public int getCheckNtModuleTime() {
		return getInt(CHECK_MODULE_COUNT_TIME_NOTICE);
	}
	
	/*
	 * 作业最新时间戳单位：秒
	 */
	public void setCheckHwModuleTime(int time){
		editInt(CHECK_MODULE_COUNT_TIME_HOMEWORK, time);
	}
	
	public int getCheckHwModuleTime() {
		return getInt(CHECK_MODULE_COUNT_TIME_HOMEWORK);
	}
	/*
	 * 博客最新时间戳单位：秒
	 */
	public void setCheckBlModuleTime(int time){
		editInt(CHECK_MODULE_COUNT_TIME_BLOG, time);
	}
	
	public int getCheckBlModuleTime() {
		return getInt(CHECK_MODULE_COUNT_TIME_BLOG);
	}
}
