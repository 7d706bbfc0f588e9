/*
 * Review list for pending class notices: it loads them through SelClassNtReq, passes the chosen
 * notices with PassAllNtReq, and refreshes when a child screen started with REFRESH_TAG returns
 * OK.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.SelClasAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.PassAllNtReq;
import com.almetor.babysafety_teacher.request.SelClassNtReq;

@HandleTitleBar(
        showBackBtn = true,
        showRightText = R.string.all_select_text,
        showTitleText = R.string.no_check_notice
)
public class L_CNListActivity extends L_BaseCheckActivity<SelClasAdapter>
{

    /**
     * Request code for child screens whose OK result should reload this list; it differs from the
     * homework list's 11112.
     */
    public static final int REFRESH_TAG = 11111;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Opening this list sets the stored notice review count to zero, so the badge on
        // L_CheckActivity clears on its next resume.
        getApp().getNumConf().setCheckNtModule(0);
    }

    @Override
    public SelClasAdapter getAdapter(PullToRefreshListView refreshListView)
    {
        return new SelClasAdapter(new SelClassNtReq(), refreshListView, this);
    }


    @Override
    public void doPassAllAction(SelClasAdapter selClasAdapter)
    {
        // Passes the adapter's selected notices; the result comes back through the base class's
        // onParseSuccess.
        new PassAllNtReq(selClasAdapter.getSelected(), this, this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REFRESH_TAG && resultCode == Activity.RESULT_OK) adapter.refreshPage();
    }
}
