/*
 * Callback reporting a visibility flag together with a string tag naming the view.
 */
package com.almetor.babysafety_teacher.action;

/**
 * 某个view显示
 */
public interface OnVisibleListener {

	void onVisibleChange(boolean isVisibale, String tag);

}
