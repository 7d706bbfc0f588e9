/*
 * Adapts ReceiverAdapter for choosing SMS recipients, either from a request alone or from a preset
 * buffer list and a change observer. Rows hide their tip text. Tapping a row toggles that
 * contact's selected flag, and each parsed page has the logged-in user removed before the base
 * class receives it.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.action.DataSetChangeObserver;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.SmsReceiverReq;

import java.util.Iterator;
import java.util.List;

public class SmsRecvAdater extends ReceiverAdapter {

    public SmsRecvAdater(Context context, List<ContactReceiver> buffList, PullToRefreshListView listView,
            DataSetChangeObserver<Integer> observer) {
        // Builds its own SmsReceiverReq when the caller supplies only the buffered list and
        // observer.
        super(context, new SmsReceiverReq(), buffList, listView, observer);
    }

    public SmsRecvAdater(Context context, SmsReceiverReq request, PullToRefreshListView listView) {
        super(context, request, listView);
    }

    public SmsRecvAdater(Context context, SmsReceiverReq request, PullToRefreshListView listView,
            DataSetChangeObserver<Integer> observer) {
        super(context, request, listView, observer);
    }
    
    @Override
    public void initView(Holder holder, int pos, View convertView, ViewGroup parent,
            ContactReceiver it) {
        super.initView(holder, pos, convertView, parent, it);
        // The tip view is hidden after the base binding, so nothing the base sets on it stays
        // visible.
        holder.tip.setVisibility(View.GONE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Assumes exactly one header row, so position 1 toggles the first contact; a null item is
        // ignored.
        ContactReceiver item = getItem(position - 1);
        if (item != null) {
            item.setSelected(!item.isSelected());
            notifyDataSetChanged();
        }
    }

    @Override
    public void onParseSuccess(List<ContactReceiver> dataList) {
        // exclude the current user
        for (Iterator<ContactReceiver> iterator = dataList.iterator(); iterator.hasNext();) {
            ContactReceiver it = iterator.next();
            // Matches the contact id against the logged-in user's uid and removes through the
            // iterator, editing the list in place before super.onParseSuccess sees it.
            if (it.getContactId() == AppManager.getInstance().getUser_2().getUid()) {
                iterator.remove();
            }
        }
        super.onParseSuccess(dataList);
    }
}
