/*
 * Lists the advertisements already sent, one page at a time, using a paging adapter backed by
 * AdRecordListRequest. The title bar's right text opens SendAdActivity for a result. A successful
 * send reloads the list so the new record appears.
 */
package com.almetor.babysafety_teacher.ui.send.advertise;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.AdListAdapter;
import com.almetor.babysafety_teacher.adapter.PageReqAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.AdRecordListRequest;
import com.almetor.babysafety_teacher.ui.send.BaseListActivity;

/**
 * 广告发送记录
 */
@HandleTitleBar(
        showBackBtn = true,
        showRightText = R.string.title_add_ad_id,
        showTitleText = R.string.title_ad_record_id
)
public class AdListActivity extends BaseListActivity{

    public static final int REQUEST_CODE = 10006;
    /**
     * This field is set only inside getAdapter, so onActivityResult relies on the base class
     * having requested the adapter first.
     */
    protected PageReqAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public BaseAdapter getAdapter(PullToRefreshListView listView) {
        // The adapter is kept as a PageReqAdapter so its refreshPage method can be called after a
        // send.
        return adapter = new AdListAdapter(new AdRecordListRequest(),listView, this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.right_text_id:
                // REQUEST_CODE ties this launch to the check in onActivityResult.
                startActivityForResult(new Intent(this, SendAdActivity.class),REQUEST_CODE);
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // SendAdActivity sets RESULT_OK only after its send request parses successfully, so a
        // cancelled or failed send does not reload the list.
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK){
            adapter.refreshPage();
        }
    }
}
