/*
 * Picks the receiver-selection page to show for a tag string: two fixed tags map to dedicated
 * fragments, any other integer tag becomes a class-specific fragment, and anything else shows an
 * empty fragment.
 */
package com.almetor.babysafety_teacher.leader.ui.send.advertise;

import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.leader.ui.common.UnInstClFragment;
import com.almetor.babysafety_teacher.leader.ui.common.UnInstRecvFragment;
import com.almetor.babysafety_teacher.leader.ui.common.UnInstTcFragment;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_SdNtRecvFragment;

public class L_AdRecvFragment extends L_SdNtRecvFragment {

	@Override
	protected Fragment getFragment(String tag) {
		Fragment fragment;
		// The two fixed tags must be tested first, because "-999" and "-995" would also match the
		// integer pattern below.
		if (String.valueOf(-999).equals(tag)) {
			fragment = new  UnInstRecvFragment();
		} else if (String.valueOf(-995).equals(tag)) {
			fragment = new UnInstTcFragment();
		} else if (tag.matches("(?>-?)\\d+")) {
			fragment = UnInstClFragment.newInstance(Integer.parseInt(tag));
		} else {
			fragment = new EmptyFragment();
		}
		return fragment;
	}
}
