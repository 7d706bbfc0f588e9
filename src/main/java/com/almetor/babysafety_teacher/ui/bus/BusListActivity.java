/*
 * Hosts a pull-to-refresh list of school buses. All loading and row binding is handed to
 * BusAdapter, which gets the list view, a new BusListRequest and this activity.
 */
package com.almetor.babysafety_teacher.ui.bus;

import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.BusAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.BusListRequest;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_bus_trace)
public class BusListActivity extends BaseFragmentActivity {

    private BusAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.bus_list_activity);

        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.school_bus_list_liv);
        // The adapter is kept in a field, and the activity does no further work with the list
        // itself.
        adapter = new BusAdapter(new BusListRequest(), listView, this);

    }

}
