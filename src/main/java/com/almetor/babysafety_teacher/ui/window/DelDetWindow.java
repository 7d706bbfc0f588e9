/*
 * Confirmation dialog for a delete that fills the shared layout with the tip and button text.
 * Confirm keeps the caller's listener, while cancel is rebound to this class and only dismisses.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;

import com.almetor.babysafety_teacher.R;

public class DelDetWindow extends CommonConfirmWindow implements View.OnClickListener {

	
	public DelDetWindow(Context context, View.OnClickListener listener) {
		super(context, listener);

		String cancleString = context.getResources().getString(R.string.text_cancel);
		String deleteString = context.getResources().getString(R.string.text_confirm2);
		String titleString = context.getResources().getString(R.string.del_tip);
		
		setTopTipsText(titleString);
		setButtonYesText(deleteString);
		setButtonNoText(cancleString);
		setTipsTextSize(15);
		
		// A view holds one click listener, so this replaces the caller's listener that the super
		// constructor set.
		getContentView().findViewById(R.id.common_confirm_window_no).setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}
