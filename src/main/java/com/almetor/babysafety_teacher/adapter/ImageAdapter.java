/*
 * Full-screen photo pager over a list of path strings that supports marking photos as selected.
 * Each path is wrapped as a selected SelImgPath, and one page view per path is inflated up front
 * in the constructor. instantiateItem and destroyItem only add and remove those prebuilt views. A
 * tap on a photo sends a back press to the host activity. Callers toggle selection by position and
 * read back the count or the chosen paths.
 */
package com.almetor.babysafety_teacher.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.SelImgPath;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener{

	/**
	 * Parallel to views: index i of both lists belongs to the same page.
	 */
	private List<SelImgPath> list = new ArrayList<SelImgPath>();
	
	private Context context;
	
	private ViewPager pager;
	
	private List<View> views;
	
	private DisplayImageOptions options;
	
	/**
	 * 
	 * @param context
	 * @param pager
	 * @param paths
	 * @param OffScreenPageLimitCount 缓存的Item项数量
	 */
	public ImageAdapter(Context context, ViewPager pager, List<String> paths, int OffScreenPageLimitCount) {
		this.context = context;
		this.pager = pager;
		
		options = new DisplayImageOptions.Builder()
			.cloneFrom(AppManager.getInstance().getDefLoaderOp())
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();
		
		for(String path : paths){        
			// Every photo starts selected.
			list.add(new SelImgPath(true, path));
		}
		// One view per path is built now, so instantiateItem reuses it instead of inflating.
		views = new ArrayList<View>(list.size());
		for(int i = 0; i < list.size(); i++){
			views.add(LayoutInflater.from(context).inflate(R.layout.image_sub_viewer, null));
		}
		// The adapter is attached only after list and views are filled, so the pager never asks
		// for a page that does not exist yet.
		pager.setAdapter(this);
		pager.setOffscreenPageLimit(OffScreenPageLimitCount);
	}
	
	public ImageAdapter(Context context, ViewPager pager, List<String> paths){
		// Defaults to keeping 9 pages off screen.
		this(context, pager, paths, 9);
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself, so the key comparison is by identity.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = views.get(position);
		
		container.addView(views.get(position));
		
		PhotoView imageView = (PhotoView) view.findViewById(R.id.big_image_photo_view);
		
		imageView.setOnPhotoTapListener(this);
		
		// The image is requested again each time a page is instantiated.
		ImageLoader.getInstance().displayImage(list.get(position).getPath(), imageView, options);
		
		return view;
	}
	
	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView(views.get(position));
	}
	
	@Override
	public int getItemPosition(Object object) {
		return super.getItemPosition(object);
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Closes the viewer only when the context is an Activity; otherwise the tap does nothing.
		if(context instanceof Activity)
			((Activity) context).onBackPressed();
	}

	//========================================方法===========================================

	/**
	 * 改变当前项的选择状态
	 * @param position
	 */
	public void changeCurrentState(int position){
		// Positions at or past the end are ignored; callers must pass a non-negative position.
		if(position < list.size()){        
			SelImgPath path = list.get(position);
			path.setSelected(!path.isSelected());
			// The inherited getItemPosition keeps existing pages, so this redraw does not rebuild
			// them.
			notifyDataSetChanged();
		}
	}
	
	/**
	 * 返回被选择的图片路径
	 * @return
	 */
	public ArrayList<String> getSelectedPaths(){
		ArrayList<String> newList = new ArrayList<String>();
		
		for(SelImgPath selImgPath : list){            
			if(selImgPath.isSelected())
				newList.add(selImgPath.getPath().replaceFirst("file://", ""));
		}
		
		return newList;
	}
	
	/**
	 * 获取被选中的图片数量
	 * @return
	 */
	public int getSelectedCount(){
		
		int count = 0;
		
		for(SelImgPath s : list){
			if(s.isSelected())
				count++;
		}
		return count;
	}
	
	public boolean getCurSelectState(int position){
		
		// A position past the end reports false instead of reading the list.
		return !(position >= list.size()) && list.get(position).isSelected();
	}
}
