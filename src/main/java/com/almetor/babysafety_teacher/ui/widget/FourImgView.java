/*
 * Lays out up to four images in two rows of two, reusing the nine-view grid of ImgSetView but
 * using only slots 0, 1, 3 and 4. updateImage loads the first four display paths and tags each
 * used slot with its index in the list. It then resizes the first row and attaches the inherited
 * click handler only to filled slots, so a click reports that index together with the list stored
 * in paths. When a second list is given, it is stored for clicks, while the first list is the one
 * displayed.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.app.AppManager;

import java.util.List;

public class FourImgView extends ImgSetView {
	
	/**
	 * Unused slots get this transparent drawable, so an image from an earlier update does not stay
	 * visible after the count shrinks.
	 */
	private ColorDrawable transColor;

	public FourImgView(Context context) {
		super(context);
	}
	
	public FourImgView(Context context,AttributeSet attrs){
		super(context,attrs);
		transColor = new ColorDrawable(android.graphics.Color.TRANSPARENT);		
		
		// Both rows start at 122 by 60 multiples of AppManager's padding value; with a padding of
		// 2 that is 244 by 120.
		layouts.get(0).getLayoutParams().width = 122*AppManager.getInstance().getPadding();
		layouts.get(0).getLayoutParams().height = 60*AppManager.getInstance().getPadding();
		layouts.get(1).getLayoutParams().width = 122*AppManager.getInstance().getPadding();
		layouts.get(1).getLayoutParams().height = 60*AppManager.getInstance().getPadding();
		layouts.get(0).setVisibility(View.VISIBLE);
		layouts.get(1).setVisibility(View.VISIBLE);
		// Only slots 0, 1, 3 and 4 are used here, so row 2 and slots 2 and 5 stay hidden.
		layouts.get(2).setVisibility(View.GONE);
		imageViews.get(2).setVisibility(View.GONE);
		imageViews.get(5).setVisibility(View.GONE);
		imageViews.get(0).setVisibility(View.VISIBLE);
		imageViews.get(1).setVisibility(View.VISIBLE);
		imageViews.get(3).setVisibility(View.VISIBLE);
		imageViews.get(4).setVisibility(View.VISIBLE);
	}
	
	@Override
	public void updateImage(List<String> paths,DisplayImageOptions options) {
		updateImage(paths, options, null);
	}
	
	@Override
	public void updateImage(List<String> paths,DisplayImageOptions options,List<String> paths2) {
		// Clicks report from paths2 when it is given, but images are loaded from paths, so the two
		// lists must line up by index.
		this.paths = paths2 == null ? paths : paths2;
		switch ( paths.size() ) {
			case 0 :
				imageViews.get(0).setImageDrawable(transColor);
				imageViews.get(1).setImageDrawable(transColor);
				imageViews.get(3).setImageDrawable(transColor);
				imageViews.get(4).setImageDrawable(transColor);
				layouts.get(0).setVisibility(View.GONE);
				layouts.get(1).setVisibility(View.GONE);
				break ;
				
			// A single image fills row 0 on its own, and row 0 becomes 122 units tall, which makes
			// it 122 by 122.
			case 1 : 
				ImageLoader.getInstance().displayImage( paths.get(0) == null ? "" : paths.get(0), imageViews.get(0),options);
				imageViews.get(1).setImageDrawable(transColor);
				imageViews.get(3).setImageDrawable(transColor);
				imageViews.get(4).setImageDrawable(transColor);
				imageViews.get(0).setTag(0);
				imageViews.get(1).setVisibility(View.GONE);
				imageViews.get(3).setVisibility(View.GONE);
				imageViews.get(4).setVisibility(View.GONE);
				layouts.get(0).setVisibility(View.VISIBLE);
				layouts.get(0).getLayoutParams().height = 122*AppManager.getInstance().getPadding();
				layouts.get(1).setVisibility(View.GONE);
				break ;
				
			// Two images share row 0 at 60 units tall; row 1 is hidden even though slots 3 and 4
			// are marked visible.
			case 2 :
				ImageLoader.getInstance().displayImage( paths.get(0) == null ? "" : paths.get(0), imageViews.get(0),options);
				ImageLoader.getInstance().displayImage( paths.get(1) == null ? "" : paths.get(1), imageViews.get(1),options);
				imageViews.get(3).setImageDrawable(transColor);
				imageViews.get(4).setImageDrawable(transColor);
				imageViews.get(0).setTag(0);
				imageViews.get(1).setTag(1);
				imageViews.get(1).setVisibility(View.VISIBLE);
				imageViews.get(3).setVisibility(View.VISIBLE);
				imageViews.get(4).setVisibility(View.VISIBLE);
				layouts.get(0).setVisibility(View.VISIBLE);
				layouts.get(0).getLayoutParams().height = 60*AppManager.getInstance().getPadding();
				layouts.get(1).setVisibility(View.GONE);
				break ;
				
			// The third image goes to slot 3, and slot 4 is cleared but stays visible as an empty
			// cell.
			case 3 :
				ImageLoader.getInstance().displayImage( paths.get(0) == null ? "" : paths.get(0), imageViews.get(0),options);
				ImageLoader.getInstance().displayImage( paths.get(1) == null ? "" : paths.get(1), imageViews.get(1),options);
				ImageLoader.getInstance().displayImage( paths.get(2) == null ? "" : paths.get(2), imageViews.get(3),options);
				imageViews.get(4).setImageDrawable(transColor);
				imageViews.get(0).setTag(0);
				imageViews.get(1).setTag(1);
				imageViews.get(3).setTag(2);
				imageViews.get(1).setVisibility(View.VISIBLE);
				imageViews.get(3).setVisibility(View.VISIBLE);
				imageViews.get(4).setVisibility(View.VISIBLE);
				layouts.get(0).setVisibility(View.VISIBLE);
				layouts.get(0).getLayoutParams().height = 60*AppManager.getInstance().getPadding();
				layouts.get(1).setVisibility(View.VISIBLE);
				break ;
				
			// With four or more paths only the first four are shown, so a fifth path is never
			// displayed or clickable.
			default :
				if ( paths.size() < 0 ) break ;
				ImageLoader.getInstance().displayImage( paths.get(0) == null ? "" : paths.get(0), imageViews.get(0),options);
				ImageLoader.getInstance().displayImage( paths.get(1) == null ? "" : paths.get(1), imageViews.get(1),options);
				ImageLoader.getInstance().displayImage( paths.get(2) == null ? "" : paths.get(2), imageViews.get(3),options);
				ImageLoader.getInstance().displayImage( paths.get(3) == null ? "" : paths.get(3), imageViews.get(4),options);
				imageViews.get(0).setTag(0);
				imageViews.get(1).setTag(1);
				imageViews.get(3).setTag(2);
				imageViews.get(4).setTag(3);
				imageViews.get(1).setVisibility(View.VISIBLE);
				imageViews.get(3).setVisibility(View.VISIBLE);
				imageViews.get(4).setVisibility(View.VISIBLE);
				layouts.get(0).setVisibility(View.VISIBLE);
				layouts.get(0).getLayoutParams().height = 60*AppManager.getInstance().getPadding();
				layouts.get(1).setVisibility(View.VISIBLE);
				break ;
		}
		// Listeners follow the count: with three paths, slots 0, 1 and 3 respond and slot 4 does
		// not, and with none, all four are detached.
		imageViews.get(0).setOnClickListener( paths.size() > 0 ? this :null);
		imageViews.get(1).setOnClickListener( paths.size() > 1 ? this :null);
		imageViews.get(3).setOnClickListener( paths.size() > 2 ? this :null);
		imageViews.get(4).setOnClickListener( paths.size() > 3 ? this :null);
	}
	
}
