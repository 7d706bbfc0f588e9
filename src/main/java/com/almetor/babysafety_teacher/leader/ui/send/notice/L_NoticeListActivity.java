/*
 * Hosts the leader's notice list. It opens on the all-classes list (id -999), swaps in one class's
 * list when a class is picked, and starts the send screen from the title's right button. The
 * unread-notice counter is reset both when the screen opens and when it is destroyed.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.leader.ui.common.ClassPickFragment;
import com.almetor.babysafety_teacher.leader.ui.send.L_BaseListActivity;

/**
 * Notice list for the leader.
 */
@HandleTitleBar(showBackBtn = true, showRightText = R.string.title_add_notice_id, showTitleText = R.string.title_notice_id)
public class L_NoticeListActivity extends L_BaseListActivity implements
        ClassPickFragment.OnClPickedListener{
    private static final int NEW_NOTICE_REQ_CODE = 0x64;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        // Resets the unread-notice counter and cancels the notification posted with id 1.
        getApp().getNumConf().resetNoticeNum();
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.cancel(1);
        // In L_NoticeFragment.getAdapter, -999 maps to all classes with no status filter.
        showFragment(R.id.common_container_layout_id, String.valueOf(-999));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getApp().getNumConf().resetNoticeNum();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.right_text_id://add new notice
                startActivityForResult(new Intent(this, L_SendNoticeActivity.class), NEW_NOTICE_REQ_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // No refresh is needed here, because the send screen broadcasts list refreshes itself
        // before it finishes.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected Fragment getFragment(String id) {
        // id must be a decimal integer string, or newInstance throws IllegalArgumentException.
        return L_NoticeFragment.newInstance(id);
    }

    @Override
    public ClassPickFragment getPickFragment() {
        return new L_NlPickFragment();
    }

    @Override
    public void onPick(ClassInfo classInfo) {
        // Shows the picked class's list and puts the class name in the title bar.
        showFragment(R.id.common_container_layout_id, String.valueOf(classInfo.getId()));
        ((TextView) findViewById(R.id.text_title_id)).setText(classInfo.getName());
    }
}
