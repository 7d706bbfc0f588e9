/*
 * Builds a bottom-aligned white information panel with a title, an explanatory message and one
 * button, and closes itself when that button is tapped. Every size is a multiple of the AppManager
 * padding unit. The children stack as title, message, button.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class TianYiRegisterWindow extends BaseWindow implements OnClickListener {
	/**
	 * Holds the message view created in addView.
	 */
	private TextView mTvMessage;

	public TianYiRegisterWindow(Context context) {
		super(context);
	}

	@Override
	public void onClick(View v) {
		// The button is the only view given this listener, so any call here closes the window.
		dismiss();
	}

	@Override
	public void addView(Context context, LinearLayout parentView) {
		int padding = AppManager.getInstance().getPadding();
		// LayoutParams
		parentView.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(padding * 15, padding * 20, padding * 15,
				padding * 20);

		LinearLayout.LayoutParams textBtnParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textBtnParams.setMargins(padding * 15, padding * 20, padding * 15,
				padding * 20);

		LinearLayout.LayoutParams textTitleParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The title has no bottom margin, so the only gap above the message is the message's own
		// 20-unit top margin (40 with a unit of 2).
		textTitleParams.setMargins(padding * 15, padding * 20, padding * 15, 0);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(padding * 10, padding * 10, padding * 10,
				padding * 10);

		mTvMessage = new TextView(context);
		mTvMessage.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mTvMessage.setLineSpacing(padding, 1.2f);
		mTvMessage.setTextColor(context.getResources().getColor(
				R.color.help_window_text_color));
		// The leading spaces indent the first line of the message paragraph.
		mTvMessage.setText("       "
				+ context.getString(R.string.tianyi_account_prompt));

		TextView textBtn = new TextView(context);
		textBtn.setGravity(Gravity.CENTER);
		textBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		textBtn.setBackgroundResource(R.drawable.btn_bg_style1);
		textBtn.setTextColor(Color.WHITE);
		textBtn.setText(context.getString(R.string.text_login_help_btn_text));
		textBtn.setOnClickListener(this);
		// 标题
		TextView textTitle = new TextView(context);
		// Without a unit argument, setTextSize treats 20 as scaled pixels, the same unit the other
		// texts set explicitly.
		textTitle.setTextSize(20);
		textTitle.setTextColor(Color.BLACK);
		textTitle.setGravity(Gravity.CENTER);
		textTitle.setText(context.getString(R.string.tianyi_register_account));

		linearLayout.addView(textTitle, textTitleParams);
		linearLayout.addView(mTvMessage, textParams);
		linearLayout.addView(textBtn, textBtnParams);

		parentView.addView(linearLayout);
	}

}
