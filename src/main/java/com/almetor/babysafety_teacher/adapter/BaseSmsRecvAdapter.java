/*
 * Receiver picker for SMS receivers. It keeps the inherited list behaviour but loads rows from the
 * SMS receiver query and toggles any tapped row.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;

import java.util.List;

public class BaseSmsRecvAdapter extends L_AllRecvAdapter {
    /**
     * Held here to subtract the header count from tap positions.
     */
    private PullToRefreshListView listView;

    public BaseSmsRecvAdapter(PullToRefreshListView view, Context context) {
        super(view, context);
        listView = view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SelReceiver bean = getItem(position - listView.getRefreshableView().getHeaderViewsCount());
        if (bean == null) {
            return;
        }

        // There is no login check here: every tapped receiver toggles, updates the selection set
        // and is broadcast.
        bean.setSelected(!bean.isSelected());
        updateSelect(bean);
        notifyDataSetChanged();

        // 发送通知
        LocalBroadcastManager.getInstance(context).sendBroadcast(//
                new Intent(L_ReceiverFragment.TAG).putExtra("receiver_callback_tag_teacher", bean));
    }

    @Override
    protected List<NewReceiver> initDataHook() {
        // Rows come from the SMS receiver query for the current user's uid, in place of the
        // default source.
        return DataBaseFactory.getInstance().getChatDbHelper().//
                getReceiverTb().getAllSmsRecv(AppManager.getInstance().getUser_2().getUid());
    }
}
