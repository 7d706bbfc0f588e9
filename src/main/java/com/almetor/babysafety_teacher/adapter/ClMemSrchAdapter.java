/*
 * Lists the members of one class, read from the local chat database for the current user, as
 * search results in a dialog. A tap sends a local broadcast with action "search" carrying the
 * member's user id and then dismisses the dialog.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class ClMemSrchAdapter extends BaseSearchAdapter<NewReceiver>
    implements AdapterView.OnItemClickListener {

    private DialogFragment dialogFragment;
    private ListView listView;

    public ClMemSrchAdapter(int classId, DialogFragment dialogFragment, ListView listView) {
        // The class id is boxed into an Integer; getBuffData casts its argument back to Integer.
        super(dialogFragment.getActivity(),listView,Integer.valueOf(classId));
        this.listView = listView;
        this.dialogFragment = dialogFragment;
    }

    @Override
    public List<NewReceiver> getBuffData(Object o) {
        return DataBaseFactory.getInstance().getChatDbHelper()
                .getReceiverTb()
                .getByClassId((Integer) o, AppManager.getInstance().getUser_2().getUid());
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // Header views are subtracted from the list position before the item lookup.
            NewReceiver newReceiver = getItem(i - listView.getHeaderViewsCount());
            if (newReceiver == null)
                return;
            LocalBroadcastManager.getInstance(context)
                    .sendBroadcast(new Intent("search")
                            .putExtra("search", newReceiver.getUserId()));
            // The dialog is dismissed only after the broadcast has been sent.
            dialogFragment.dismiss();
    }
}
