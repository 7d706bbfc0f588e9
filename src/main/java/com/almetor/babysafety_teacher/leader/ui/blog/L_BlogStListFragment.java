/*
 * Blog list filtered by a state value from the arguments; it builds a state request adapter and
 * refreshes on selected update broadcasts.
 */
package com.almetor.babysafety_teacher.leader.ui.blog;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_BlogAdapter;
import com.almetor.babysafety_teacher.adapter.PageReqAdapter;
import com.almetor.babysafety_teacher.request.StateBlogReq;

/**
 * Description: 班级相关显示页面 状态列表
 */
public class L_BlogStListFragment extends L_BaseBlFragment {

    public static final String FETCH_STATE_TAG = "get_state_id";// 要获取的状态

    /**
     * The same object the base class stores; it is kept here because the base field is private.
     */
    private PageReqAdapter adapter;

    public static Fragment newInstance(int state) {
        Fragment fragment = new L_BlogStListFragment();
        Bundle b = new Bundle();
        b.putInt(FETCH_STATE_TAG, state);
        fragment.setArguments(b);
        return fragment;
    }

    @Override
    public PageReqAdapter getAdapter(PullToRefreshListView listView) {
        // The state comes from newInstance, where the parent screen passes 3, 2 or 1.
        int state = getArguments().getInt(FETCH_STATE_TAG);
        adapter = new L_BlogAdapter(new StateBlogReq(this, state), listView, getActivity(), this);
        return adapter;
    }

    @Override
    protected void onReceive(int classId) {
        // Ids -999, -998 and -997 and the value 1 refresh the list; every other id, including
        // -996, is ignored.
        switch (classId) {
            case -999:
            case -998:
            case -997:
                adapter.refreshPage();
                break;
            case 1:
                adapter.refreshPage();
                break;
            default:
                break;
        }
    }
}
