/*
 * Delete confirmation dialog that shows the del_tip2 tip, built on the shared confirm layout.
 * Confirm goes to the caller's listener, while cancel is rebound here and only dismisses.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;

import com.almetor.babysafety_teacher.R;

public class L_DelBlogWindow extends CommonConfirmWindow implements View.OnClickListener {
	
	public L_DelBlogWindow(Context context, View.OnClickListener listener) {
		super(context, listener);

		String cancleString = context.getResources().getString(R.string.text_cancel);
		String deleteString = context.getResources().getString(R.string.text_confirm2);
		String titleString = context.getResources().getString(R.string.del_tip2);
		
		setTopTipsText(titleString);
		setButtonYesText(deleteString);
		setButtonNoText(cancleString);
		setTipsTextSize(15);
		
		// Replaces the caller's listener that the super constructor set, since a view holds one
		// click listener.
		getContentView().findViewById(R.id.common_confirm_window_no).setOnClickListener(this);
		
	}

	
	@Override
	public void onClick(View v) {
		dismiss();
	}
}
