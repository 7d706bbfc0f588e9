/*
 * Shows zero to nine images in a grid of three rows whose arrangement depends on the count, and
 * reports which image was clicked. The constructor collects the rows and nine image views by
 * resource name. updateImage picks the slots for the count, tags each with its index in the list,
 * loads it with the shared ImageLoader and resizes the rows; updateRowVisible then shows the rows
 * that are needed. A click passes the tag and the stored paths to the OnImgSelectListener, then
 * hands the nine views to AppManager.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

import java.util.ArrayList;
import java.util.List;

public class ImgSetView extends LinearLayout implements View.OnClickListener,ImageLoadingListener{
	
	/**
	 * index is the clicked image's position in paths, or 0 when the view has no tag.
	 */
	public interface OnImgSelectListener { public void selectImgAction(int index,List<String> paths);}
	
	protected List<ImageView> imageViews = new ArrayList<ImageView>(9);
	protected List<LinearLayout> layouts = new ArrayList<LinearLayout>(3);
	protected OnImgSelectListener listener;
	/**
	 * This is the list passed to the listener; it is paths2 whenever updateImage received one.
	 */
	protected List<String> paths;
	private int heightMax,heightMid,heightMin;
	private float density;
	
	public ImgSetView(Context context) {
		super(context);
	}
	
	public ImgSetView(Context context,AttributeSet attrs) {
		super(context,attrs);
		LinearLayout view = (LinearLayout)LayoutInflater.from(context).inflate(R.layout.image_set_layout, this);
		
		for ( int i=0 ; i < 3 ; i++ )
			layouts.add( (LinearLayout)view.findViewById(context.getResources().getIdentifier(String.format("sub_layout%d", i), "id", context.getPackageName())) );
		for ( int i=0 ; i < 9 ; i++ ) {
			ImageView v = (ImageView)view.findViewById( context.getResources().getIdentifier(String.format("image_view_id_%d", i), "id", context.getPackageName()));
			v.setOnClickListener(this);
			imageViews.add( v );
		}
		
		heightMax  = 240 * AppManager.getInstance().getPadding();
		heightMid = 120 * AppManager.getInstance().getPadding();
		heightMin =  80 * AppManager.getInstance().getPadding();
		density = AppManager.getInstance().getDensity();
	}

	@Override
	public void onClick(View v) {
		if ( listener != null ) {
			// Tags are set only by updateImage, so a view that was never tagged reports index 0.
			int i = v.getTag() == null ? 0 : (Integer)v.getTag();
			listener.selectImgAction(i, paths);
			// AppManager receives the views only after the listener has run, and only when a
			// listener is set.
			setGogalViews();
		}
	}
	
	private void setGogalViews(){
		AppManager.getInstance().setImageViews(imageViews);
	}

	@Override
	public void onLoadingStarted(String arg0, View arg1) {
	}

	@Override
	public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layouts.get(0).getLayoutParams();
		params.width = (int) ( loadedImage.getWidth() * density);
		params.height =  (int) ( loadedImage.getHeight() * density);
		
		layouts.get(0).setLayoutParams(params);
	}

	@Override
	public void onLoadingCancelled(String arg0, View arg1) {
	}
	
 	public void updateImage(List<String> paths,DisplayImageOptions options){updateImage(paths, options, null);}
	
	public void updateImage(List<String> paths,DisplayImageOptions options,List<String> paths2) {
		if ( paths == null ) return ;
		// Width -1 is MATCH_PARENT. This one params object from row 0 is changed and then set on
		// the other rows as well, so the rows sized here share the same width and height.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)layouts.get(0).getLayoutParams();
		this.paths = paths2 == null ? paths : paths2;
		int i=0 ;
		switch ( paths.size() ) {
			case 0 : break ;
				
			// With one image only slot 0 is shown, and the row size is left to onLoadingComplete.
			case 1 : 
				for ( i=0 ; i<imageViews.size() ; i++ ){
					if ( i == 0 ) {
						imageViews.get(0).setTag(0);
						imageViews.get(0).setVisibility(View.VISIBLE);
					} else imageViews.get(i).setVisibility(View.GONE);
				}
				ImageLoader.getInstance().displayImage( paths.get(0), imageViews.get(0),options,ImgSetView.this);
			break ;
			case 2 :
				for ( i=0 ; i<imageViews.size() ; i++ ){
					if ( i == 0 || i == 1 ) {
						imageViews.get(i).setTag(i);
						imageViews.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage( paths.get(i), imageViews.get(i),options);
					} else imageViews.get(i).setVisibility(View.GONE);
				}
				
				params.width = -1;
				params.height = heightMid;
				layouts.get(0).setLayoutParams(params);
			break ;
			// Three images use slots 0, 1 and 3, with slot 3 mapped to path 2. Slot 4 is INVISIBLE
			// rather than GONE, so it keeps its space in the layout.
			case 3 :
				for ( i=0 ; i<imageViews.size() ; i++ ){
					if ( i == 0 || i == 1 || i == 3 ) {
						imageViews.get(i).setTag(i == 3 ? 2 : i);
						imageViews.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage( paths.get(i == 3 ? 2 : i), imageViews.get(i),options);
					} else imageViews.get(i).setVisibility( i==4 ? View.INVISIBLE : View.GONE);
				}
				
				params.width = -1;
				params.height = heightMid;
				layouts.get(0).setLayoutParams(params);
				layouts.get(1).setLayoutParams(params);
			break ;
			case 4 :
				for ( i=0 ; i<imageViews.size() ; i++ ){
					if ( i == 0 || i == 1 || i == 3 || i == 4 ) {
						imageViews.get(i).setTag(i == 3 ? 2 : i == 4 ? 3 : i);
						imageViews.get(i).setVisibility(View.VISIBLE);
						ImageLoader.getInstance().displayImage( paths.get( i == 3 ? 2 : i == 4 ? 3 : i), imageViews.get(i),options);
					} else imageViews.get(i).setVisibility( View.GONE);
				}
				
				params.width = -1;
				params.height = heightMid;
				layouts.get(0).setLayoutParams(params);
				layouts.get(1).setLayoutParams(params);
			break ;
			// From five images up, slot i shows path i directly and unused slots stay INVISIBLE;
			// all three rows get the smaller height of 80 units.
			case 5 :case 6 :case 7 :case 8 :case 9 :
				for ( i=0 ; i<imageViews.size() ; i++ ) {
					imageViews.get(i).setVisibility( i < paths.size() ? VISIBLE : INVISIBLE);
					if ( i <  paths.size()) {
						ImageLoader.getInstance().displayImage( paths.get(i),imageViews.get(i),options);
						imageViews.get(i).setTag(i);
					}
				}
				
				params.width = -1;
				params.height = heightMin;
				layouts.get(0).setLayoutParams(params);
				layouts.get(1).setLayoutParams(params);
				layouts.get(2).setLayoutParams(params);
			break ;
		}
		updateRowVisible( paths.size() );
	}
	
	/**
	 * Row 0 shows for any image, row 1 from three images and row 2 from seven; with four images,
	 * rows 0 and 1 are shown.
	 */
	protected void updateRowVisible(int num) {
		layouts.get(0).setVisibility( num > 0 ? View.VISIBLE : View.GONE );
		layouts.get(1).setVisibility( num > 2 ? View.VISIBLE : View.GONE );
		layouts.get(2).setVisibility( num > 6 ? View.VISIBLE : View.GONE );
	}
	
	public void setOnImgSelectListener(OnImgSelectListener listener) {this.listener = listener;}

}
