package com.almetor.babysafety_teacher.leader.ui.send;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.adapter.L_NtClAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;

/**
 * Class picker of the receiver picker: "全部老师" (-995, picked at first), "全部班级" (-999), then
 * the classes. Picks go to the target fragment (the L_ReceiverFragment that opened it).
 */
public class L_RecvPickFragment extends ClassPickFragment {

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		Fragment fragment = getTargetFragment();
		if (fragment instanceof OnClPickedListener) {
			setPickedListener((OnClPickedListener) fragment);
		}
	}

	@Override
	protected ClGridAdapter getAdapterHook(Context context, ClGridAdapter.OnActualCountListener listener) {
		return new L_NtClAdapter(context, listener);
	}
}
