/*
 * The same menu as its parent with the resubmit button hidden after construction, leaving modify,
 * delete and cancel.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;

import com.almetor.babysafety_teacher.R;

public class ManageFoodWindow extends ManageDetWindow {
	
	
	public ManageFoodWindow(Context context, View.OnClickListener listener) {
		super(context, listener);
		View windowLayout = getContentView();
		// GONE removes the button from layout so it leaves no gap; its listener remains set.
		windowLayout.findViewById(R.id.manager_resubmit_id).setVisibility(View.GONE);
	}

}
