/*
 * Shows the contacts of one class as a ClasMemAdapter without the check mark. It loads receivers
 * with getByClassId rather than the distinct query, and it shows "name(relation)" whenever a
 * relation is set. A tap opens L_ReceiverActivity2 with that contact's name, avatar, user id and
 * phone.
 */
package com.almetor.babysafety_teacher.adapter;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ReceiverActivity2;

import java.util.List;

public class ClasContactAdapter extends ClasMemAdapter{

    private PullToRefreshListView listView;

    /**
     * The field is set only after the superclass constructor returns, and that constructor already
     * calls refresh(), so code reached from it must not use this field.
     */
    public ClasContactAdapter(PullToRefreshListView listView, int classId) {
        super(listView, listView.getContext(), classId);
        this.listView = listView;
    }

    @Override
    public void initView(Holder holder, int location, View reuse, ViewGroup parent,
                            SelReceiver newReceiver) {
        super.initView(holder, location, reuse, parent, newReceiver);
        holder.checkState.setVisibility(View.GONE);
        // Replaces the text set by ClasMemAdapter: here the relation is shown for parents too, as
        // in "A(B)".
        holder.name.setText(
                newReceiver.getName() == null ?
                        "" : TextUtils.isEmpty(newReceiver.getRelateName()) ? newReceiver.getName() :
                        String.format("%1$s(%2$s)", newReceiver.getName(), newReceiver.getRelateName())
        );
    }

    @Override
    protected List<NewReceiver> initDataHook() {
        List<NewReceiver> newReceivers = DataBaseFactory.getInstance()
                .getChatDbHelper()
                .getReceiverTb()
                .getByClassId(classId,
                        AppManager.getInstance().getUser_2().getUid());
        return newReceivers;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        SelReceiver newReceiver = getItem(i - listView
                .getRefreshableView()
                .getHeaderViewsCount());
        if (newReceiver == null)
            return;
        // The title is always built as "name(relation)", even when the relation is empty, and the
        // last argument is the negation of isLogin().
        L_ReceiverActivity2._startActivity(context,
                String.format("%1$s(%2$s)", newReceiver.getName(),
                        newReceiver.getRelateName()),
                newReceiver.getAvatar(), newReceiver.getUserId(),
                newReceiver.getPhone(),!newReceiver.isLogin()
        );
    }
}
