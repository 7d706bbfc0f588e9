/*
 * Search-result variant whose tap opens L_ReceiverActivity2 for the chosen contact, with a
 * "name(relate name)" title, and then closes the search dialog.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ReceiverActivity2;

public class L_AllCtSchAdapter extends AllSearchAdapter{

    public L_AllCtSchAdapter(DialogFragment fragment, ListView listView) {
        super(fragment, listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts header views so the tapped row maps to its data index.
        final NewReceiver item = getItem(position - listView.getHeaderViewsCount());

        if(item != null) {
            L_ReceiverActivity2._startActivity(context, String.format("%1$s(%2$s)", item.getName(), item.getRelateName()), item.getAvatar(),
                    item.getUserId(), item.getPhone(), !item.isLogin());

            // The dialog is dismissed only when an item was found, so a tap on a position without
            // an item leaves it open.
            fragment.dismiss();
        }
    }
}
