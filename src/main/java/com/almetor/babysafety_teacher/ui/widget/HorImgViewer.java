/*
 * Shows a horizontal strip of up to nine thumbnails plus an add icon in a tenth slot. update
 * displays thumbnails from one list and tags each with the matching entry of the other list.
 * onClick passes that tag and the full list to ImageViewer3.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;

import java.util.ArrayList;
import java.util.List;

public class HorImgViewer extends LinearLayout implements View.OnClickListener {
	
	protected List<String> paths,thumbPaths;
	protected LinearLayout layout;
	private LayoutParams params;
	private int padding = 0;
	protected Context context;

	public HorImgViewer(Context context) {
		super(context);
	}
	
	public HorImgViewer(Context context,AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// In the layout editor, init is skipped, so AppManager is never consulted there.
		if(!isInEditMode()) init(context);
	}
	
	private void init(Context context) {
		padding  = AppManager.getInstance().getPadding();
		this.layout = (LinearLayout)((LinearLayout)LayoutInflater.from(context).inflate(R.layout.image_horizontal_layout, this,true)).findViewById(R.id.horizontal_scroll_view);
		params = new LayoutParams(padding*60,padding*60);
		params.setMargins(padding*5, padding*5, padding*5, padding*5);
	}
	
	/**
	 * paths2 is optional and falls back to paths. paths must hold at least as many entries as
	 * paths2, because each shown slot i is tagged with paths.get(i).
	 */
	public void update(List<String> paths,List<String> paths2,ImageLoader loader,DisplayImageOptions options) {
		if ( paths == null ) return ;
		if ( paths2 == null )  paths2 = paths ;
		this.paths = paths;
		this.thumbPaths = paths2;
		int len = this.thumbPaths.size();
		// Slots are found by the resource names image_add_icon_id0 to image_add_icon_id9, and any
		// slot at or beyond the thumbnail count is hidden.
		for ( int i=0 ; i<10 ; i++ ) {
			ImageView v = (ImageView)layout.findViewById(context.getResources().getIdentifier(String.format("image_add_icon_id%d", i), "id", context.getPackageName()));
			// slot 9 is the add icon, it gets no viewer click listener
			if ( i < 9 ) v.setOnClickListener( this );
			
			v.setVisibility( i < len ? VISIBLE : GONE );
			if ( i >= len ) continue ;
			v.setTag(paths.get(i));
			loader.displayImage(this.thumbPaths.get(i), v, options);
		}
		// The loop hides the add icon whenever there are nine or fewer thumbnails, so it reappears
		// only here; with exactly nine paths it stays hidden.
		if ( paths.size() < 9 ) {
			layout.findViewById(R.id.image_add_icon_id9).setVisibility(View.VISIBLE);
		}
	}
	
	public void update (List<String> paths,ImageLoader loader,DisplayImageOptions options) {update(paths, null,loader, options);}

	@Override
	public void onClick(View v) {
		ImageViewer3._startActivity(context, v.getTag() == null ? "" : v.getTag().toString(), (ArrayList<String>)paths);
	}
	
}
