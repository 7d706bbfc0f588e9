package com.almetor.babysafety_teacher.ui.widget.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * 滚轮适配器
 */
public interface WheelViewAdapter {

	/**
	 * 获取条目数
	 */
	int getItemsCount();

	/**
	 * 根据条目指定的index，获取视图
	 */
	View getItem(int index, View convertView, ViewGroup parent);

	/**
	 * 获取无条目时的视图
	 */
	View getEmptyItem(View convertView, ViewGroup parent);

	/**
	 * 注册监听
	 */
	void registerDataSetObserver(DataSetObserver observer);
	
	/**
	 * 取消监听
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
