/*
 * Search dialog limited to one class. newInstance stores the class id in the arguments under TAG,
 * onCreate reads it back, and getAdapter hands it to ClMemSrchAdapter.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.almetor.babysafety_teacher.adapter.ClMemSrchAdapter;
import com.almetor.babysafety_teacher.adapter.SearchAdapter;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

/**
 * 班级成员搜索实现
 */
public class ClMemSrhFragment extends SeekerFragment {
    public static final String TAG = "class_member_search_fragment";

    protected int classId;

    public static SeekerFragment newInstance(int classId) {
        SeekerFragment fragment = new ClMemSrhFragment();

        Bundle b = new Bundle();
        // TAG doubles as the argument key, so newInstance and onCreate must use the same constant.
        b.putInt(TAG, classId);
        fragment.setArguments(b);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle b = getArguments();
        // Without arguments, classId keeps its default of 0, and that value is passed to the
        // adapter.
        if (null != b) {
            classId = b.getInt(TAG);
        }
    }

    @Override
    public SearchAdapter getAdapter(Activity activity, ListView listView) {
        return new ClMemSrchAdapter(classId, this, listView);
    }
}
