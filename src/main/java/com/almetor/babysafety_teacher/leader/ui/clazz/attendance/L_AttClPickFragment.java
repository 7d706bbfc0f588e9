/*
 * Class picker for attendance that differs from ClassPickFragment only by returning an
 * L_AttClPickAdapter from the adapter hook.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.attendance;

import android.content.Context;

import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.adapter.L_AttClPickAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;

public class L_AttClPickFragment extends ClassPickFragment
{
    @Override
    protected ClGridAdapter getAdapterHook(Context context, ClGridAdapter.OnActualCountListener listener)
    {
        return new L_AttClPickAdapter(context, listener);
    }

}
