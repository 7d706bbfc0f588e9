/*
 * Runs an AsyncTaskAction to produce an ImageDataCenter. preAction runs on the UI thread before
 * the work, doInBackground runs on a worker thread, and postAction runs back on the UI thread with
 * the result.
 */
package com.almetor.babysafety_teacher.task;

import android.os.AsyncTask;

import com.almetor.babysafety_teacher.action.AsyncTaskAction;
import com.almetor.babysafety_teacher.ui.image.ImageDataCenter;

/**
 * 由异步任务获取图片
 * 
 */
public class ImageFetcherTask extends AsyncTask<Void, Void, ImageDataCenter> {
	private AsyncTaskAction<ImageDataCenter> action;

	public ImageFetcherTask(AsyncTaskAction<ImageDataCenter> action) {
		this.action = action;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if(action != null)
			action.preAction();
	}

	@Override
	protected ImageDataCenter doInBackground(Void... params) {
		// A null action makes the whole task a no-op that returns null.
		return action != null ? action.doInBackground() : null;
	}

	@Override
	protected void onPostExecute(ImageDataCenter imageDataCenter) {
		super.onPostExecute(imageDataCenter);
		// A null result skips postAction, so the action gets no callback for an empty load.
		if(action != null && imageDataCenter != null)
			action.postAction(imageDataCenter);
	}
}
