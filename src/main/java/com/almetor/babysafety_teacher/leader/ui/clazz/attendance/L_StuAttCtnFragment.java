/*
 * Hosts the per-class student attendance page in a frame layout, and swaps its content by class id
 * through tagged fragments.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.attendance;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.fragment.BaseTagFragment;
import com.almetor.babysafety_teacher.fragment.EmptyFragment;

public class L_StuAttCtnFragment extends BaseTagFragment
{
    // Numeric tags are class ids; anything else shows an empty page.
    @Override
    protected Fragment getFragment(String tag)
    {
        // matches needs the whole tag to be an optional minus followed by digits, so "12" gives a
        // page for class 12 and "-3" one for class -3.
        return tag.matches("(?>-?)\\d+") ? L_StuAttFragment.newInstance(Integer.parseInt(tag)) : new EmptyFragment();
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        FrameLayout layout = new FrameLayout(getActivity());
        // The activity looks up this same id to place its class picker.
        layout.setId(R.id.common_container_layout_id);
        return layout;
    }


    public void show(int classId)
    {
        // The class id is turned into the tag string that getFragment parses back.
        showFragment(R.id.common_container_layout_id, String.valueOf(classId));
    }
}
