/*
 * A class-picking fragment for leader chat that supplies its parent's grid with an
 * L_CommonClAdapter built from the context, the count listener and the value 1.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.content.Context;

import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.adapter.L_CommonClAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;

public class L_ChatClPickFragment extends ClassPickFragment {
    @Override
    protected ClGridAdapter getAdapterHook(Context context, ClGridAdapter.OnActualCountListener listener) {
        return new L_CommonClAdapter(context,listener,
                1);
    }
}
