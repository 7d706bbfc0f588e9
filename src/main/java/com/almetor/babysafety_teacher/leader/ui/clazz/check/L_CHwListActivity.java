/*
 * Review list for pending homework: it loads items through SelHwReq, passes the chosen ids with
 * PassAllHwReq, and refreshes when a child screen started with REFRESH_TAG returns OK.
 */
package com.almetor.babysafety_teacher.leader.ui.clazz.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.SelHwAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.PassAllHwReq;
import com.almetor.babysafety_teacher.request.SelHwReq;

@HandleTitleBar(
        showBackBtn = true,
        showRightText = R.string.all_select_text,
        showTitleText = R.string.no_check_homework
)
public class L_CHwListActivity extends L_BaseCheckActivity<SelHwAdapter>
{
    /**
     * Request code for child screens whose OK result should reload this list; it differs from the
     * notice list's 11111.
     */
    public static final int REFRESH_TAG = 11112;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Stores the current time in whole seconds (5,000 ms gives 5) and sets the homework badge
        // count to zero.
        getApp().getTimePref().setCheckHwModuleTime( (int) (System.currentTimeMillis() / 1000));
        getApp().getNumConf().setCheckHwModule(0);
    }

    @Override
    public SelHwAdapter getAdapter(PullToRefreshListView refreshListView)
    {
        return new SelHwAdapter(new SelHwReq(), refreshListView, this);
    }

    @Override
    public void doPassAllAction(SelHwAdapter selHwAdapter)
    {
        // Unlike the blog and notice lists, this one passes the adapter's selected ids.
        new PassAllHwReq(selHwAdapter.getSelectIds(), this, this, this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other request code or result leaves the list unchanged.
        if (requestCode == REFRESH_TAG && resultCode == Activity.RESULT_OK) adapter.refreshPage();
    }
}
