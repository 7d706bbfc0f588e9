/*
 * Adds the select box view to the common record row fields, which it inherits.
 */
package com.almetor.babysafety_teacher.adapter.holder;

import android.widget.TextView;

/**
 * 可多选的待审核记录行（select_check_notice_item）：在通用记录行之外多一个选择框
 */
public class SelHolder extends CommonListHolder {
    public TextView select;

    public SelHolder() {
    }
}
