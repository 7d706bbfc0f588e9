/*
 * Builds a bottom-aligned confirmation panel with a message line above two stacked buttons, yes
 * over no. The constructor looks up both buttons by the ids that addView assigns, so the base
 * window must run addView before the constructor body runs. Both buttons get the same caller
 * listener, which tells them apart by view id. The setters change text, size and visibility later,
 * and they need addView to have run first.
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

public class CommonConfirmWindow extends BaseWindow {

	public CommonConfirmWindow(Context context, View.OnClickListener listener) {
		super(context);
		View windowLayout = getContentView();
		windowLayout.findViewById(R.id.common_confirm_window_yes).setOnClickListener(listener);
		windowLayout.findViewById(R.id.common_confirm_window_no).setOnClickListener(listener);
	}
	
	/**
	 * Filled by addView. These fields have no initializer because a field initializer runs after
	 * the superclass constructor and would reset a view already built there.
	 */
	private TextView mBtnYes;
	private TextView mBtnNo;
	private TextView mMsgText;
	
	@Override
	public void addView(Context context, LinearLayout rootLayout) {
		rootLayout.setGravity(Gravity.BOTTOM);
		// Every margin below is a multiple of this padding. With pad 2 the message gets 30, 40, 30
		// and 60 px, so it sits well above the buttons.
		final int pad = AppManager.getInstance().getPadding();
		
		LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvParams.setMargins(pad * 15, pad * 20, pad * 15, pad * 30);
		
		LinearLayout.LayoutParams tvCancelParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvCancelParams.setMargins(pad * 15, pad * 10, pad * 15, pad * 5);
		
		LinearLayout.LayoutParams tvConfirmParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvConfirmParams.setMargins(pad * 15, pad * 5, pad * 15, pad * 5);
	
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setOrientation(LinearLayout.VERTICAL);
		rlayout.setBackgroundColor(Color.WHITE);
		rlayout.setPadding(pad * 10, pad * 10, pad * 10, pad * 10);
		
		
		mMsgText = new TextView(context);
		mMsgText.setGravity(Gravity.CENTER);
		mMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		mMsgText.setTextColor(Color.BLACK);
		
		mBtnYes = new TextView(context);
		mBtnYes.setGravity(Gravity.CENTER);
		mBtnYes.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mBtnYes.setBackgroundResource(R.drawable.btn_bg_style2);
		mBtnYes.setTextColor(Color.WHITE);
		mBtnYes.setId(R.id.common_confirm_window_yes);
		
		mBtnNo = new TextView(context);
		mBtnNo.setGravity(Gravity.CENTER);
		mBtnNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mBtnNo.setBackgroundResource(R.drawable.btn_bg_style1);
		mBtnNo.setTextColor(Color.WHITE);
		mBtnNo.setId(R.id.common_confirm_window_no);
		
	
		rlayout.addView(mMsgText, tvParams);
		// Yes is added before no, so the confirm button is drawn above cancel.
		rlayout.addView(mBtnYes, tvConfirmParams);
		rlayout.addView(mBtnNo, tvCancelParams);
		rootLayout.addView(rlayout);
	}
	
	public void setButtonYesText(String yesBtnText) {
		mBtnYes.setText(yesBtnText);
	}
	
	public void setButtonNoText(String noBtnText) {
		mBtnNo.setText(noBtnText);
	}
	
	public void setTopTipsText(String tipsString) {
		mMsgText.setText(tipsString);
	}
	
	public void setTipsTextSize(int textSize) {
		mMsgText.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
	}
	
	public void setTitleVisible(boolean visible) {
		// GONE, unlike INVISIBLE, frees the space the message used, so the buttons move up.
		mMsgText.setVisibility(visible ? View.VISIBLE : View.GONE);
	}
}
