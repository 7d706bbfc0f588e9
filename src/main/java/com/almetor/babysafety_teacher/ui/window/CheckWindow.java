/*
 * Bottom review popup with pass, reject and delete buttons plus a cancel button. BaseWindow builds
 * the views through addView, then the constructor wires the first three buttons to the caller's
 * listener by id, while cancel is handled here and only dismisses. setDelVisible shows or hides
 * the delete button after construction.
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

/**
 * 审核弹窗：通过、不通过、删除
 */
public class CheckWindow extends BaseWindow implements View.OnClickListener {

	public CheckWindow(Context context, View.OnClickListener listener) {

		super(context);
		getContentView().findViewById(R.id.pass_id).setOnClickListener(listener);
		getContentView().findViewById(R.id.no_pass_id).setOnClickListener(listener);
		getContentView().findViewById(R.id.common_delete_id).setOnClickListener(listener);

	}

	@Override
	public void addView(Context context, LinearLayout parent) {
		// The float padding unit is scaled and then truncated for each margin, e.g. a unit of 1.5
		// gives side margins of (int) 22.5 = 22 px and a 7 px gap from 5 units.
		float padding = AppManager.getInstance().getPadding2();
		parent.setGravity(Gravity.BOTTOM);
		LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		// lp gives the first button a larger top gap, lp2 a small gap on both sides, and lp3 a
		// large bottom gap under cancel.
		lp.setMargins((int)(15 * padding), (int)(20 * padding), (int)(15 * padding), (int)(5*padding));

		LayoutParams lp2 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp2.setMargins((int)(15 * padding), (int)(5 * padding),(int)( 15 * padding), (int)(5 * padding));

		LayoutParams lp3 = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		lp3.setMargins((int)(15 * padding), (int)(5 * padding), (int)(15 * padding), (int)(25*padding));
		
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding((int)(padding * 10), (int)(padding * 10), (int)(padding * 10), (int)(padding * 10));

		TextView txBtn = new TextView(context);
		txBtn.setId(R.id.pass_id);
		txBtn.setGravity(Gravity.CENTER);
		txBtn.setTextColor(Color.WHITE);
		txBtn.setText(R.string.check_pass);
		txBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		txBtn.setBackgroundResource(R.drawable.btn_bg_style2);

		TextView txMidBtn = new TextView(context);
		txMidBtn.setId(R.id.no_pass_id);
		txMidBtn.setGravity(Gravity.CENTER);
		txMidBtn.setTextColor(Color.WHITE);
		txMidBtn.setText(R.string.check_no_pass);
		txMidBtn.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		txMidBtn.setBackgroundResource(R.drawable.btn_bg_style2);

		TextView txBtndel = new TextView(context);
		txBtndel.setId(R.id.common_delete_id);
		txBtndel.setGravity(Gravity.CENTER);
		txBtndel.setTextColor(Color.WHITE);
		txBtndel.setText(R.string.del);
		txBtndel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		txBtndel.setBackgroundResource(R.drawable.btn_bg_style2);

		TextView txCancel = new TextView(context);
		txCancel.setId(R.id.common_cancel_id);
		txCancel.setGravity(Gravity.CENTER);
		txCancel.setTextColor(Color.WHITE);
		txCancel.setText(R.string.check_cancel);
		txCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		txCancel.setBackgroundResource(R.drawable.btn_bg_style1);
		// Cancel reports to this window rather than the caller, so the caller never sees its
		// click.
		txCancel.setOnClickListener(this);

		linearLayout.addView(txBtn, lp);
		linearLayout.addView(txMidBtn, lp2);
		// The reject and delete buttons share lp2, so changing it affects both.
		linearLayout.addView(txBtndel, lp2);
		linearLayout.addView(txCancel, lp3);
		
		parent.addView(linearLayout);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only cancel is wired to this method; any other id falls through and does nothing.
		case R.id.common_cancel_id:
			dismiss();
			break;
		}
	}
	
	public void setDelVisible(boolean visible){
		// GONE rather than INVISIBLE, so the remaining buttons close up the space.
		getContentView().findViewById(R.id.common_delete_id).setVisibility(visible ? View.VISIBLE : View.GONE);
	}
	

}
