/*
 * Lists receivers of one class from the local chat database, queried with the class id and the
 * current user's uid, for a BaseRecvAdapter. The optional collection goes to the superclass.
 * refresh() runs at the end of construction. Display names append the relation in parentheses only
 * for receivers who are not parents.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.Collection;
import java.util.List;

public class ClasMemAdapter extends BaseRecvAdapter{

    protected int classId;

    public ClasMemAdapter(PullToRefreshListView listView, Context context, int classId) {
        this(listView, context, classId, null);
    }

    public ClasMemAdapter(PullToRefreshListView listView, Context context, int classId, Collection<SelReceiver> collection) {
        super(listView, context, collection);
        // classId is assigned before refresh(), which comes last in the constructor; initDataHook
        // reads classId.
        this.classId = classId;
        this.refresh();
    }

    @Override
    public void initView(Holder holder, int location, View reuse, ViewGroup parent,
                            SelReceiver newReceiver) {
        super.initView(holder, location, reuse, parent, newReceiver);
        // For a receiver "A" with relation "B": a parent shows "A", a non-parent shows "A(B)", and
        // an empty relation shows just "A".
        holder.name.setText(
                newReceiver.getName() == null ?
                        "" : newReceiver.isParent() || TextUtils.isEmpty(newReceiver.getRelateName())
                        ? newReceiver.getName() : String.format("%1$s(%2$s)", newReceiver.getName(),
                        newReceiver.getRelateName())
        );
    }

    @Override
    protected List<NewReceiver> initDataHook() {
        List<NewReceiver> newReceivers = DataBaseFactory.getInstance().getChatDbHelper()
                .getReceiverTb().getDistintByClassId(classId,
                        AppManager.getInstance().getUser_2().getUid());
        return newReceivers;
    }
}
