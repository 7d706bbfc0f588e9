/*
 * Blog list for one class whose id arrives in the arguments; it builds a class blog request
 * adapter and refreshes on matching update broadcasts.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_BlogAdapter;
import com.almetor.babysafety_teacher.adapter.L_ClasBlogReq;
import com.almetor.babysafety_teacher.adapter.PageReqAdapter;

/**
 * Description: 班级相关显示页面
 */
public class L_BlogListFragment extends L_BaseBlFragment {

    public static final String FETCH_CLASS_ID_TAG = "get_class_id";// 要获取的班级ID

    private int classId;// 要获取的班级信息

    private PageReqAdapter adapter;

    public static Fragment newInstance(int classId) {
        Fragment fragment = new L_BlogListFragment();
        Bundle b = new Bundle();
        b.putInt(FETCH_CLASS_ID_TAG, classId);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public PageReqAdapter getAdapter(PullToRefreshListView listView) {
        // Reads the id from the arguments set in newInstance; a missing argument reads as 0.
        classId = getArguments().getInt(FETCH_CLASS_ID_TAG);
        adapter = new L_BlogAdapter(new L_ClasBlogReq(this, classId), listView, getActivity(), this);
        return adapter;
    }

    @Override
    protected void onReceive(int classId) {
        // Refreshes for its own class id or for -999; e.g. with classId 12, broadcasts of 12 and
        // -999 refresh the list and 7 does not.
        if(classId == this.classId || classId == -999) {
            adapter.refreshPage();
        }
    }
}
