/*
 * Folder picker that sits behind the default photo picker and relays its result. initView stores
 * the passed path cache and image limit, starts FoldersTask to read all image folders off the main
 * thread, and at once launches DefaultPhotoActivity with the same cache and limit. When that child
 * returns, onActivityResult either forwards its result and closes or stays open to show the folder
 * list the task filled in.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.ListView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.PhotoFoldersAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ImageFolders;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 *  描述：主要用于在【选择默认】的时候 弹出的选项内容
 * </pre>
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.choose_photo_folder)
public class PhotoFoldersActivity extends BaseFragmentActivity {
	private PhotoFoldersAdapter adapter;
	private ArrayList<String> pathsCache; // 记录传递过来的缓存的路径
	protected int imgCount = 0;
	public static final String TAG = PhotoFoldersActivity.class.getSimpleName(), TAG2 = "max_image_count_tag";
	/**
	 * A child returns this result code to make this screen close with result 0, the value of
	 * RESULT_CANCELED.
	 */
	public static final int backCode = 100;

	public static void startActivity_(Context context, ArrayList<String> cacheData) {
		// The default limit is 9 images.
		startActivity_(context, cacheData, 9);
	}

	/**
	 * The context must be an Activity, since it is cast so it can start for result with request
	 * code 101.
	 */
	public static void startActivity_(Context context, ArrayList<String> cacheData, int imgCount) {
		((Activity) context).startActivityForResult(new Intent(context, PhotoFoldersActivity.class).putStringArrayListExtra(TAG, cacheData).putExtra(TAG2, imgCount),
				101);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.photo_folder_picker_layout);
		pathsCache = getIntent().getStringArrayListExtra(TAG);
		// Falls back to 9 when no limit was passed.
		imgCount = getIntent().getIntExtra(TAG2, 9);
		new FoldersTask().execute();
		DefaultPhotoActivity.startActivity_(this, pathsCache, imgCount);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK and backCode both close this screen; any other result code keeps it open on
		// the folder list.
		switch (resultCode) {
		case Activity.RESULT_OK:
			// Hands the child's data straight on to this activity's caller.
			this.setResult(Activity.RESULT_OK, data);
			finish();
			break;
		case backCode:
			this.setResult(0);
			finish();
			break;
		}
	}

	public class FoldersTask extends AsyncTask<Void, Integer, List<ImageFolders>> {

		@Override
		protected List<ImageFolders> doInBackground(Void... params) {
			List<ImageFolders> imageFolders = ImageDataUtil.getInstance().getAllFolders();
			return imageFolders;
		}

		@Override
		protected void onPostExecute(List<ImageFolders> result) {
			// Runs on the main thread once loading ends and binds the list view to the folders
			// found.
			adapter = new PhotoFoldersAdapter(PhotoFoldersActivity.this, (ListView) findViewById(R.id.image_folder_list_view), result);
		}
	}

	/**
	 * These accessors let code holding this activity, such as the folder adapter it is given,
	 * reuse the cache and limit.
	 */
	public ArrayList<String> getPathsCache() {
		return pathsCache;
	}

	public int getImgCount() {
		return imgCount;
	}

}
