/*
 * Picture grid for PickPicActivity that wraps each Image in a BigImgEntity, initially unselected.
 * Selection state comes from the activity's buffer list, which each bind consults to reset the
 * entity's flag and the label's checked look. Tapping a label forwards the image data to the
 * optional OnSelectListener while the buffer is under getImgCount or the item is already selected,
 * and otherwise shows the overflow window. Tapping a cell opens ImageViewer over the full list at
 * that position.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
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

public class DetailPicListAdapter extends
		BaseCusAdapter<BigImgEntity, DetailPicListAdapter.Holder> implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private DisplayImageOptions options;
	private PickPicActivity activity;
	private ImageOverFlowWindow window;

	private OnSelectListener listener;

	public DetailPicListAdapter(PickPicActivity context, GridView gridView,
			List<Image> data) {
		this(context, gridView, data, null);
	}

	public DetailPicListAdapter(PickPicActivity context, GridView gridView,
			List<Image> data, OnSelectListener listener) {
		super(context);
		// Starts from the app's default loader options but skips memory and disk caching and uses
		// Graphic's decoding options.
		options = new DisplayImageOptions.Builder()
				.cloneFrom(AppManager.getInstance().getDefLoaderOp())
				.showImageOnLoading(0).cacheInMemory(false).cacheOnDisk(false)
				.decodingOptions(Graphic.getByOptions())
				.displayer(new SimpleBitmapDisplayer()).build();
		this.activity = context;
		for (Image img : data)
			dataList.add(new BigImgEntity(false, img));
		gridView.setOnItemClickListener(this);
		gridView.setAdapter(this);
		this.listener = listener;
	}

	@Override
	public View getRawView(Context context) {
		View view = LayoutInflater.from(context).inflate(
				R.layout.grid_view_item_photo, null);
		return view;
	}

	@Override
	public Holder initHolder(View convertView) {
		Holder holder = new Holder();
		holder.imageView = (ImageView) convertView
				.findViewById(R.id.image_photo_list_item_image_view);
		holder.textView = (TextView) convertView
				.findViewById(R.id.image_photo_list_item_text_view);
		// The same listener is shared by all labels; onClick reads the row position from the tag
		// written in initView.
		holder.textView.setOnClickListener(this);
		return holder;
	}

	@Override
	public void initView(Holder holder, int position, View child,
			ViewGroup parent, BigImgEntity data) {
		if (data == null)
			data = new BigImgEntity(false, new Image());
		ImageLoader.getInstance().displayImage(
				data.getData() == null ? "" : ("file:///".concat(data
						.getData())), holder.imageView, options);
		boolean isSelected = activity.getBuffList().contains(data.getData());
		data.setSelected(isSelected);
		holder.textView.setSelected(isSelected);
		// Rewritten on each bind so a reused label never keeps a stale position.
		holder.textView.setTag(position);
	}

	@Override
	public void onClick(View v) {
		BigImgEntity bie = getItem((Integer) v.getTag());
		// Selected items pass regardless of the count so they can be unselected; unselected items
		// pass only while the buffer is below the limit, e.g. 3 of 5 passes, 5 of 5 does not.
		if (bie.isSelected()
				|| activity.getBuffList().size() < activity.getImgCount()) {
			if (listener != null)
				listener.onSelectAction(bie.getData());
			notifyDataSetChanged();
		} else {
			if (window == null)
				window = new ImageOverFlowWindow(activity, activity.getImgCount());
			window.showAtTop(activity);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		ImageViewer.startActivity_(activity, position, (ArrayList<BigImgEntity>)dataList, 100, activity.getImgCount());
	}

	/**
	 * 更新选中状态
	 * 
	 * @param positions
	 *            要设为selected的position的数值
	 */
	public void changeSelectState(List<Integer> positions) {
		if (positions != null) {
			// All flags are cleared before the given positions are set; the next bind overwrites
			// them from the buffer list, and an out-of-range position makes get throw.
			for (BigImgEntity big : dataList)
				big.setSelected(false);
			for (int i : positions)
				dataList.get(i).setSelected(true);
			notifyDataSetChanged();
		}
	}

	public ArrayList<BigImgEntity> getDataList() {
		// Hands out the adapter's live list itself.
		return (ArrayList<BigImgEntity>) dataList;
	}

	public ArrayList<BigImgEntity> getSelList() {
		// Builds a new list of flagged entities in grid order.
		ArrayList<BigImgEntity> list = new ArrayList<BigImgEntity>(
				dataList.size());
		for (BigImgEntity i : dataList)
			if (i.isSelected())
				list.add(i);
		return list;
	}

	static class Holder {
		ImageView imageView;
		TextView textView;
	}

}
