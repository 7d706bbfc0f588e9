/*
 * Holds the views of one conversation list row, so the adapter can refill a recycled row without
 * looking the views up again.
 */
package com.almetor.babysafety_teacher.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.ui.widget.BadgeView;

/**
 * 会话列表行（chat_receiver_item_layout）：头像、头像上的未读数、名称、最后一条消息和时间
 */
public class ImHolder {
    public ImageView imageView;
    public BadgeView badgeView;
    public TextView name;
    public TextView content;
    public TextView time;

    public ImHolder() {
    }
}
