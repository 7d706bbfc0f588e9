/*
 * Receiver picker shown inside L_SendHWActivity; it shows the -999 all-classes list once per
 * attach and leaves the title static.
 */
package com.almetor.babysafety_teacher.leader.ui.send.homework;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.all_class_name)
public class L_SdHwRecvFragment extends L_ReceiverFragment {

	private boolean initFirst;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Reset on each attach, so the first resume after reattaching shows the list again.
		initFirst = false;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (!initFirst) {
			showFragment(R.id.common_container_layout_id, -999 + "");
			initFirst = true;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Removing the click listener and drawables leaves the title as plain text with no click
		// action or icons.
		TextView title = (TextView) getView().findViewById(R.id.text_title_id);
		if (title != null) {
			title.setOnClickListener(null);
			title.setCompoundDrawables(null, null, null, null);
		}
	}
}
