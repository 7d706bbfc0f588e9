/*
 * Lists the photo folders passed in, one row each with cover thumbnail, name and image count, and
 * opens PickPicActivity for the tapped folder. The constructor fills the list and installs the
 * adapter and its click handler on the ListView, so creating it is enough to show the data. Row
 * views are built in code by getView, and initHolder finds their children through the same ids
 * that getView assigns.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ImageFolders;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.image.PickPicActivity;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.List;

public class PhotoFoldersAdapter extends BaseCusAdapter<ImageFolders, PhotoFoldersAdapter.Holder> implements OnItemClickListener {
	
	/**
	 * Kept as the concrete activity because the click handler needs its paths cache and image
	 * limit.
	 */
	private PhotoFoldersActivity activity;
	
	private DisplayImageOptions options;
	
	private Drawable drawable;
	
	static class Holder {
		ImageView cover;
		TextView folderName;
		TextView count;
	}
	
	public PhotoFoldersAdapter(PhotoFoldersActivity context, ListView listView, List<ImageFolders> list) {
		super(context);
		this.activity = context;
		dataList.addAll(list);
		listView.setOnItemClickListener(this);
		listView.setAdapter(this);
		drawable = context.getResources().getDrawable(R.drawable.forward_icon);
		// setCompoundDrawables draws nothing without bounds, so the arrow is sized to its
		// intrinsic minimum here.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		// Starts from the app's default loader options, then uses no loading placeholder, no
		// memory or disk caching, and decoding options from Graphic.
		options = new DisplayImageOptions.Builder().cloneFrom(AppManager.getInstance().getDefLoaderOp()).showImageOnLoading(0).cacheInMemory(false).cacheOnDisk(false).decodingOptions(Graphic.getByOptions()).build();
	}

	@Override
	public View getRawView(Context context) {
		return getView(context);
	}
	
	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		holder.cover = (ImageView) view.findViewById(R.id.image_folder_cover_id);
		holder.folderName = (TextView) view.findViewById(R.id.image_folder_folder_name_id);
		holder.count = (TextView) view.findViewById(R.id.image_folder_folder_count_id);
		return holder;
	}
	
	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent, ImageFolders t) {
		if (holder == null) {
			holder = new Holder();
		}
		ImageLoader.getInstance().displayImage(t.getCoverImage().getData() == null ? "" : "file:///".concat(t.getCoverImage().getData()), holder.cover, options);
		holder.folderName.setText(t.getName() == null ? "" : t.getName());
		int count = t.getImageCount();
		// The count is shown in parentheses, e.g. 12 images shows "(12)".
		holder.count.setText(String.format("(%d)", count));
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// Passes the folder's name and id together with the activity's cached paths and image
		// limit.
		PickPicActivity.startActivity_(activity, activity.getPathsCache(), getItem(position).getName(), getItem(position).getFolderID(), activity.getImgCount());
	}
	
	private View getView(Context context) {
		// Every size in the row is a multiple of this unit: an 80-unit square cover with a 5-unit
		// right margin, and a 10-unit right padding for the arrow.
		int padding = AppManager.getInstance().getPadding();
		LayoutParams coveLayout = new LayoutParams(padding * 80, padding * 80);
		coveLayout.rightMargin = padding * 5;
		
		LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
		LayoutParams endParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		
		LinearLayout layout = new LinearLayout(context);
		layout.setId(R.id.image_folder_sub_layout);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		
		ImageView cover = new ImageView(context);
		// These ids must match the lookups in initHolder, or the holder fields come back null.
		cover.setId(R.id.image_folder_cover_id);
		cover.setScaleType(ScaleType.CENTER_CROP);
		
		TextView folderName = new TextView(context);
		folderName.getPaint().setFakeBoldText(true);
		folderName.setId(R.id.image_folder_folder_name_id);
		folderName.setGravity(Gravity.CENTER);
		folderName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		folderName.setTextColor(Color.BLACK);
		
		TextView count = new TextView(context);
		count.setId(R.id.image_folder_folder_count_id);
		count.setGravity(Gravity.CENTER);
		
		count.setTextColor(context.getResources().getColor(R.color.gray_text_color));
		
		// A text-less view that fills the remaining width and pins the forward arrow to the right
		// edge.
		TextView textView = new TextView(context);
		textView.setPadding(0, 0, padding * 10, 0);
		textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
		textView.setTextColor(Color.LTGRAY);
		textView.setCompoundDrawables(null, null, drawable, null);
		
		layout.addView(cover, coveLayout);
		layout.addView(folderName, subParams);
		layout.addView(count, subParams);
		layout.addView(textView, endParams);
		
		return layout;
	}

}
