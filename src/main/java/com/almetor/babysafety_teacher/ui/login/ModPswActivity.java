/*
 * Lets the user set a new password in one of two modes chosen by intent extras. The first
 * _startActivity marks a first login and carries the old password, which is sent with
 * ModifyPwdReq2. The second carries a phone number and verify code for password recovery, which
 * are sent with ModifyPwdReq. initView reads the extras, onClick checks both fields before
 * choosing the request, and onParseSuccess sends the user on according to the mode.
 */
package com.almetor.babysafety_teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.leader.ui.start.L_MainActivity;
import com.almetor.babysafety_teacher.request.ModifyPwdReq;
import com.almetor.babysafety_teacher.request.ModifyPwdReq2;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.start.MainActivity;

/**
 * 修改密码
 */

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_modify_psw)
public class ModPswActivity extends BaseNetworkActivity implements View.OnClickListener,
        OnParseObserver<CommonResult>, OnFailSessionObserver {
    private EditText newPwd, confirmNewPwd;
    private String phoneNumber;
    private String verifyCode;
    /**
     * Intent extra keys written by the two _startActivity methods and read in initView and
     * onClick.
     */
    public final static String FIRST_TIME_LOGIN = "first_time_login";
    public final static String FIRST_LOGIN_PWD = "first_time_login_pwd";
    private Boolean firstLogin;
    public final static String PHONE_NUMBER_TAG = "phone_number";
    public final static String VERIFY_CODE_TAG = "verify_code";

    /**
     * @param oldPsw 旧密码
     */
    public static void _startActivity(Context cxt, boolean xmlIsFirstLogin, String oldPsw) {
        cxt.startActivity(new Intent(cxt, ModPswActivity.class)
                .putExtra(FIRST_TIME_LOGIN, xmlIsFirstLogin)
                .putExtra(FIRST_LOGIN_PWD, oldPsw));
    }

    public static void _startActivity(Context cxt, String phone, String ver) {
        cxt.startActivity(new Intent(cxt, ModPswActivity.class)
                .putExtra(PHONE_NUMBER_TAG, phone)
                .putExtra(VERIFY_CODE_TAG, ver));
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.modify_psw_activity);
        findViewById(R.id.text_confirm_modify_id).setOnClickListener(this);
        findViewById(R.id.common_cancel_id).setOnClickListener(this);
        // 新密码
        newPwd = (EditText) findViewById(R.id.modify_pwd_new_pwd);
        // 确认新密码
        confirmNewPwd = (EditText) findViewById(R.id.modify_pwd_confirm_new_pwd);
        phoneNumber = getIntent().getStringExtra(PHONE_NUMBER_TAG);
        // Defaults to false, so a launch through the recovery entry point, which never sets this
        // extra, runs in recovery mode.
        firstLogin = getIntent().getBooleanExtra(FIRST_TIME_LOGIN, false);
        // 验证码
        verifyCode = getIntent().getStringExtra(VERIFY_CODE_TAG);
        // The skip button is only shown on a first login.
        findViewById(R.id.common_cancel_id).setVisibility(firstLogin ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.common_cancel_id:// 跳过
                // Skipping opens the role's main screen without changing the password.
                if (getApp().getAccount().isPresident()) {
                    startActivity(new Intent(this, L_MainActivity.class));
                } else {
                    startActivity(new Intent(this, MainActivity.class));
                }
                finish();
                break;
            case R.id.text_confirm_modify_id:// 确认修改
                // The old password is read from the intent on every click and not stored in
                // initView.
                String firstLoginPwd = getIntent().getStringExtra(FIRST_LOGIN_PWD);
                String newPsw = newPwd.getText() == null ? "" : newPwd.getText().toString().trim();
                String confPsw = confirmNewPwd.getText() == null ? "" : confirmNewPwd.getText().toString().trim();
                // After trimming, both fields must be 6 to 18 ASCII letters or digits, so "abc12"
                // fails at five characters; the two are compared for equality only after both
                // pass.
                if (!newPsw.matches("^[a-zA-Z0-9]{6,18}$") || !confPsw.matches("^[a-zA-Z0-9]{6,18}$")) {
                    displayToast(getString(R.string.text_right_psw));
                    return;
                }
                if (!TextUtils.equals(newPsw, confPsw)) {
                    displayToast("确认密码与新密码不一致");
                    return;
                }
                // Recovery mode sends the phone number, verify code and new password; first-login
                // mode needs the old password and shows a toast instead of sending when it is
                // absent.
                if (!firstLogin) {//找回密码的时候不需要旧密码
                    new ModifyPwdReq(phoneNumber, verifyCode, newPwd.getText().toString(), this, this, this);
                } else {
                    if (firstLoginPwd == null) {
                        displayToast("原密码为空");
                    } else {
                        new ModifyPwdReq2(firstLoginPwd, newPsw, this, this, this);
                    }
                }
                break;
        }
    }

    @Override
    public void onParseSuccess(CommonResult response) {
        displayToast("修改密码成功");
        Class c = getApp().getAccount().isPresident() ? L_MainActivity.class : MainActivity.class;
        // After recovery the user goes back to LoginActivity to sign in with the new password;
        // after a first-login change they go to the role's main screen.
        startActivity(new Intent(this, !firstLogin ? LoginActivity.class : c));
        finish();
    }

}
