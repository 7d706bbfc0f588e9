/*
 * Holds the name view of one receiver grid cell for reuse.
 */
package com.almetor.babysafety_teacher.adapter.holder;

import android.widget.TextView;

/**
 * 接收人网格中的一格：姓名
 */
public class ReceiverHolder {
    public TextView name;

    public ReceiverHolder() {
    }
}
