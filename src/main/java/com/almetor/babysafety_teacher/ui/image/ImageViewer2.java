/*
 * Full-screen pager over a list of local image paths that lets the user toggle a selection mark on
 * each image and hands the resulting selection back to the caller. A caller starts it for result
 * with the paths and a starting index, and initView reads both, builds an ImageAdapter on the
 * pager and wires the title's right text as the toggle. Toggling flips the text's selected look
 * and tells the adapter to flip the current item, while a page change copies the adapter's state
 * for the new page back onto the text. Pressing back returns the adapter's selected paths as the
 * result.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.ImageAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.ui.widget.HackyViewPager;

import java.util.ArrayList;

/**
 * <pre>
 * desc   : 本地包含图片参看使用viewpager
 * </pre>
 */
@HandleTitleBar(showBackBtn = true)
public class ImageViewer2 extends BaseFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {
	private HackyViewPager pager;
	private ImageAdapter adapter;
	public static final String TAG_PATHS = "paths", TAG_POSITION = "position";
	private TextView titleRight;

	/**
	 * Opens at the index of the given path in the list; if the path is absent, indexOf gives -1
	 * and the pager stays on its first page.
	 */
	public static void startActivity_(Activity context, String tag, ArrayList<String> paths) {
		startActivity_(context, paths.indexOf(tag), paths);
	}

	public static void startActivity_(Activity context, int position, ArrayList<String> paths) {
		Intent intent = new Intent(context, ImageViewer2.class);
		intent.putExtra(TAG_POSITION, position);
		intent.putStringArrayListExtra(TAG_PATHS, paths);
		// Request code 199 identifies this viewer in the caller's onActivityResult.
		context.startActivityForResult(intent, 199);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.image_view_layout2);
		int padding = AppManager.getInstance().getPadding();
		pager = (HackyViewPager) findViewById(R.id.common_view_pager_id);
		titleRight = (TextView) findViewById(R.id.right_text_id);
		// This is -1 when no index was passed, which skips the jump below.
		int position = getIntent().getIntExtra(TAG_POSITION, -1);
		ArrayList<String> paths = null;
		if ((paths = getIntent().getStringArrayListExtra(TAG_PATHS)) != null) {
			Drawable drawable = getResources().getDrawable(R.drawable.photo_upper_right_selector);
			// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
			// natural size first.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			titleRight.setCompoundDrawables(null, null, drawable, null);
			// Padding scales with the app-wide unit; for example, a unit of 2 gives left 20, top
			// 6, right 6 and bottom 20.
			titleRight.setPadding(10 * padding, 3 * padding, 3 * padding, 10 * padding);
			titleRight.setOnClickListener(this);
			titleRight.setSelected(true);
			findViewById(R.id.cancel_btn).setOnClickListener(this);
			adapter = new ImageAdapter(this, pager, paths);
			if (position >= 0)
				pager.setCurrentItem(position, false);
			// The listener is registered after the jump, so the initial setCurrentItem never
			// reaches onPageSelected and the text starts selected whatever the first shown item's
			// state is.
			pager.setOnPageChangeListener(this);
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		findViewById(R.id.top_bar).setBackgroundColor(0xff000000);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			titleRight.setSelected(!titleRight.isSelected());
			adapter.changeCurrentState(pager.getCurrentItem());
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// The selected paths go back under the "view_image_tag" key with RESULT_OK before the
		// activity closes.
		setResult(Activity.RESULT_OK, new Intent().putStringArrayListExtra("view_image_tag", adapter.getSelectedPaths()));
		super.onBackPressed();
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public void onPageSelected(int position) {
		titleRight.setSelected(adapter.getCurSelectState(position));
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Drops ImageLoader's in-memory bitmaps whenever the viewer leaves the screen.
		ImageLoader.getInstance().clearMemoryCache();
	}

}
