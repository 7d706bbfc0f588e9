/*
 * Supplies the class picker for the leader's notice list by reusing the shared class picker and
 * swapping in a notice-list adapter through its adapter hook.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import android.content.Context;

import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.adapter.L_NlClAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;

/**
 * Class picker used by the leader's notice list.
 */
public class L_NlPickFragment extends ClassPickFragment{

    /**
     * The count listener is passed through unchanged so the adapter can report its actual count
     * back to the picker.
     */
    @Override
    protected ClGridAdapter getAdapterHook(Context context, ClGridAdapter.OnActualCountListener onActualCountListener) {
        return new L_NlClAdapter(context,onActualCountListener);
    }
}
