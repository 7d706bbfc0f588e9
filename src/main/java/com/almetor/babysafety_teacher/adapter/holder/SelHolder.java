package com.almetor.babysafety_teacher.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.ui.widget.BadgeView;

/**
 * 可多选的待审核记录行（select_check_notice_item）：在通用记录行之外多一个选择框
 */
public class SelHolder {
    public ImageView image;
    public TextView title;
    public TextView time;
    public TextView content;
    public TextView checkStatus;
    public BadgeView badgeView;
    public TextView select;

    public SelHolder() {
    }
}
