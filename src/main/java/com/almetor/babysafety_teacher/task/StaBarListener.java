/*
 * Sets a status row in the current Activity's layout from a status code when constructed, and
 * keeps nothing afterwards. Code 1 shows the row with one color, text and point icon, and 2 shows
 * it with the other set. Code 3 hides the row and removes the icon; any other value leaves the
 * views as they are.
 */
package com.almetor.babysafety_teacher.task;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;

public class StaBarListener {

	public StaBarListener(Activity context, int status) {
		View containView = context.findViewById(R.id.check_contain);
		TextView textView = (TextView) context.findViewById(R.id.check_status);
		// Layouts that lack either view are skipped silently.
		if (containView == null || textView == null) {
			return;
		}
		switch (status) {
		case 1:
			containView.setVisibility(View.VISIBLE);
			textView.setTextColor(context.getResources().getColor(
					R.color.authstr_color));
			textView.setText(context.getResources().getString(R.string.authstr));
			Drawable drawable = context.getResources().getDrawable(
					R.drawable.authstr_point);
			// setCompoundDrawables needs explicit bounds, so the icon is sized to its minimum
			// dimensions.
			drawable.setBounds(0,0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
			textView.setCompoundDrawables(drawable, null, null, null);
			break;
		case 2:
			containView.setVisibility(View.VISIBLE);
			textView.setTextColor(context.getResources().getColor(
					R.color.no_pass_color));
			textView.setText(context.getResources().getString(R.string.no_pass));
			Drawable htdrawable = context.getResources().getDrawable(
					R.drawable.no_pass_point);
			htdrawable.setBounds(0,0,htdrawable.getMinimumWidth(),htdrawable.getMinimumHeight());
			textView.setCompoundDrawables(htdrawable, null, null, null);
			break;
		case 3:
			containView.setVisibility(View.GONE);
			// Hiding also removes the left icon, while the text and color from an earlier call
			// stay in place.
			textView.setCompoundDrawables(null, null, null, null);
			break;
		}
	}

}
