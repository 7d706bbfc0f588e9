/*
 * Supplies the base contact-list screen with an L_AllRecvAdapter, built from the given
 * pull-to-refresh list and that list's own context.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.BaseRecvAdapter;
import com.almetor.babysafety_teacher.adapter.L_AllRecvAdapter;

/**
 * 显示校内所有联系人
 */
public class AllRecvFragment extends BaseRvFragment {

    @Override
    public BaseRecvAdapter getAdapter(PullToRefreshListView listView) {
        return new L_AllRecvAdapter(listView, listView.getContext());
    }

}
