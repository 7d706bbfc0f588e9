/*
 * Runs a two-step password reset for the account shown on screen. The verification button posts a
 * captcha request, and the confirm button checks the inputs and then posts the captcha together
 * with the new password. Both requests go through PasswordAsyncTask, and TIANYI_CODE, set just
 * before each task starts, tells onPostExecute which outcome to apply. A successful captcha
 * request starts a Timer countdown whose ticks reach the UI through mHandler. A successful reset
 * stores the new password encrypted on the account and closes the screen.
 */
package com.almetor.babysafety_teacher.ui.tianyi;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.BaseResult;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.LogUtil;
import com.almetor.babysafety_teacher.util.NetworkUtil;
import com.almetor.babysafety_teacher.util.PostTool;
import com.almetor.babysafety_teacher.util.StringUtil;
import com.almetor.babysafety_teacher.util.aes.AES;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:天翼修改密码界面 
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_retrieve_psw)
public class TianYiPasswordActivity extends BaseFragmentActivity implements View.OnClickListener {
	private LoadingDialog loadingDialog;

	private EditText mEtPassword;
	private TextView mTvError;
	private Button mBtnVerification;
	private TextView mTvPhone;
	private EditText mEtVerification;
	/**
	 * gainAuthCode creates a new timer for each countdown, and mHandler cancels it when time
	 * reaches 0. time is written on the Timer thread and read on the main thread.
	 */
	private Timer timer;
	private int time;

	/**
	 * onPostExecute reads this field instead of a value kept in the task, so it reflects whichever
	 * request was started last.
	 */
	private int TIANYI_CODE;
	private final int COUNTDOWN = 0;
	private final String TAG = "TianYiPasswordActivity";
	/**
	 * This handler is built while the activity is constructed on the main thread, so its messages
	 * run there and can update the button, which the Timer thread must not touch.
	 */
	private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case COUNTDOWN:
				// At 0 the button becomes clickable again and the timer is cancelled. On every
				// other tick the button stays unclickable, so no second code request can start
				// during the countdown.
				if (time == 0) {
					mBtnVerification.setClickable(true);
					mBtnVerification.setText("重发验证码");
					timer.cancel();

				} else {
					mBtnVerification.setClickable(false);
					mBtnVerification.setText("重发验证码" + time + "\"");
				}
				break;

