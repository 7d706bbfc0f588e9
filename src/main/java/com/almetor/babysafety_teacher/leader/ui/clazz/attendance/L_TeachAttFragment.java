/*
 * Teacher attendance list that reuses BaseStuAttFragment and only supplies an L_TcAttAdapter fed
 * by an L_TcAttReq for the given time.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.attendance;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.adapter.L_BaseAttAdapter;
import com.almetor.babysafety_teacher.adapter.L_TcAttAdapter;
import com.almetor.babysafety_teacher.request.L_TcAttReq;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.student.BaseStuAttFragment;

public class L_TeachAttFragment extends BaseStuAttFragment
{

    @Override
    public L_BaseAttAdapter getAdapter(long time, PullToRefreshListView listView, L_BaseAttAdapter.DataSetNotifier viewChangeNotify)
    {
        return new L_TcAttAdapter(new L_TcAttReq( time), listView, viewChangeNotify);
    }
}
