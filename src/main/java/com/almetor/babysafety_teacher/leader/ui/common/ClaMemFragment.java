/*
 * Shows the members of one class in the shared contact list, with the class id passed in through
 * the arguments. The id is read in getView before delegating to the base, and the base getView
 * calls getAdapter, so both the adapter and the class search see that id.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.ClasMemAdapter;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.ui.send.chat.SeekerFragment;

import java.util.ArrayList;
import java.util.Collection;

/**
 * @brief
 * 显示班级成员
 */
public class ClaMemFragment extends BaseRvFragment {

    public static final String TAG = "class_member_fragment";

    protected int classId;

    /**
     * Stores classId under TAG in the arguments so it survives recreation of the fragment.
     */
    public static Fragment newInstance(int classId) {
        Fragment fragment = new ClaMemFragment();
        Bundle bundle = new Bundle();

        bundle.putInt(TAG, classId);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        classId = getArguments().getInt(TAG); //获取班级

        return super.getView(inflater, container, savedInstanceState);
    }

    @Override
    public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
        // Wraps each receiver already chosen as a selected SelReceiver; capacity falls back to 1
        // when there is no list. For example, three receivers give three SelReceivers, all marked
        // true.
        Collection<SelReceiver> selReceivers = new ArrayList<SelReceiver>(
                receivers == null ? 1 : receivers.size());
        if (null != receivers) {
            for (NewReceiver r : receivers) {
                selReceivers.add(new SelReceiver(r, true));
            }
        }
        return new ClasMemAdapter(listView, getActivity(), classId, selReceivers);
    }

    /**
     * 获取班级搜索界面
     */
    @Override
    public SeekerFragment getSeekerFragment() {
        // Scopes the search to the class id read earlier in getView.
        return ClMemSrhFragment.newInstance(classId);
    }

    /**
     * 获取班级ID
     */
    public int getClassId() {

        return classId;
    }
}
