/*
 * Shows one image from a URL in a zoomable PhotoView on a black background and closes when the
 * photo is tapped. The static starter puts the URL under the class's simple name. onCreate builds
 * the layout in code, then loads the image through ImageLoader with disk caching and a default
 * avatar shown while loading or for an empty URI. An empty or missing URL gives a long toast
 * instead of a load.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.util.LogUtil;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImgDetActivity extends BaseFragmentActivity implements PhotoViewAttacher.OnPhotoTapListener {
	public static final String TAG = ImgDetActivity.class.getSimpleName();

	public static void _startActivity(String imgUrl, Context context) {
		context.startActivity(new Intent(context, ImgDetActivity.class).putExtra(TAG, imgUrl));
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setBackgroundColor(0xff000000);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		PhotoView photoView = new PhotoView(this);
		// The activity listens for taps itself, so onPhotoTap can finish it.
		photoView.setOnPhotoTapListener(this);
		linearLayout.addView(photoView, lp);
		setContentView(linearLayout);
		String imageUrl = null;
		if (!TextUtils.isEmpty((imageUrl = getIntent().getStringExtra(TAG)))) {
			ImageLoader tmp = ImageLoader.getInstance();
			DisplayImageOptions options = new DisplayImageOptions.Builder().cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
					.showImageOnLoading(R.drawable.default_avatar1) // 设置图片下载期间显示的图片
					.showImageForEmptyUri(R.drawable.default_avatar1) // 设置图片Uri为空或是错误的时候显示的图片
					.build();
			tmp.displayImage(imageUrl, photoView, options);
		} else {
			Toast.makeText(this, "图片地址无效", Toast.LENGTH_LONG).show();
		}
		// This is logged in both branches, so a missing URL logs as null.
		LogUtil.d(String.format("big_pic_url : %s", imageUrl));
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		finish();
	}

}
