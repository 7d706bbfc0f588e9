/*
 * Bottom menu with three actions, modify, resubmit and delete, stacked above a cancel button. The
 * constructor finds the three action buttons by the ids addView sets and passes them to the
 * caller's listener, which tells them apart by id. Cancel is bound to this class and only
 * dismisses. Each button stays reachable by id, so a subclass can hide one after construction.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class ManageDetWindow extends BaseWindow implements View.OnClickListener {
	
	
	public ManageDetWindow(Context context, View.OnClickListener listener) {
		super(context);
		View windowLayout = getContentView();
		windowLayout.findViewById(R.id.manager_mod_id).setOnClickListener(listener);
		windowLayout.findViewById(R.id.manager_resubmit_id).setOnClickListener(listener);
		windowLayout.findViewById(R.id.manager_del_id).setOnClickListener(listener);
	}

	@Override
	public void addView(Context context, LinearLayout rootLayout) {
		// A float scale from getPadding2. Every margin and padding is cast to int and truncated,
		// so 1.5 * 25 = 37.5 gives 37.
		final float dis = AppManager.getInstance().getPadding2();
		rootLayout.setGravity(Gravity.BOTTOM);
		
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Only the first button gets the 20-unit top margin, and only the last gets the 25-unit
		// bottom margin. Inner edges get 5 units each, so neighbouring buttons sit 10 units apart.
		tvParams.setMargins((int)(dis * 15), (int)(dis * 20), (int)(dis * 15), (int)(dis * 5));
		
		LinearLayout.LayoutParams tvUpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvUpParams.setMargins((int)(dis * 15), (int)(dis * 5), (int)(dis * 15), (int)(dis * 5));
		
		LinearLayout.LayoutParams tvMidParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvMidParams.setMargins((int)(dis * 15), (int)(dis * 5), (int)(dis * 15), (int)(dis * 5));
		
		LinearLayout.LayoutParams tvBottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvBottomParams.setMargins((int)(dis * 15), (int)(dis * 5), (int)(dis * 15), (int)(dis * 25));
		
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setOrientation(LinearLayout.VERTICAL);
		rlayout.setBackgroundColor(Color.WHITE);
		rlayout.setPadding((int)(dis * 10), (int)(dis * 10), (int)(dis * 10), (int)(dis * 10));
		
		
		// The variable names do not follow position: firstText is modify, upText is resubmit and
		// midText is delete.
		TextView firstText = new TextView(context);
		firstText.setId(R.id.manager_mod_id);
		firstText.setGravity(Gravity.CENTER);
		firstText.setTextColor(Color.WHITE);
		firstText.setText(R.string.manager_mod);
		firstText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		firstText.setBackgroundResource(R.drawable.btn_bg_style2);
		
		TextView upText = new TextView(context);
		upText.setId(R.id.manager_resubmit_id);
		upText.setGravity(Gravity.CENTER);
		upText.setTextColor(Color.WHITE);
		upText.setText(R.string.manager_resubmit);
		upText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		upText.setBackgroundResource(R.drawable.btn_bg_style2);
		
		TextView midText = new TextView(context);
		midText.setId(R.id.manager_del_id);
		midText.setGravity(Gravity.CENTER);
		midText.setTextColor(Color.WHITE);
		midText.setText(R.string.del);
		midText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		midText.setBackgroundResource(R.drawable.btn_bg_style2);
		
		TextView bottomText = new TextView(context);
		bottomText.setId(R.id.common_cancel_id);
		bottomText.setGravity(Gravity.CENTER);
		bottomText.setTextColor(Color.WHITE);
		bottomText.setText(R.string.check_cancel);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		bottomText.setBackgroundResource(R.drawable.btn_bg_style1);
		bottomText.setOnClickListener(this);
		
		rlayout.addView(firstText, tvParams);
		rlayout.addView(upText, tvUpParams);
		rlayout.addView(midText, tvMidParams);
		// The add order sets the vertical order: modify, resubmit, delete, cancel.
		rlayout.addView(bottomText, tvBottomParams);
		rootLayout.addView(rlayout);
	}


	@Override
	public void onClick(View v) {
		// Only the cancel id is handled here; the action buttons never reach this method because
		// their listener is the caller's.
		switch (v.getId()) {
		case R.id.common_cancel_id:
			dismiss();
			break;
		}
	}
}
