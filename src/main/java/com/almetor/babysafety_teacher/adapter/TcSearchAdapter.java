/*
 * Searches among teachers in the local chat database and reports a tapped teacher by sending the
 * user id in a local broadcast.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class TcSearchAdapter extends BaseSearchAdapter<NewReceiver> {

    private ListView listView;

    @Override
    public List<NewReceiver> getBuffData(Object searchData) {
        return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb()
                .getTeachers(AppManager.getInstance().getUser_2().getUid());
    }

    public TcSearchAdapter(Context context, ListView listView) {
        super(context, listView);
        this.listView = listView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracts the list's current header count, so the first row after the headers maps to
        // item 0; a null item is ignored.
        NewReceiver user = getItem(position - listView.getHeaderViewsCount());
        if (user != null) {
            // Sends an in-process broadcast with action "search" and a "search" extra holding the
            // user id; only receivers registered through LocalBroadcastManager get it.
            LocalBroadcastManager.getInstance(context).sendBroadcast(
                    new Intent("search").putExtra(
                            "search", user.getUserId()));
        }
    }
}
