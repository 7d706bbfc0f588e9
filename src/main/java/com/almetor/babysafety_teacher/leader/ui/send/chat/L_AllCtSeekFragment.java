/*
 * Search page for all contacts, which only supplies its result adapter to SeekerFragment.
 */
package com.almetor.babysafety_teacher.leader.ui.send.chat;

import android.app.Activity;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.L_AllCtSchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

public class L_AllCtSeekFragment extends SeekerFragment {

    @Override
    public SearchAdapter getAdapter(Activity activity, ListView listView) {
        // The fragment itself is passed in, and the activity argument is not used.
        return new L_AllCtSchAdapter(this, listView);
    }
}
