/*
 * Builds the popup shown when an account is already logged in: a white panel pinned to the bottom,
 * holding a centered message, a resume-login button and a cancel button. BaseWindow's constructor
 * calls addView to create these views, so by the time this constructor body runs both buttons
 * exist and can be found by id. Both clicks go to the caller's listener, which tells them apart by
 * id; this class itself dismisses on neither.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class AlreadyLoginWindow extends BaseWindow {

	public AlreadyLoginWindow(Context context,View.OnClickListener listener) {
		super(context);
		getContentView().findViewById(R.id.text_already_login_yes_id).setOnClickListener(listener);
		getContentView().findViewById(R.id.text_already_login_no_id).setOnClickListener(listener);
	}

	@Override
	public void addView(Context context, LinearLayout parent) {
		// Every margin and padding is a multiple of the app-wide padding unit, e.g. a unit of 2 px
		// gives 30 px side margins, 40 px gaps above and below the message and 20 px panel
		// padding.
		int padding=AppManager.getInstance().getPadding();
		// Bottom gravity places the panel at the bottom of the full-screen transparent root.
		parent.setGravity(Gravity.BOTTOM);
		LayoutParams lp=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp.setMargins(15 * padding, 20 * padding, 15 * padding, 20*padding);
		LayoutParams lp2=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp2.setMargins(15 * padding, 20 * padding, 15 * padding, 5*padding);
		LayoutParams lp3=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		lp3.setMargins(15 * padding, 20 * padding, 15 * padding, 20*padding);

		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(padding * 10, padding * 10, padding * 10, padding * 10);

		TextView tx = new TextView(context);
		tx.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		tx.setLineSpacing(padding, 1.2f);
		tx.setTextColor(context.getResources().getColor(R.color.help_window_text_color));
		tx.setText(context.getString(R.string.text_this_account_already_login));
		tx.setGravity(Gravity.CENTER);

		TextView txBtn = new TextView(context);
		txBtn.setGravity(Gravity.CENTER);
		// buttonTextSize is initialized in BaseWindow, so it already holds its value here even
		// though this runs inside the base constructor.
		txBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		txBtn.setBackgroundResource(R.drawable.btn_bg_style2);
		txBtn.setTextColor(Color.WHITE);
		txBtn.setText(context.getString(R.string.text_resume_login));
		// These ids are what the constructor uses to find the buttons and attach the listener.
		txBtn.setId(R.id.text_already_login_yes_id);

		TextView txCancelBtn = new TextView(context);
		txCancelBtn.setGravity(Gravity.CENTER);
		txCancelBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		txCancelBtn.setBackgroundResource(R.drawable.btn_bg_style1);
		txCancelBtn.setTextColor(Color.WHITE);
		txCancelBtn.setText(context.getString(R.string.text_cancel));
		txCancelBtn.setId(R.id.text_already_login_no_id);

		linearLayout.addView(tx, lp);
		linearLayout.addView(txBtn, lp2);
		linearLayout.addView(txCancelBtn, lp3);

		parent.addView(linearLayout);
	}

}
