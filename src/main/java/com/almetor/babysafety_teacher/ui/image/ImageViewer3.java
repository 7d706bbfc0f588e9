/*
 * Full-screen black pager for browsing a list of image paths, opened at the entry given as the
 * starting path. The static starters put that path and the list into the intent. onCreate builds
 * the layout in code, reads both extras and passes them to a RemoteImgAdapter bound to the pager,
 * or shows a toast and closes when no list arrived. A photo tap delivered to this activity closes
 * it, and onDestroy asks AppManager to release its image views.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.RemoteImgAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.ui.widget.HackyViewPager;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * <pre>
 *  以ViewPager浏览图片列表，从传入路径对应的图片开始显示
 * </pre>
 */
public class ImageViewer3 extends BaseFragmentActivity implements PhotoViewAttacher.OnPhotoTapListener {
	public static final String TAG = ImageViewer3.class.getSimpleName(), PATHS_TAG = TAG + "_paths_tag";
	private RemoteImgAdapter adapter;

	/**
	 * Wraps the one path in a single-item list, and no starting path is put in the intent.
	 */
	public static void _startActivity(Context context, String path) {
		ArrayList<String> tmp = new ArrayList<String>(1);
		tmp.add(path);
		_startActivity(context, null, tmp);
	}

	public static void _startActivity(Context context, int fileIndex, ArrayList<String> paths) {
		// The index must lie in 0..size-1, otherwise nothing is launched; for example, index 3 on
		// a three-item list is ignored.
		if (fileIndex >= 0 && fileIndex <= (paths.size() - 1)) {
			_startActivity(context, paths.get(fileIndex), paths);
		}
	}

	public static void _startActivity(Context context, String filePath, ArrayList<String> paths) {
		// The starting path travels under TAG and the list under PATHS_TAG, which is TAG followed
		// by "_paths_tag".
		context.startActivity(new Intent(context, ImageViewer3.class).putExtra(TAG, filePath).putStringArrayListExtra(PATHS_TAG, paths));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int padding = AppManager.getInstance().getPadding();
		RelativeLayout container = new RelativeLayout(this);
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);
		RelativeLayout.LayoutParams leftBottomL = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		leftBottomL.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		leftBottomL.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		leftBottomL.setMargins(padding * 5, padding * 5, padding * 5, padding * 5);
		container.setBackgroundColor(0xff000000);

		HackyViewPager viewPager = new HackyViewPager(this);

		container.addView(viewPager, lp);
		setContentView(container);

		String _path = null;
		// The starting path is read inside the log call and may be null; it is passed on to the
		// adapter as read.
		LogUtil.d(String.format("the image path is %s", _path = getIntent().getStringExtra(TAG)));

		ArrayList<String> paths = getIntent().getStringArrayListExtra(PATHS_TAG);
		if (paths == null) {
			// Without a list there is nothing to page through, so the user is told the image is
			// invalid and the activity finishes.
			displayToast("无效图片");
			finish();
		} else {
			adapter = new RemoteImgAdapter(this, viewPager, paths, _path);
		}
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getInstance().releaseImageViews();
	}

}
