/*
 * Search page built on AllSeekFragment, which only supplies its result adapter.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_AllImSchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.leader.ui.common.AllSeekFragment;

public class L_AllImSeekFragment extends AllSeekFragment {

    @Override
    public SearchAdapter getAdapter(Activity activity, ListView listView) {
        // The fragment itself is passed in, and the activity argument is not used.
        return new L_AllImSchAdapter(this, listView);
    }
}
