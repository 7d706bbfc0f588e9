/*
 * Shows network images using HorImgViewer's loading, then hides the add icon after every update,
 * so the strip can only be viewed. Both update overloads end in the four-argument one.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;

import java.util.List;

/**
 * 网络的横向图片浏览框架
 */
public class NetHorImgViewer extends HorImgViewer {

	public NetHorImgViewer(Context context) {
		super(context);
	}

	public NetHorImgViewer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	//加载图片
	@Override
	public void update(List<String> urlList, ImageLoader imageLoader, DisplayImageOptions options) {
		// Routes through the four-argument overload with no thumbnail paths, so the icon hiding
		// applies here as well.
		update(urlList, null, imageLoader, options);
	}

	@Override
	public void update(List<String> urlList, List<String> thumbPaths, ImageLoader imageLoader, DisplayImageOptions options) {
		super.update(urlList, thumbPaths, imageLoader, options);

		// This runs after super.update, so the icon stays hidden whatever the parent set during
		// the update.
		layout.findViewById(R.id.image_add_icon_id9).setVisibility(GONE);
	}
}
