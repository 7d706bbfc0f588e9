/*
 * Shows the receivers of a sent item as rows with avatar, name and a delivery-status badge,
 * ordered by RecvComparator. The constructor sorts the given list, copies it into dataList and
 * attaches itself to the pull-to-refresh list, and update repeats that sort-and-replace for new
 * data. When the logged-in user is the sender, rows whose status is -1 become clickable, and a
 * click hands that receiver's uid to the ResendListener. passStatus decides whether the status
 * badges are shown at all.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Receiver;
import com.almetor.babysafety_teacher.util.comparator.RecvComparator;

import java.util.Collections;
import java.util.List;

public class MiniRecvAdapter extends BaseCusAdapter<Receiver, MiniRecvAdapter.Holder> implements View.OnClickListener {

    /**
     * Null when built through the four-argument constructor, in which case onClick ignores every
     * click.
     */
    private ResendListener listener;
    private int senderId;
    /**
     * When false, badges are made INVISIBLE, so they keep their space; setPassStatus does not
     * redraw, so a change shows only once rows are bound again.
     */
    private boolean passStatus;
    private RecvComparator recvComparator;

    public MiniRecvAdapter(Context context, List<Receiver> list, PullToRefreshListView listView, int senderId) {
        this(context, list, listView, null, senderId);
    }

    public MiniRecvAdapter(Context context, List<Receiver> list, PullToRefreshListView listView, ResendListener listener, int senderId) {
        this(context, list, listView, listener, senderId, true);
    }

    public MiniRecvAdapter(Context context, List<Receiver> list, PullToRefreshListView listView, ResendListener listener, int senderId, boolean passStatus) {
        super(context);
        this.listener = listener;
        this.senderId = senderId;
        this.passStatus = passStatus;
        recvComparator = new RecvComparator();
        // Sorts the caller's list in place before copying it, so the caller's list is reordered
        // too.
        Collections.sort(list, recvComparator);
        dataList.addAll(list);
        // A ColorDrawable of 0 is fully transparent, so pressed rows get no highlight.
        listView.getRefreshableView().setSelector(new ColorDrawable(0));
        listView.setAdapter(this);
    }

    @Override
    public View getRawView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.receiver_status_row_layout, null);
    }

    @Override
    public Holder initHolder(View view) {
        Holder holder = new Holder();
        holder.avatar = (ImageView) view.findViewById(R.id.reciver_status_avatar);
        holder.receiverName = (TextView) view.findViewById(R.id.reciver_status_receiver_name);
        holder.status = (TextView) view.findViewById(R.id.receiver_status_id);
        return holder;
    }

    @Override
    public void initView(Holder holder, int position, View convertView, ViewGroup parent, Receiver receiver) {
        if (receiver == null) receiver = new Receiver();
        holder.receiverName.setText(receiver.getUserName() == null ? "" : receiver.getUserName());

        ImageLoader.getInstance().displayImage(receiver.getAvatar(), holder.avatar,
                AppManager.getInstance().getDefAvatarOp());

        // The tag carries the receiver only for a failed delivery seen by its sender; every other
        // row gets a null tag, which onClick treats as not clickable.
        holder.status.setTag((AppManager.getInstance().getUser_2().getUid() == senderId)
                && (receiver.getReceiveStatus() == -1) ? receiver : null);
        holder.status.setOnClickListener(this);

        // Codes run -1 (failed), 0, 1 and 2, each with its own background; for -1 the sender sees
        // the gray button style and a different label from other users.
        switch (receiver.getReceiveStatus()) {
            case -1:
                holder.status.setBackgroundResource((AppManager.getInstance().getUser_2().getUid() == senderId) ? R.drawable.gray_btn_bg_style_circle : R.drawable.receive_status_undelivered);
                holder.status.setText(AppManager.getInstance().getUser_2().getUid() == senderId ? "重新发送" : "发送失败");
                break;
            case 0:
                holder.status.setBackgroundResource(R.drawable.receive_status_undelivered);
                holder.status.setText("未送达");
                break;
            case 1:
                holder.status.setBackgroundResource(R.drawable.receive_status_delivered);
                holder.status.setText("已送达");
                //已送达后面马上就该变成已阅读了 这里只是处理 接收者获取历史纪录的status时
                if (receiver.getUid() == AppManager.getInstance().getUser_2().getUid()) {
                    holder.status.setBackgroundResource(R.drawable.receive_status_readed);
                    holder.status.setText("已阅读");
                }
                break;
            case 2:
                holder.status.setBackgroundResource(R.drawable.receive_status_readed);
                holder.status.setText("已阅读");
                break;
        }

        // Applied after the switch so the chosen text and background are kept even while hidden.
        holder.status.setVisibility(passStatus ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        if (v != null) {
            // The tag set in initView decides whether a click acts; a null receiver or a missing
            // listener makes the click a no-op.
            Receiver receiver = (Receiver) v.getTag();
            if (receiver != null && listener != null) {
                listener.Resend(receiver.getUid());
            }
        }
    }

    public void update(List<Receiver> list) {
        // As in the constructor, the incoming list is sorted in place before it replaces the
        // current rows.
        Collections.sort(list, recvComparator);
        dataList.clear();
        dataList.addAll(list);
        notifyDataSetChanged();
    }

    static class Holder {
        public ImageView avatar;
        public TextView receiverName;
        public TextView status;
    }

    public void setPassStatus(boolean passStatus) {
        this.passStatus = passStatus;
    }

    public interface ResendListener {
        void Resend(int receiverId);
    }
}
