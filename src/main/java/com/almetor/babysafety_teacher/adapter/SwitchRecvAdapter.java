/*
 * Shows chat receivers as a bare name list, reusing IMReceiverAdapter rows. Pull-to-refresh is
 * turned off, each row hides its badge, content and time, and its text block is centred
 * vertically. Tapping a row does nothing here.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.request.ChatReceiverReq;

public class SwitchRecvAdapter extends IMReceiverAdapter {
    public SwitchRecvAdapter(Context context, PullToRefreshListView listView) {
        // Without a request argument, a new ChatReceiverReq is created.
        this(context, new ChatReceiverReq(), listView);
    }

    public SwitchRecvAdapter(Context context, ChatReceiverReq request,
            PullToRefreshListView listView) {
        super(context, request, listView);
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
    }

    @Override
    public void initView(Holder holder, int pos, View convertView, ViewGroup parent,
            ChatReceiver it) {
        super.initView(holder, pos, convertView, parent, it);
        holder.badgeView.setVisibility(View.GONE);
        holder.content.setVisibility(View.GONE);
        holder.time.setVisibility(View.GONE);
        // Climbs two levels from the image view to the row root; the cast requires that
        // grandparent to be a LinearLayout holding common_relative_layout_id, and a different row
        // layout would throw ClassCastException.
        LinearLayout parent1 = (LinearLayout) holder.imageView.getParent().getParent();
        RelativeLayout layout = (RelativeLayout) parent1.findViewById(R.id.common_relative_layout_id);
        layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    }
}
