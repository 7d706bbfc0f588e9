/*
 * Checks the old, new and repeated password fields when the title bar's confirm text is tapped.
 * Only when every check passes does it send a ModifyPwdReq2, with this activity as its parse, load
 * and failure observer. On success the account's stored password is updated and the screen closes;
 * failCode -2 gets its own message and other failures go to the base class.
 */
package com.almetor.babysafety_teacher.ui.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.request.ModifyPwdReq2;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

/**
 * 修改密码
 *
 */
@HandleTitleBar(showBackBtn = true, showRightText = R.string.text_confirm, showTitleText = R.string.text_psw_modify)
public class ModPswActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<CommonResult>, BaseRequest.LoadObserver, OnFailSessionObserver {
    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.modify_psw_layout);
        // Only the title bar's confirm text is wired to onClick, so every click here means submit.
        findViewById(R.id.right_text_id).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        String oldPsw, newPsw, newPsw2;

        EditText oldEdit = (EditText) findViewById(R.id.old_psw_edit_id);
        EditText newEdit = (EditText) findViewById(R.id.new_psw_edit_id);
        EditText newEdit2 = (EditText) findViewById(R.id.confirm_new_psw_edit_id);

        // A null Editable becomes an empty string, and leading and trailing spaces are trimmed
        // before validation.
        oldPsw = (oldEdit.getText() == null) ? "" : oldEdit.getText().toString().trim();
        newPsw = (newEdit.getText() == null) ? "" : newEdit.getText().toString().trim();
        newPsw2 = (newEdit2.getText() == null) ? "" : newEdit2.getText().toString().trim();

        // Checks run in order and stop at the first failure with one toast: empty fields first,
        // then the pattern of 6 to 18 ASCII letters or digits, then old equal to new, then new
        // differing from the confirmation. For example, old "abc12" has only 5 characters, so it
        // fails the pattern and shows text_right_psw_old.
        if (TextUtils.isEmpty(oldPsw)) {
            displayToast(getString(R.string.text_input_old_psw1));
        } else if (TextUtils.isEmpty(newPsw)) {
            displayToast(getString(R.string.text_input_new_psw1));
        } else if (TextUtils.isEmpty(newPsw2)) {
            displayToast(getString(R.string.text_input_new_psw_again1));
        } else if (!oldPsw.matches("^[a-zA-Z0-9]{6,18}$")) {
            displayToast(getString(R.string.text_right_psw_old));
        } else if (!newPsw.matches("^[a-zA-Z0-9]{6,18}$")) {
            displayToast(getString(R.string.text_right_psw_new));
        } else if (!newPsw2.matches("^[a-zA-Z0-9]{6,18}$")) {
            displayToast(getString(R.string.text_right_psw_new));
        } else if (TextUtils.equals(oldPsw, newPsw)) {
            displayToast(getString(R.string.text_same_old_new_psw));
        } else if (!TextUtils.equals(newPsw, newPsw2)) {
            displayToast(getString(R.string.text_same_new_new_psw));
        } else {
            new ModifyPwdReq2(oldPsw, newPsw, this, this, this);
        }

    }

    @Override
    public void onParseSuccess(CommonResult commonResult, int id, Object callBackData) {
        displayToast("修改密码成功");
        // The stored password is taken from callBackData, not from the field text; setPsw
        // encrypts it.
        getApp().getAccount().setPsw(callBackData.toString());
        finish();
    }

    @Override
    public void onFailSession(String errorInfo, int failCode, int id, Object callBackData) {
        // -2 gets a specific toast about the old password; every other code falls through to the
        // base class handling.
        if (failCode == -2) {
            displayToast("你输入的旧密码有误，请重新输入");
        } else {
            super.onFailSession(errorInfo, failCode, id, callBackData);
        }

    }
}
