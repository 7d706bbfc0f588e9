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
import com.almetor.babysafety_teacher.bean.BigImgEntity;

import java.util.ArrayList;
import java.util.List;

import uk.co.senab.photoview.PhotoView;
import uk.co.senab.photoview.PhotoViewAttacher;

public class ImageViewAdapter extends PagerAdapter implements PhotoViewAttacher.OnPhotoTapListener{


	/**
	 * Parallel to views by index, and only ever an ArrayList, which getPaths relies on for its
	 * cast.
	 */
	private List<BigImgEntity> list = new ArrayList<BigImgEntity>();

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
	public ImageViewAdapter(Context context, ViewPager pager, List<BigImgEntity> paths, int OffScreenPageLimitCount) {
		this.context = context;
		this.pager = pager;

		options = new DisplayImageOptions.Builder()
			.cloneFrom(AppManager.getInstance().getDefLoaderOp())
			.bitmapConfig(Bitmap.Config.ARGB_8888)
			.build();

		// Only references are copied, so toggling selection here changes the caller's entities
		// too.
		list.addAll(paths);
		// One view per entity is built now, so instantiateItem reuses it instead of inflating.
		views = new ArrayList<View>(list.size());
		for(int i = 0; i < list.size(); i++){
			views.add(LayoutInflater.from(context).inflate(R.layout.image_sub_viewer, null));
		}
		// The adapter is attached only after both lists are filled.
		pager.setAdapter(this);
		pager.setOffscreenPageLimit(OffScreenPageLimitCount);
	}

	public ImageViewAdapter(Context context, ViewPager pager, List<BigImgEntity> paths){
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

		ImageLoader.getInstance().displayImage("file:///" + list.get(position).getData(), imageView, options);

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

	public String getItemPath(int position){
		// Out-of-range positions, negative or too large, return "" instead of throwing.
		return position < 0 || position >= list.size() ? "" : list.get(position).getData();
	}

	@Override
	public void onPhotoTap(View view, float x, float y) {
		// Closes the viewer only when the context is an Activity.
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
			BigImgEntity path = list.get(position);
			path.setSelected(!path.isSelected());
			notifyDataSetChanged();
		}
	}

	/**
	 * 返回被选择的图片
	 * @return
	 */
	public ArrayList<BigImgEntity> getSelectedPaths(){
		// The entities themselves are returned, not copies.
		ArrayList<BigImgEntity> newList = new ArrayList<BigImgEntity>();

		for(BigImgEntity selImgPath : list){
			if(selImgPath.isSelected())
				newList.add(selImgPath);
		}

		return newList;
	}

	/**
	 * 返回所有的图片
	 * @return
	 */
	public ArrayList<BigImgEntity> getPaths(){
		// Returns the adapter's own list, so changing it changes the pager's data; the cast holds
		// because the field is always an ArrayList.
		return (ArrayList<BigImgEntity>) list;
	}


	/**
	 * 获取被选中的图片数量
	 * @return
	 */
	public int getSelectedCount(){

		int count = 0;

		for(BigImgEntity s : list){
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
