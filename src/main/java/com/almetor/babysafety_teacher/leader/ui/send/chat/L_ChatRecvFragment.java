/*
 * Serves as the chat tab: it maps tab tags to child message fragments and, for each incoming
 * message, vibrates and plays a sound according to the app config.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.util.AppUtil;

public class L_ChatRecvFragment extends L_DefaultAllFragment {
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("message_call_back_teacher".equals(action)) {
			if (getApp().getConfig().isVibrator())
				AppUtil.makeVibrator(getActivity());
			if (getApp().getConfig().isSound())
				AppUtil.makeSound(getActivity());
		}

	}

	@Override
	public void initFilter(IntentFilter intentFilter) {
		intentFilter.addAction("message_call_back_teacher");
	}

	@Override
	protected Fragment getFragment(String tag) {
		// "-999" gives the all-receivers list and "-995" the all-teacher IM list; any other
		// integer such as "12" or "-3" gives that id's IM fragment; anything else gives an empty
		// fragment.
		return String.valueOf(-999).equals(tag) ? new L_AllRecvFragment()
				: String.valueOf(-995).equals(tag) ? new L_AllImTcFragment()
						: tag.matches("(?>-?)\\d+") ? L_IMRecvFragment.newInstance(Integer.parseInt(tag))
								: new EmptyFragment();
	}

}
