/*
 * Shows the current user's own profile page and rebuilds it in onResume from getApp().getUser_2(),
 * so edits made in ModUserActivity appear on return. It draws the bound phone as a two-part styled
 * label and fills the shared header through initUserInfo. Avatar taps go to ImgDetActivity and the
 * title bar text goes to ModUserActivity.
 */
package com.almetor.babysafety_teacher.ui.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.ui.image.ImgDetActivity;
import com.almetor.babysafety_teacher.ui.start.BaseUserActivity;

/**
 * 用户个人主页
 *
 */
@HandleTitleBar(showBackBtn = true, showRightText = R.string.title_modify_user_info, showTitleText = R.string.title_view_user_info)
public class UserMainPageActivity extends BaseUserActivity implements View.OnClickListener {
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.user_main_page_layout);
    }

    @Override
    protected void onResume() {
        super.onResume();
        User user = getApp().getUser_2();

        TextView textView = (TextView) findViewById(R.id.bind_phone_text_view_id);

        // An empty phone shows a row of dashes instead, so the second line is never blank.
        String txt = String.format("绑定手机\n%s", TextUtils.isEmpty(user.getPhone()) ? "-- -- -- -- -- --" : user.getPhone());

        SpannableString spannableString = new SpannableString(txt);
        ForegroundColorSpan bindTextColor = new ForegroundColorSpan(getResources().getColor(R.color.main_page_user_name_text_color));
        // Offsets 0 to 4 cover the four-character label 绑定手机, drawn in the name colour at 1.2
        // times the size; from 4 to the end, the newline and the number get the secondary colour
        // at normal size.
        spannableString.setSpan(bindTextColor, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new RelativeSizeSpan(1.2f), 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (txt.length() > 4) {
            ForegroundColorSpan phoneTextColor = new ForegroundColorSpan(getResources().getColor(R.color.main_page_user_sc_text_color));
            spannableString.setSpan(phoneTextColor, 4, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new RelativeSizeSpan(1.0f), 4, txt.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(spannableString);
        textView.setOnClickListener(this);

        findViewById(R.id.right_text_id).setOnClickListener(this);
        findViewById(R.id.user_avatar_id).setOnClickListener(this);

        // The name line is "name(relation)", as in ModUserActivity; the school and class come from
        // the user object.
        initUserInfo(user.getBigHeadPic(), String.format("%s(" + user.getRelation() + ")", user.getUserName()), user.getSchoolName(), user.getClassName());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.user_avatar_id:
                // Opens the full-size avatar image by its big head picture URL.
                ImgDetActivity._startActivity(getUser_2().getBigHeadPic(), this);
                break;
            case R.id.right_text_id:
                startActivity(new Intent(this, ModUserActivity.class));
                break;
        }
    }
}
