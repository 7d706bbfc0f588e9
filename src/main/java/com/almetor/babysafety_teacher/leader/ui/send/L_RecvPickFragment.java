/*
 * Reuses the blog's class picker and differs from L_BlPickFragment only in the adapter that
 * getAdapterHook supplies.
 */
package com.almetor.babysafety_teacher.leader.ui.send;

import android.content.Context;

import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.adapter.L_NtClAdapter;
import com.almetor.babysafety_teacher.leader.ui.blog.L_BlPickFragment;

/**
 * Class picker of the receiver picker: "全部老师" (-995, picked at first), "全部班级" (-999), then
 * the classes. Like the blog's picker, picks go to the target fragment (the L_ReceiverFragment that
 * opened it).
 */
public class L_RecvPickFragment extends L_BlPickFragment {

	@Override
	protected ClGridAdapter getAdapterHook(Context context, ClGridAdapter.OnActualCountListener listener) {
		// The base class's count listener is passed through unchanged, so its callbacks still
		// arrive.
		return new L_NtClAdapter(context, listener);
	}
}
