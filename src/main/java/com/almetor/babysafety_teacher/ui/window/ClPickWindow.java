/*
 * Full-screen class picker: a three-column grid over a translucent backdrop, filled by
 * ClGridAdapter once start() is called. When the adapter reports its item count through
 * onActualCount and it exceeds SHRINK_COUNT, a toggle row is appended under the grid that switches
 * it between SHRINK_COUNT items and all items. Tapping a cell dismisses the window, reports the
 * chosen ClassInfo to the listener and records the position in the adapter.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.ui.widget.DraCentTextView;

/**
 * 选择班级的弹窗
 */
@Deprecated
public class ClPickWindow extends PopupWindow implements View.OnClickListener, ClGridAdapter.OnActualCountListener,AdapterView.OnItemClickListener {

	/**
	 * Number of cells kept when collapsed, three full rows of the three columns.
	 */
	public static final int SHRINK_COUNT=9;
	
	private OnClPickedListener pickedListener;

	private ClGridAdapter adapter;
	private LinearLayout linearLayout;
	
	public ClPickWindow(Context context,OnClPickedListener listener) {
		super(context);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		this.pickedListener=listener;
		
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
		GridView gridView = new GridView(context);
		gridView.setNumColumns(3);
		gridView.setHorizontalSpacing(0);
		gridView.setVerticalSpacing(0);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setBackgroundColor(Color.WHITE);
		gridView.setOnItemClickListener(this);
		gridView.setPadding(0, 0, 0, 0);
		gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));

		linearLayout.addView(gridView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		setContentView(linearLayout);

		// The adapter receives this window as its count listener, which is how onActualCount
		// reaches the toggle logic.
		adapter = new ClGridAdapter(context, this);
		gridView.setAdapter(adapter);
		adapter.start();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.common_id: {
				// Selected means the grid is collapsed: a selected row expands, an unselected one
				// shrinks, and the state is flipped afterwards.
				if (v.isSelected()) {
					adapter.expand();
				} else {
					adapter.shrink(SHRINK_COUNT);
				}
				v.setSelected(!v.isSelected());
			}
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		dismiss();
		// The item is read and the listener called before setCurrentPosition, so the listener runs
		// before the adapter records the new position.
		if(pickedListener!=null)  pickedListener.onPick(adapter.getItem(position));
		adapter.setCurrentPosition(position);
	}

	@Override
	public void onActualCount(int total) {
		// With SHRINK_COUNT or fewer classes no toggle row is added.
		if (total > SHRINK_COUNT) {
			int padding = AppManager.getInstance().getPadding();
			Drawable drawable = getContentView().getContext().getResources().getDrawable(R.drawable.class_pick_bottom_text);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			TextView bottomTx = new DraCentTextView(getContentView().getContext());
			bottomTx.setBackgroundColor(Color.WHITE);
			bottomTx.setText("");
			bottomTx.setGravity(Gravity.CENTER_HORIZONTAL);
			bottomTx.setId(R.id.common_id);
			bottomTx.setCompoundDrawables(drawable, null, null, null);
			bottomTx.setOnClickListener(this);
			bottomTx.setCompoundDrawablePadding(1);
			bottomTx.setPadding(0, padding * 8, 0, padding * 8);
			bottomTx.setSelected(false);
			bottomTx.setBackgroundDrawable(getContentView().getResources().getDrawable(R.drawable.class_bg_selector));
			linearLayout.addView(bottomTx, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			// The synthetic click runs onClick with the row unselected, so the grid starts
			// collapsed to nine items and the row becomes selected.
			bottomTx.performClick();
		}
	}

	/**
	 * 选择班级时回调
	 */
	public interface OnClPickedListener {
		void onPick(ClassInfo info);
	}

}
