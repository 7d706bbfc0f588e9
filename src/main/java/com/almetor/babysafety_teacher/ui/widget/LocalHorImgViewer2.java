/*
 * Adds a configurable limit to the local thumbnail strip: the add icon shows only while fewer than
 * maxCount images are present.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;

import java.util.List;

public class LocalHorImgViewer2 extends LocalHorImgViewer {

	/**
	 * Limits above 9 are ignored and the previous value is kept, matching the strip's nine
	 * thumbnail slots.
	 */
	private int maxCount = 9;
	public LocalHorImgViewer2(Context context) { super(context);}
	
	public LocalHorImgViewer2(Context context,int maxCount) {
		super(context);
		if ( maxCount <= 9 )
			this.maxCount = maxCount;
	}
	
	public LocalHorImgViewer2(Context context,AttributeSet attrs) {
		super(context,attrs);
	}

	@Override
	public void update(List<String> paths, ImageLoader loader,DisplayImageOptions options) {
		super.update(paths, loader, options);
		// This replaces the visibility the parent set; with maxCount 3 and three paths, the icon
		// is hidden.
		layout.findViewById(R.id.image_add_icon_id9).setVisibility( paths.size() < maxCount ? View.VISIBLE : View.GONE );
	}
	
	public void setMaxCount(int maxCount) {
		if ( maxCount <= 9 )
			this.maxCount = maxCount;
	}
	
}
