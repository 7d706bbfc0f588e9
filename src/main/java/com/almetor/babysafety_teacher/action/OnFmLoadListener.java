/*
 * Callback handed a support-library Fragment through OnLoadListener.
 */
package com.almetor.babysafety_teacher.action;

import android.support.v4.app.Fragment;

public interface OnFmLoadListener {

	void OnLoadListener(Fragment fragment);
	
}
