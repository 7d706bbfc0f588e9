/*
 * First step of password recovery: it takes a phone number, checks its format, asks for
 * confirmation in a popup, and then requests a verification code. This activity is the popup's
 * click listener, so onClick handles the next-step button as well as the popup's yes and no
 * buttons. When the request succeeds, onParseSuccess opens FindPswVerifyActivity with the phone
 * taken from the request's attach object and closes this screen.
 */
package com.almetor.babysafety_teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.request.GetVerCodeReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.ui.window.CommonConfirmWindow;

/**
 * 忘记密码界面
 * 
 * 
 */
@HandleTitleBar(showTitleText = R.string.title_retrieve_psw, showBackBtn = true)
public class FindPswActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<Void>, BaseRequest.LoadObserver,
		OnFailSessionObserver {
	/**
	 * Extra key for the prefilled phone number.
	 */
	private static final String PHONE = "phone";
	private EditText editText;
	/**
	 * Created in the first showWindow call and reused after that.
	 */
	private CommonConfirmWindow cWindow;

	public static void _startActivity(Context context, String phone) {
		context.startActivity(new Intent(context, FindPswActivity.class).putExtra(PHONE, phone));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.find_password_activity);
		editText = (EditText) findViewById(R.id.find_psw_phone_number);
		findViewById(R.id.find_psw_next_step).setOnClickListener(this);
		// A missing extra leaves the field empty.
		editText.setText(getIntent().getStringExtra(PHONE) == null ? "" : getIntent().getStringExtra(PHONE));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_psw_next_step:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// Hides the keyboard before the toast or popup appears.
			imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			String num = editText.getText() == null ? "" : editText.getText().toString();
			if (TextUtils.isEmpty(num)) {
				displayToast(getString(R.string.text_enter_phone_number));
			} else if (num.matches("^1[0-9][0-9]{9}$")) {//手机号码的规则
				showWindow();//需要发送短信到该手机
			} else {
				displayToast(getString(R.string.text_invalid_phone_num));
			}
			break;
		case R.id.common_confirm_window_yes://向该手机发送验证码短信
			// This activity is passed as each observer, so results come back to onParseSuccess and
			// the failure callbacks.
			new GetVerCodeReq(editText.getText().toString(), this, this, this);
			if(cWindow != null) cWindow.dismiss();
			break;
		case R.id.common_confirm_window_no:
			if(cWindow != null) cWindow.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onParseSuccess(Void data, int reqCode, Object attach) {
		displayToast("获取验证码成功，请查看短信");//跳转到验证界面
		// Falls back to placeholder text when the request carries no attach value.
		FindPswVerifyActivity._starActivity(FindPswActivity.this, (attach == null ? "no phone number" : attach.toString()));
		finish();
	}
	private void showWindow() {
		if (cWindow == null) {
			// The yes and no buttons call back into onClick through this listener.
			cWindow = new CommonConfirmWindow(this, this);
			cWindow.setButtonYesText(getResources().getString(R.string.text_confirm));
			cWindow.setButtonNoText(getResources().getString(R.string.text_cancel));
			cWindow.setTipsTextSize(20);
		}
		// The tip text is rebuilt on each show, so an edited number appears in the popup.
		cWindow.setTopTipsText(String.format("%1$s\n+186-%2$s", "宝贝安将发送验证码短信至: ", editText.getText()));
		cWindow.showAtTop(this);
	}
}
