/*
 * Adapts the teacher search to a search dialog: it checks the tapped row, lets the parent class
 * handle the selection, and then closes the dialog fragment.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * 搜索对话框里的教师搜索：选中结果后和 {@link TcSearchAdapter} 一样广播 "search"（用户 id），
 * 再关闭搜索对话框。子类可以覆盖 getBuffData 换成别的教师数据源。
 */
public class TcSearchAdapter2 extends TcSearchAdapter {

    protected DialogFragment fragment;

    public TcSearchAdapter2(DialogFragment fragment, ListView listView) {
        super(fragment.getActivity(), listView);
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Header rows are subtracted first. For example, with one header, tapping position 1 means
        // item 0.
        int headers = parent instanceof ListView ? ((ListView) parent).getHeaderViewsCount() : 0;
        // A tap with no item behind it, such as on a header, is ignored and the dialog stays open.
        if (getItem(position - headers) == null) {
            return;
        }
        super.onItemClick(parent, view, position, id);
        // The dialog is dismissed only after the parent has handled the selection.
        fragment.dismiss();
    }
}
