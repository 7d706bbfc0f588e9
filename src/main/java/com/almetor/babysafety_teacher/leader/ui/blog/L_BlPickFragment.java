/*
 * Class picker for the blog screen. It supplies its own grid adapter and, on attach, uses the
 * target fragment as the pick listener when that fragment implements the listener interface.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.adapter.ClGridAdapter;
import com.almetor.babysafety_teacher.adapter.L_BlPickAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;

/**
 * Description: 班级选择
 */
public class L_BlPickFragment extends ClassPickFragment {

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // L_BlogFragment sets itself as the target in getPickFragment; a target of any other type
        // leaves the listener unset.
        Fragment fragment = getTargetFragment();
        if(fragment instanceof OnClPickedListener) {
            setPickedListener((OnClPickedListener) fragment);
        }
    }

    @Override
    protected ClGridAdapter getAdapterHook(Context context, ClGridAdapter.OnActualCountListener listener) {
        return new L_BlPickAdapter(context, listener);
    }
}
