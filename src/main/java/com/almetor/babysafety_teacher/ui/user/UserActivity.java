/*
 * Shows another user's profile through BaseUserActivity with its own layout, with the school and
 * class rows hidden.
 */
package com.almetor.babysafety_teacher.ui.user;

import android.os.Bundle;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.ui.start.BaseUserActivity;

/**
 * 其他用户信息
 *
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_other_user_info)
public class UserActivity extends BaseUserActivity {
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.view_other_user_info_layout);
        // Hidden after setContentView, because findViewById needs the layout to be inflated first.
        findViewById(R.id.user_school_id).setVisibility(View.GONE);
        findViewById(R.id.user_class_id).setVisibility(View.GONE);

    }
}
