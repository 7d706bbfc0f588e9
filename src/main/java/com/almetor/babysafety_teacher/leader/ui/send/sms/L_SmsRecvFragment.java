/*
 * Picks the receiver list fragment for each tab tag of the inherited receiver screen.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.leader.ui.send.notice.L_SdNtRecvFragment;

public class L_SmsRecvFragment extends L_SdNtRecvFragment {
	
	 // -999: all receivers, -995: teachers, other numbers: class id
	 @Override
		protected Fragment getFragment(String tag) {
		 // Tag -999 gives all receivers, -995 gives teachers, any other whole number such as 12
		 // opens class 12's members, and anything else gives EmptyFragment.
		 return String.valueOf(-999).equals(tag) ?
					 new L_SmsAllRecvFragment() : String.valueOf(-995).equals(tag) ?
							 new L_SmsTcRecvFragment() :
		 				tag.matches("(?>-?)\\d+") ?
								L_SmsClMemFragment.newInstance(Integer.parseInt(tag)) : new EmptyFragment();
		}
}
