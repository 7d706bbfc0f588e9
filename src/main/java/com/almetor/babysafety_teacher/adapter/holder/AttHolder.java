/*
 * Holds the view references of one attendance list row, so an adapter can find them once and reuse
 * them when the row is recycled.
 */
package com.almetor.babysafety_teacher.adapter.holder;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * 考勤列表行：头像、姓名、入园时间/接送人、离园时间/接送人
 * （inTime、outTime 的父视图是整行入园/离园信息的容器）
 */
public class AttHolder {
    public ImageView avatar;
    public TextView name;
    public TextView inTime;
    public TextView parent1;
    public TextView outTime;
    public TextView parent2;

    public AttHolder() {
    }
}
