/*
 * Adds request feedback to tag-based fragment switching. A loading dialog is shown before each
 * request and hidden after it. Session failures are toasted unless their code is 1000. The dialog
 * is built lazily on the first request, reused for later requests, and dismissed in onDestroy.
 */
package com.almetor.babysafety_teacher.activity;

import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;

public abstract class NetTagFragActivity extends TagFragmentActivity implements
		BaseRequest.LoadObserver, OnLoadObserver2, OnFailSessionObserver,
		OnFailSessionObserver2 {

	/**
	 * Null until a request begins, so every hide and dismiss call checks it first.
	 */
	protected LoadingDialog dialog;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (dialog != null)
			dialog.dismiss();

	}

	@Override
	public void onPreLoadObserver() {
		if (dialog == null)
			dialog = new LoadingDialog(this);
		dialog.show();
	}

	@Override
	public void onLoadFinishObserver() {
		if (dialog != null)
			dialog.hide();
	}

	@Override
	public void onPreLoadObserver(int reqWhat) {
		if (dialog == null)
			dialog = new LoadingDialog(this);
		dialog.show();
	}

	@Override
	public void onLoadFinishObserver(int reqWhat, Object tag) {
		if (dialog != null)
			dialog.hide();
	}

	@Override
	public void onFailSession(String data, int errorCode) {
		if (errorCode != 1000)
			displayToast(data);
	}

	@Override
	public void onFailSession(String data, int errorCode, int reqWhat,
			Object tag) {
		if (errorCode != 1000)
			displayToast(data);
	}

}
