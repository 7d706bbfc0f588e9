/*
 * Contact list filled from every receiver in the local table for the current user, with a fixed
 * header row for the customer-service account. The header's own click listener opens
 * OfficialActivity. Tapping a contact row opens L_ReceiverActivity2 with a "name(relate name)"
 * title, the avatar, user id, phone and the negated login flag. Row check boxes are always hidden.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.SelReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_ReceiverActivity2;
import com.almetor.babysafety_teacher.ui.user.OfficialActivity;

import java.util.List;

public class L_AllContactAdapter extends BaseRecvAdapter implements View.OnClickListener{

    private PullToRefreshListView listView;

    public L_AllContactAdapter(PullToRefreshListView listView, Context context) {
        super(listView, context);

        // The header reuses the contact row layout, with the check box removed entirely (GONE) and
        // the install marker hidden but still taking space (INVISIBLE).
        View view = LayoutInflater.from(context).inflate(R.layout.receiver_item_sub_layout2, null);
        view.findViewById(R.id.receiver_check_state_id).setVisibility(View.GONE);
        view.findViewById(R.id.install_no_app).setVisibility(View.INVISIBLE);

        ((TextView)view.findViewById(R.id.receiver_name)).setText("宝贝安客服");
        ((ImageView)view.findViewById(R.id.receiver_avatar_id)).setImageResource(R.drawable.official_mm);

        view.setOnClickListener(this);
        // The header is added as non-selectable, so the list does not treat it as an item; its own
        // OnClickListener handles taps.
        listView.getRefreshableView().addHeaderView(view, null, false);
        this.listView = listView;


        // The first load runs once the header is in place.
        refresh();
    }


    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, SelReceiver newReceiver) {
        super.initView(holder, position, convertView, parent, newReceiver);

        // The check box is hidden again on every bind, after the superclass has drawn the row.
        holder.checkState.setVisibility(View.GONE);
    }

    @Override
    protected List<NewReceiver> initDataHook() {
        return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getAll(AppManager.getInstance().getUser_2().getUid());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // Subtracts the header count so the first contact row maps to index 0; the null check
        // covers positions that have no item.
        final SelReceiver item = getItem(position - listView.getRefreshableView().getHeaderViewsCount());

        if(item != null)
            L_ReceiverActivity2._startActivity(context, String.format("%1$s(%2$s)", item.getName(), item.getRelateName()), item.getAvatar(), item.getUserId(), item.getPhone(), !item.isLogin());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            // Only a view whose id is receiver_sub_item_layout opens the official page; any other
            // id does nothing.
            case R.id.receiver_sub_item_layout:{
                context.startActivity(new Intent(context, OfficialActivity.class));
                break;
            }
        }
    }
}
