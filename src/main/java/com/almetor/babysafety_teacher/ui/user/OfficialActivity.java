/*
 * Shows the app's official account profile from fixed resources and opens the phone dialer with
 * the official number when the dial button is tapped.
 */
package com.almetor.babysafety_teacher.ui.user;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.ui.start.BaseUserActivity;

/**
 * 官方账号信息
 *
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_official_user_info)
public class OfficialActivity extends BaseUserActivity implements View.OnClickListener {
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.official_user_layout);
        findViewById(R.id.dial_official_phone_btn_id).setOnClickListener(this);
        initUserInfo("drawable://2130837716", getString(R.string.app_name2), "", "");
    }

    @Override
    public void onClick(View v) {
        // ACTION_DIAL only fills in the number in the dialer; the user still places the call.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:".concat(getString(R.string.text_official_num)))));
    }


}
