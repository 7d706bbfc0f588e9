/*
 * Lists teachers as message receivers, reading them from the local chat database rather than
 * through a request, and both constructors end by calling refresh().
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.Collection;
import java.util.List;

public class TcRecvAdapter extends BaseRecvAdapter {

    public TcRecvAdapter(PullToRefreshListView listView, Context context) {
        // Passes a null collection when no preselected receivers are given.
        this(listView, context, null);
    }

    public TcRecvAdapter(PullToRefreshListView listView, Context context,
            Collection<SelReceiver> collection) {
        super(listView, context, collection);
        refresh();
    }

    @Override
    protected List<NewReceiver> initDataHook() {
        // The logged-in user's uid is passed to the teacher query on the receiver table.
        return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb()
                .getTeachers(AppManager.getInstance().getUser_2().getUid());
    }
}
