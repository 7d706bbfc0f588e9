/*
 * Keeps notification counters for notices, homework, info, attendance and blog comments, plus
 * three check-module counts, as ints in the "number" file. Each counter has set, get, add and
 * reset. Add reads the stored value and writes it back plus one, starting from the default 0, so
 * the first add stores 1.
 */
package com.almetor.babysafety_teacher.preference;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 用于存储所有需要提示的数量的配置文件
 */
public class NumConf extends BasePreference {

	public static final String NAME = "number";

	@Override
	public SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public NumConf(Context context) {
		super(context);
	}

	public static final String NOTICE_TAG = "notice";
	public static final String HW_TAG = "homework";
	public static final String INFO_TAG = "info";
	public static final String CLASS_ATT_TAG = "attendance";
	public static final String BLOG_MSG_TAG = "blog";
	public static final String CHECK_MODULE_NT_TAG = "check_module_notice";
	public static final String CHECK_MODULE_HW_TAG = "check_module_homework";
	public static final String CHECK_MODULE_BL_TAG = "check_module_Blog";

	public void reset() {
		// Zeroes the five message counters but leaves the three check-module counts unchanged.
		resetNoticeNum();
		resetHwNum();
		resetAttNum();
		resetInfoNum();
		resetBlogCmt();
	}

	public void setNoticeNum(int noticeNum) {
		editInt(NOTICE_TAG, noticeNum);
	}

	public int getNoticeNum() {
		return getInt(NOTICE_TAG);
	}
	
	public void addNoticeNum(){
		// Read and write are two separate steps, each committing on its own.
		setNoticeNum(getNoticeNum() + 1);
	}

	public void resetNoticeNum() {
		setNoticeNum(0);
	}

	public void setHwNum(int hwNum) {
		editInt(HW_TAG, hwNum);
	}

	public int getHwNum() {
		return getInt(HW_TAG);
	}
	
	public void addHwNum(){
		setHwNum(getHwNum() + 1);
	}

	public void resetHwNum() {
		setHwNum(0);
	}

	public void setInfoNum(int infoNum) {
		editInt(INFO_TAG, infoNum);
	}

	public int getInfoNum() {
		return getInt(INFO_TAG);
	}

	public void resetInfoNum() {
		setInfoNum(0);
	}

	public void addInfoNum() {

		setInfoNum(getInfoNum() + 1);
	}

	public void setAttNum(int infoNum) {
		editInt(CLASS_ATT_TAG, infoNum);
	}

	public int getAttNum() {
		return getInt(CLASS_ATT_TAG);
	}

	public void resetAttNum() {
		setAttNum(0);
	}

	public void addAttNum() {
		setAttNum(getAttNum() + 1);
	}

	public void setBlogCmt(int blogNum) {
		editInt(BLOG_MSG_TAG, blogNum);
	}

	public int getBlogCmt() {
		return getInt(BLOG_MSG_TAG);
	}

	public void resetBlogCmt() {
		setBlogCmt(0);
	}

	public void addBlogCmt() {
		setBlogCmt(getBlogCmt() + 1);
	}
	
	/*
	 * 初始化模块界面提示信息
	 */
	public void setCheckBlModule(int cmNum) {
		editInt(CHECK_MODULE_BL_TAG, cmNum);
	}
	public int getCheckBlModule() {
		return getInt(CHECK_MODULE_BL_TAG);
	}
	
	public void setCheckNtModule(int cmNum) {
		editInt(CHECK_MODULE_NT_TAG, cmNum);
	}
	public int getCheckNtModule() {
		return getInt(CHECK_MODULE_NT_TAG);
	}
	public void setCheckHwModule(int cmNum) {
		editInt(CHECK_MODULE_HW_TAG, cmNum);
	}
	public int getCheckHwModule() {
		return getInt(CHECK_MODULE_HW_TAG);
	}
	public int getCheckModule() {
		// Unset counts read as 0, so with blog 2, notice unset and homework 3 the sum is 5.
		return getCheckBlModule()+getCheckNtModule()+getCheckHwModule();
	}

}
