/*
 * Middle step of password recovery: it shows the phone the code was sent to, counts down before a
 * new code may be requested, and sends the entered code for checking. A Runnable posted on the
 * countdown view ticks once per second and enables the resend link at zero. When the check
 * succeeds, onParseSuccess opens ModPswActivity with the phone and the request's attach value and
 * closes this screen.
 */
package com.almetor.babysafety_teacher.ui.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.request.CompVerCodeReq;
import com.almetor.babysafety_teacher.request.GetVerCodeReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;

/**
 * 校验手机收到的验证码
 * 
 * 
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.text_find_back_psw)
public class FindPswVerifyActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<CommonResult>,
		OnFailSessionObserver {
	public static final String TAG = FindPswVerifyActivity.class.getSimpleName();
	/**
	 * 180 seconds.
	 */
	public static final int WAIT_TIME_SECOND = 3 * 60;// 秒
	private EditText verCodeText;
	private TextView timeText;
	private String phone;
	/**
	 * Counter shared by the countdown runnable and the resend click.
	 */
	private int seconds = WAIT_TIME_SECOND;

	public static void _starActivity(Context context, String phone) {
		context.startActivity(new Intent(context, FindPswVerifyActivity.class).putExtra(TAG, phone));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.find_psw_verify_activity);
		timeText = (TextView) findViewById(R.id.find_psw_resend_verify_code);
		timeText.setOnClickListener(this);
		verCodeText = (EditText) findViewById(R.id.find_pwd_verify_code);
		phone = getIntent().getStringExtra(TAG);
		((TextView) findViewById(R.id.verify_code_tips)).setText(getString(R.string.text_verify_code_send_to) + phone);
		findViewById(R.id.find_psw_verify_next_step).setOnClickListener(this);// 下一步
		// Starts the countdown as soon as the view is built.
		timeText.post(runnable);
	}

	/**
	 * Trace from 1: it shows the waiting text, stays disabled, drops to 0 and reposts. At 0 it
	 * shows the resend text, enables the view, drops to -1 and stops posting.
	 */
	private Runnable runnable = new Runnable() {
		@Override
		public void run() {
			timeText.setText(seconds <= 0 ? "重新获取验证码" : String.format("请耐心等待%d", seconds));
			timeText.setEnabled(seconds <= 0);
			seconds--;
			if (seconds >= 0) {
				timeText.postDelayed(this, 1000);
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.find_psw_resend_verify_code: // 重新计时，请求验证码
			// The resend view is clickable only after the countdown has stopped, so resetting and
			// reposting starts one new countdown.
			seconds = WAIT_TIME_SECOND;
			v.post(runnable);
			new GetVerCodeReq(phone, this, this);
			displayToast("验证码短信可能延时,请耐心等候..");
			break;

		case R.id.find_psw_verify_next_step: // 校验验证码是否正确
			String verCode = verCodeText.getText() == null ? "" : verCodeText.getText().toString().trim();
			// An empty code after trimming is rejected before any request is sent.
			if (TextUtils.isEmpty(verCode)) {
				displayToast("请输入验证码");
				return;
			}
			new CompVerCodeReq(phone, verCode, this, this, this);
			break;
		default:
			break;
		}

	}

	@Override
	public void onParseSuccess(CommonResult data, int reqCode, Object obj) {
		displayToast("验证码正确");
		// The attach value is passed on as the second argument, or an empty string when it is
		// null.
		ModPswActivity._startActivity(FindPswVerifyActivity.this, phone, obj == null ? "" : obj.toString());
		finish();
	}
}
