/*
 * Lists sent messages through SmsListAdapter fed by SmsRequest. The title bar's right text opens
 * SendSmsActivity for result, and only a RESULT_OK return reloads the page.
 */
package com.almetor.babysafety_teacher.ui.send.sms;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.SmsListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.SmsRequest;
import com.almetor.babysafety_teacher.ui.send.BaseListActivity2;

@HandleTitleBar(showBackBtn = true, showRightText = R.string.title_add_sms_id, showTitleText = R.string.title_sms_record_id)
public class SmsListActivity extends BaseListActivity2 {

    public static final int REQUEST_CODE = 1;

    private SmsListAdapter adapter;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
    }

    @Override
    public BaseAdapter getAdapter() {
        // Also assigns the field so onActivityResult can refresh the same adapter; ptrListView
        // comes from the base class.
        return adapter = new SmsListAdapter(new SmsRequest(), ptrListView, this);
    }

    @Override
    public void onClick(View v) {
        startActivityForResult(new Intent(this, SendSmsActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed compose leaves the list as it is.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
           adapter.refreshPage();
        }
    }


}
