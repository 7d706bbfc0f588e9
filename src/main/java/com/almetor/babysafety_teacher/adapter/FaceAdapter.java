/*
 * Shows one page of chat faces as tappable TextViews that carry only a left drawable, and reports
 * each tap through an optional listener. The names passed to the constructor are copied into the
 * base adapter's dataList. initHolder wires every cell to this adapter as its click listener, and
 * initView stores the cell's position as a tag. onClick reads that tag back to find the item and
 * tells whether the last cell was tapped.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;

import java.util.List;

public  class FaceAdapter extends BaseCusAdapter<String, FaceAdapter.Holder> implements View.OnClickListener {
	
	public interface OnFaceItemClickListener{
		public void onClick(boolean isLast, String faceIdName);
	}
	
	private OnFaceItemClickListener listener;
	
	public FaceAdapter(Context context, List<String> faceIdNameList) {
		this(context, faceIdNameList, null);
	}
	
	public FaceAdapter(Context context, List<String> faceIdNameList, OnFaceItemClickListener listener) {
		super(context);
		this.listener = listener;
		dataList.addAll(faceIdNameList);
	}
	
	@Override
	public View getRawView(Context context) {
		return new TextView(context);
	}
	
	@Override
	public Holder initHolder(View view) {
		Holder holder = new Holder();
		holder.textView = (TextView) view;
		// A zero text size leaves only the compound drawable visible in the cell.
		holder.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 0);
		// One listener serves all cells, so the tapped position has to come from the view's tag
		// rather than from a per-cell closure.
		holder.textView.setOnClickListener(this);
		return holder;
	}
	
	@Override
	public void initView(Holder holder, int position, View convertView, ViewGroup parent, String faceIdName) {
		// The tag is rewritten on every bind, so a reused view always reports the position it
		// currently shows.
		holder.textView.setTag(R.id.common_id, position);
		// The last cell always shows smile_999 whatever its name is. Every other cell looks up a
		// drawable whose resource name equals the face name, for example "smile_005".
		int resId = position == getCount() - 1 ? R.drawable.smile_999 : context.getResources().getIdentifier(faceIdName, "drawable", context.getPackageName());
		Drawable drawable = context.getResources().getDrawable(resId);
		if (drawable != null) {
			// setCompoundDrawables uses the drawable's own bounds, so they are set to its minimum
			// size here or the drawable would not be drawn at a usable size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
		}
		holder.textView.setCompoundDrawables(drawable, null, null, null);
	}

	@Override
	public void onClick(View v) {
		int position = (Integer) v.getTag(R.id.common_id);
		if (this.listener != null) {
			// With 21 items, only position 20 reports isLast as true; the name at that position is
			// still passed along.
			this.listener.onClick(position == getCount() - 1, getItem(position));
		}
	}
	
	public class Holder {
		
		TextView textView;
		
	}
	
}
