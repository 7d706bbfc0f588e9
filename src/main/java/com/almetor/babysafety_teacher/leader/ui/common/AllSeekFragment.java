/*
 * Plugs an AllSearchAdapter into the SeekerFragment search dialog; BaseRvFragment returns this as
 * its default search screen from getSeekerFragment.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.AllSearchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 * 全查搜寻器实现
 */
public class AllSeekFragment extends SeekerFragment {

    @Override
    public SearchAdapter getAdapter(Activity activity, ListView listView) {
        return new AllSearchAdapter(this, listView);
    }
}
