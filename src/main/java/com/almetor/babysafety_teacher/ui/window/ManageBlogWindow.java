/*
 * Bottom menu with two blog actions, modify and resubmit, above a cancel button. The constructor
 * finds both action buttons by the ids addView assigns and hands them to the caller's listener.
 * Cancel is handled here and only dismisses. Closing the menu after an action is left to the
 * caller, because this class never receives those clicks.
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

public class ManageBlogWindow extends BaseWindow implements View.OnClickListener {
	
	
	public ManageBlogWindow(Context context, View.OnClickListener listener) {
		super(context);
		View windowLayout = getContentView();
		windowLayout.findViewById(R.id.manager_mod_id).setOnClickListener(listener);
		windowLayout.findViewById(R.id.manager_resubmit_id).setOnClickListener(listener);
	}

	@Override
	public void addView(Context context, LinearLayout rootLayout) {
		// A float scale, unlike the int padding in the other windows. Each margin is cast to int,
		// which truncates: with 1.5, the side margin 15*1.5 = 22.5 becomes 22.
		final float dis = AppManager.getInstance().getPadding2();
		rootLayout.setGravity(Gravity.BOTTOM);
		
		LinearLayout.LayoutParams tvUpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvUpParams.setMargins((int)(dis * 15), (int)(dis * 20), (int)(dis * 15), (int)(dis * 5));
		
		LinearLayout.LayoutParams tvMidParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvMidParams.setMargins((int)(dis * 15), (int)(dis * 5), (int)(dis * 15), (int)(dis * 5));
		
		LinearLayout.LayoutParams tvBottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The bottom margin of 25 units leaves space under cancel, the last button.
		tvBottomParams.setMargins((int)(dis * 15), (int)(dis * 5), (int)(dis * 15), (int)(dis * 25));
		
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setOrientation(LinearLayout.VERTICAL);
		rlayout.setBackgroundColor(Color.WHITE);
		rlayout.setPadding((int)(dis * 10), (int)(dis * 10), (int)(dis * 10), (int)(dis * 10));
		
		
		TextView upText = new TextView(context);
		upText.setId(R.id.manager_mod_id);
		upText.setGravity(Gravity.CENTER);
		upText.setTextColor(Color.WHITE);
		upText.setText(R.string.manager_mod);
		upText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		upText.setBackgroundResource(R.drawable.btn_bg_style2);
		
		
		TextView midText = new TextView(context);
		midText.setId(R.id.manager_resubmit_id);
		midText.setGravity(Gravity.CENTER);
		midText.setTextColor(Color.WHITE);
		midText.setText(R.string.manager_resubmit);
		midText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		midText.setBackgroundResource(R.drawable.btn_bg_style2);
		
		TextView bottomText = new TextView(context);
		bottomText.setId(R.id.common_cancel_id);
		bottomText.setGravity(Gravity.CENTER);
		bottomText.setTextColor(Color.WHITE);
		bottomText.setText(R.string.text_cancel);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		bottomText.setBackgroundResource(R.drawable.btn_bg_style1);
		// Only cancel listens to this class; the action buttons get their listener in the
		// constructor.
		bottomText.setOnClickListener(this);
		
		rlayout.addView(upText, tvUpParams);
		rlayout.addView(midText, tvMidParams);
		rlayout.addView(bottomText, tvBottomParams);
		rootLayout.addView(rlayout);
	}


	@Override
	public void onClick(View v) {
		// Switching on the id means that any other view sharing this listener is ignored.
		switch (v.getId()) {
		case R.id.common_cancel_id:
			dismiss();
			break;
		}
	}
}