			default:
				break;
			}
		};
	};
	
	private final int TIANYI_FINDPWD = 0;
	private final int TIANYI_CAPTCHA = 1;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		setContentView(R.layout.activity_tianyi_forget_password);

		init();
	}

	private void init() {
		mEtPassword = (EditText) findViewById(R.id.et_password);
		mTvError = (TextView) findViewById(R.id.tv_tianyi_error_prompt);
		mBtnVerification = (Button) findViewById(R.id.btn_tianyi_password_verification);
		mTvPhone = (TextView) findViewById(R.id.tv_tianyi_password_phone);
		mEtVerification = (EditText) findViewById(R.id.et_tianyi_password_verification);

		mTvPhone.setText("天翼账号: " + getApp().getAccount().getAccount());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.btn_tianyi_password_verification:
			onCaptchaRequestDate();
			break;

		case R.id.btn_tianyi_confirm:
			// The three checks run in order and each returns early with its own toast, so at most
			// one message shows and no request is sent unless all of them pass.
			if (!StringUtil.isEmpty(mEtPassword.getText().toString())) {
				displayToast(getString(R.string.text_input_new_psw1));
				return;
			}

			// Input shorter than six characters stops here; for example, a five-character password
			// never reaches the request.
			if (mEtPassword.getText().toString().length() < 6) {
				displayToast(getString(R.string.tianyi_register_password_length));
				return;
			}

			if (!StringUtil.isEmpty(mEtVerification.getText().toString())) {
				displayToast(getString(R.string.tianyi_binding_erification));
				return;
			}
			onFindPwdRequestDate();
			break;

		default:
			break;
		}
	}

	private void gainAuthCode() {
		// The count starts at 60 and the task runs with no delay, then every 1000 ms, decrementing
		// before it posts. The first value shown is therefore 59, and the button comes back 59
		// seconds later.
		time = 60;
		timer = new Timer();
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				time--;
				mHandler.sendEmptyMessage(COUNTDOWN);
			}
		}, 0, 1000);
	}
	
	/**
	 * 获取验证码请求数据
	 */
	private void onCaptchaRequestDate() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		// This is set before execute so that onPostExecute knows to start the countdown on
		// success.
		TIANYI_CODE = TIANYI_CAPTCHA;

		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", getApp().getAccount().getAccount());
		map.put("Type", "4");
		// Every request carries the current time in milliseconds as timeStamp, built the same way
		// in each request method.
		map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));

		PasswordAsyncTask passwordAsyncTask = new PasswordAsyncTask("api/account/captcha.do");
		passwordAsyncTask.execute(map);
	}

	/**
	 * 修改密码请求数据
	 */
	private void onFindPwdRequestDate() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();

		TIANYI_CODE = TIANYI_FINDPWD;

		Map<String, String> map = new HashMap<String, String>();
		map.put("mobile", getApp().getAccount().getAccount());
		map.put("captcha", mEtVerification.getText().toString());
		// The password is sent as typed; only the copy kept on the account after a successful
		// reset is encrypted.
		map.put("password", mEtPassword.getText().toString());
		map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));

		PasswordAsyncTask passwordAsyncTask = new PasswordAsyncTask("api/account/findPwd.do");
		passwordAsyncTask.execute(map);
	}

	private class PasswordAsyncTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {
		private PostTool mPostTool;

		public PasswordAsyncTask(String api) {
			// Each task posts to one fixed base address plus the api path it is given, so a single
			// class serves both endpoints.
			mPostTool = new PostTool("https://open.e.189.cn/" + api);
		}

		@Override
		protected JSONObject doInBackground(Map<String, String>... params) {
			// Without a connection the task skips the post and returns null, which onPostExecute
			// reports with the network toast.
			if (!NetworkUtil.isConnectedOrConnecting(TianYiPasswordActivity.this)) {
				return null;
			}
			return mPostTool.doPost(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if (result == null) {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					displayToast("网络连接不可用");
					return;
				}

				LogUtil.i(TAG, "result-->" + result.toString());
				// A JSONException from parsing skips the rest of the handling, including the
				// dialog dismissal below, and is only printed.
				BaseResult baseResult = new BaseResult(result);

				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}

				if (baseResult.getResult() == 0) {
					switch (TIANYI_CODE) {
					case TIANYI_FINDPWD:
						// 与其他写入处一样保存AES密文，读取处都先解密
						try {
							// If encryption throws, the exception is printed and the stored
							// password is left unchanged, but the screen still finishes.
							getApp().getAccount().setCn21Password(new AES().encrypt(mEtPassword.getText().toString().getBytes("UTF-8")));
						} catch (Exception e) {
							e.printStackTrace();
						}
						finish();
						break;
						
					case TIANYI_CAPTCHA:
						// 获取验证码定时器
						mTvError.setTextColor(getResources().getColor(R.color.color_red));
						mTvError.setText(getString(R.string.tianyi_register_verification));
						// The countdown starts only after the server accepts the captcha request,
						// so a rejected request leaves the button usable.
						gainAuthCode();
						break;
						
					default:
						break;
					}
				} else {
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}

					// Only a failed captcha request changes the prompt text; a failed reset shows
					// just the server message toast below.
					switch (TIANYI_CODE) {

					case TIANYI_CAPTCHA:
						mTvError.setTextColor(getResources().getColor(R.color.color_red));
						mTvError.setText(getString(R.string.tianyi_register_verification_error));
						break;
					}

					displayToast(baseResult.getMsg());
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}

	}

}
