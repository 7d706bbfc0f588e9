/*
 * Keeps ImSeekAdapter's search list for a dialog fragment but replaces the row-tap handler with an
 * empty one, so tapping a row does nothing here.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

public class SwSeekAdapter extends ImSeekAdapter {
    public SwSeekAdapter(DialogFragment fragment, ListView listView) {
        super(fragment, listView);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {}
}
