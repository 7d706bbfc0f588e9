/*
 * Last step of password recovery: it takes a new password, logs in with it and the phone number
 * received as an extra, stores the account locally and opens the main screen. onClick checks the
 * password format and sends the login request, and onParseSuccess handles the returned User.
 */
package com.almetor.babysafety_teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.LocalUser;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.request.LoginRequest;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.util.AppUtil;

/**
 * 找回密码中的设置新密码，新密码后直接登陆
 * 
 * 
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_find_back_psw)
public class FindPswLoginActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<User> {
	/**
	 * Extra key under which the phone number arrives.
	 */
	public static final String TAG = FindPswLoginActivity.class.getSimpleName();
	private String phoneNumber;
	private EditText pwdText;

	public static void _startActivity(Context context, String phone) {
		context.startActivity(new Intent(context, FindPswLoginActivity.class).putExtra(TAG, phone));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.find_psw_login_activity);
		pwdText = (EditText) findViewById(R.id.find_pwd_pwd_edt);
		findViewById(R.id.find_psw_login_complete).setOnClickListener(this);
		// null when the screen is started without the extra.
		phoneNumber = getIntent().getStringExtra(TAG);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_psw_login_complete:
			String pwd = pwdText.getText() == null ? "" : pwdText.getText().toString().trim();
			// 6 to 18 ASCII letters or digits after trimming; "abc123" passes, while "abc12" or
			// "ab c123" fails.
			if (pwd.matches("^[a-zA-Z0-9]{6,18}$")) {
				// Keeps the checked password on the view as its tag.
				pwdText.setTag(pwd);//保存正确的密码在临时缓存
				// Logs in with the device id, phone number and new password; this activity takes
				// the callbacks.
				new LoginRequest(AppUtil.getDeviceId(this), phoneNumber, pwd, false, this, this, this);
			} else {
				displayToast(this.getString(R.string.text_right_psw));
			}

			break;

		default:
			break;
		}
	}

	@Override
	public void onParseSuccess(User data, int reqCode, Object attach) {
		// A null User leaves the screen open with no message.
		if (data != null) {
			// Saves the phone, the field's text and the returned User as the local account before
			// the main screen opens.
			getApp().getAccount().updateAccount(new LocalUser(phoneNumber, pwdText.getText().toString(), data));
			startActivity(new Intent(this, MainActivity.class));
			displayToast("登陆成功");
			finish();
		}
	}
}
