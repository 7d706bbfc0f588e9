/*
 * Bottom panel showing a block of login help text above one button that closes it. All content
 * comes from resources: addView builds the views and onClick only dismisses.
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

public class LoginHelpWindow extends BaseWindow implements  View.OnClickListener {
	
	public LoginHelpWindow(Context context) {
		super(context);
	}

	@Override
	public void addView(Context context, LinearLayout rootLayout) {
		int pad = AppManager.getInstance().getPadding();
		rootLayout.setGravity(Gravity.BOTTOM);
		
		LinearLayout.LayoutParams tvHelpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvHelpParams.setMargins(pad * 15, pad * 20, pad * 15, pad * 20);
		
		LinearLayout.LayoutParams tvHelpBtnParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvHelpBtnParams.setMargins(pad * 15, pad * 20, pad * 15, pad * 20);
		
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setOrientation(LinearLayout.VERTICAL);
		rlayout.setBackgroundColor(Color.WHITE);
		rlayout.setPadding(pad * 10, pad * 10, pad * 10, pad * 10);
		
		TextView textView = new TextView(context);
		
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		// Line spacing is the line height times 1.2 plus pad px. For example, pad 2 on a 40 px
		// line gives 50 px.
		textView.setLineSpacing(pad, 1.2f);
		textView.setTextColor(context.getResources().getColor(R.color.help_window_text_color));
		// The leading spaces indent the first line of the paragraph.
		textView.setText("       " + context.getString(R.string.text_login_help_text));
		
		
		TextView textBtn = new TextView(context);
		textBtn.setGravity(Gravity.CENTER);
		textBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textBtn.setBackgroundResource(R.drawable.btn_bg_style1);
		textBtn.setTextColor(Color.WHITE);
		textBtn.setText(context.getString(R.string.text_login_help_btn_text));
		// This is the only clickable view, so onClick dismisses without checking which view was
		// clicked.
		textBtn.setOnClickListener(this);
		
		rlayout.addView(textView, tvHelpParams);
		rlayout.addView(textBtn, tvHelpBtnParams);
		rootLayout.addView(rlayout);
	}


	@Override
	public void onClick(View v) {
		dismiss();
	}
}
