/*
 * Holds the views of one common record row, so an adapter looks them up once and refills them when
 * the row is recycled; SelHolder extends it with a select box.
 */
package com.almetor.babysafety_teacher.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.ui.widget.BadgeView;

/**
 * 通用记录列表行（common_list_layout_item / common_list_layout_item2）：
 * 图标、标题、时间、内容、审核状态和图标上的已读标记
 */
public class CommonListHolder {
    public ImageView image;
    public TextView title;
    public TextView time;
    public TextView content;
    public TextView checkStatus;
    public BadgeView badgeView;

    public CommonListHolder() {
    }
}
