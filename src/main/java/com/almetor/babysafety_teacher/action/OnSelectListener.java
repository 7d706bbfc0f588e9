/*
 * Callback invoked with the user id string of the chosen model.
 */
package com.almetor.babysafety_teacher.action;

/**
 * 选定某个model的操作
 */
public interface OnSelectListener {

	void onSelectAction(String userId);

}
