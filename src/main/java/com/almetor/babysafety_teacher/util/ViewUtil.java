/*
 * Builds clickable tiles that show an icon above a label, and reads the size of the default
 * display in pixels. All spacing in a tile is a multiple of the padding unit from AppManager, so
 * the tiles grow or shrink with that unit.
 */
package com.almetor.babysafety_teacher.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class ViewUtil {
	public static View getModuleView(Context context, int id, String name, int drawableId, View.OnClickListener onClickListener) {

		int padding = AppManager.getInstance().getPadding() * 15;
		Drawable drawable = context.getResources().getDrawable(drawableId);
		// setCompoundDrawables draws the icon at the drawable's own bounds, so the bounds must be
		// set to its minimum size here; without them the icon has zero size and does not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

		TextView textView = new TextView(context);
		textView.setPadding(padding, padding, padding, padding);
		textView.setGravity(Gravity.CENTER);
		textView.setText(name);
		textView.setId(id);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setCompoundDrawablePadding(AppManager.getInstance().getPadding() * 10);
		textView.setTextColor(context.getResources().getColor(R.color.gray_text_color));
		textView.setCompoundDrawables(null, drawable, null, null);
		textView.setOnClickListener(onClickListener);

		return textView;
	}
	
	/**
	 * Asks the context's window manager for the metrics of the default display and returns its
	 * width in pixels.
	 */
	public static int getWidth(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.widthPixels;
		
	}
	
	/**
	 * Does the same lookup as getWidth but returns the height in pixels.
	 */
	public static int getHeight(Context context) {

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		DisplayMetrics dm = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(dm);
		return dm.heightPixels;
		
	}
}
