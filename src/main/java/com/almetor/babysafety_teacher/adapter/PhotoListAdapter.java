/*
 * Shows local images in a grid for picking. Each image is wrapped in a BigImgEntity that starts
 * unselected. What counts as selected is the activity's buffer list of paths: initView copies
 * membership in that list into each entity's flag and the checkbox text view. Tapping that text
 * view either reports the path to the OnSelectListener or, when the activity's image limit is
 * already reached, shows an overflow window. Tapping the image opens ImageViewer at that position.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnSelectListener;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.BigImgEntity;
import com.almetor.babysafety_teacher.bean.Image;
import com.almetor.babysafety_teacher.ui.image.ImageViewer;
import com.almetor.babysafety_teacher.ui.image.PickPicActivity;
import com.almetor.babysafety_teacher.ui.window.ImageOverFlowWindow;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择适配器
 */
public class PhotoListAdapter extends BaseCusAdapter<BigImgEntity, PhotoListAdapter.Holder> implements OnItemClickListener, OnClickListener {
	
	private PickPicActivity activity;
	
	/**
	 * May be null through the three-argument constructor. Taps on the checkbox then only redraw.
	 */
	private OnSelectListener listener;
	
	private ImageOverFlowWindow window;

	private DisplayImageOptions options = new DisplayImageOptions.Builder()
	.cloneFrom(AppManager.getInstance().getDefLoaderOp())
	.showImageOnLoading(0)
	.cacheInMemory(false)
	.cacheOnDisk(false)
	.decodingOptions(Graphic.getByOptions())
	.displayer(new SimpleBitmapDisplayer())
	.build();
	
	static class Holder {
		ImageView imageView;
		TextView textView;
	}

	public PhotoListAdapter(PickPicActivity context, GridView gridView, List<Image> list) {
		this(context, gridView, list, null);
	}
	
	public PhotoListAdapter(PickPicActivity context, GridView gridView, List<Image> list, OnSelectListener listener) {
		super(context);
		this.activity = context;
		
		for (Image image : list) {
			dataList.add(new BigImgEntity(false, image));
		}
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(this);
		this.listener = listener;
	}

	@Override
	public View getRawView(Context context) {
		return LayoutInflater.from(context).inflate(R.layout.grid_view_item_photo, null);
	}
	
	/**
	 * Marks exactly the given indices as selected and clears the rest. A null list changes
	 * nothing, and an out-of-range index throws. The next initView overwrites these flags from the
	 * activity's buffer list.
	 */
	public void changeSelectState(List<Integer> list) {
		if (list != null) {
			for (BigImgEntity item : dataList) {
				item.setSelected(false);
			}
			for (int i : list) {
				dataList.get(i).setSelected(true);
			}
			notifyDataSetChanged();
		}
	}

	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		holder.imageView = (ImageView) view.findViewById(R.id.image_photo_list_item_image_view);
		holder.textView = (TextView) view.findViewById(R.id.image_photo_list_item_text_view);
		// One click handler serves every checkbox. The row position travels in the view's tag, set
		// in initView.
		holder.textView.setOnClickListener(this);
		return holder;
	}
	
	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent, BigImgEntity t) {
		
		if (t == null) {
			t = new BigImgEntity(false, new Image());
		}
		ImageLoader.getInstance().displayImage(t.getData() == null ? "" : "file:///".concat(t.getData()), holder.imageView, options);
		// Selection is looked up by image path in the activity's list, so the flag survives view
		// recycling.
		boolean b = activity.getBuffList().contains(t.getData());
		t.setSelected(b);
		holder.textView.setSelected(b);
		holder.textView.setTag(position);
	}
	
	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag();
		BigImgEntity localImage = getItem(position);
		// Only a new selection is blocked at the limit, e.g. with a limit of 9 and 9 buffered
		// paths. Deselecting an already selected image still goes through. The window is created
		// once and reused.
		if (!localImage.isSelected() && activity.getBuffList().size() >= activity.getImgCount()) {
			if (window == null) {
				window = new ImageOverFlowWindow(activity, activity.getImgCount());
			}
			window.showAtTop(activity);
		} else {
			
			if (listener != null) {
				listener.onSelectAction(localImage.getData());
			} 
			notifyDataSetChanged();
		}
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Hands over the live data list and the activity's image limit along with the tapped
		// position.
		ImageViewer.startActivity_(activity, position, (ArrayList<BigImgEntity>) dataList, 100, activity.getImgCount());
	}

	/**
	 * Returns the adapter's own list rather than a copy; the cast requires dataList to be an
	 * ArrayList.
	 */
	public ArrayList<BigImgEntity> getDataList() {
		return (ArrayList<BigImgEntity>) dataList;
	}
	
	public ArrayList<BigImgEntity> getSelList() {
		// Sized for the worst case where every image is selected. The order follows the grid.
		ArrayList<BigImgEntity> assetImageData = new ArrayList<BigImgEntity>(dataList.size());
		
		for (BigImgEntity assetImage : dataList) {
			if(assetImage.isSelected()) {
				assetImageData.add(assetImage);
			}
		}
		
		return assetImageData;
	}
	
}
