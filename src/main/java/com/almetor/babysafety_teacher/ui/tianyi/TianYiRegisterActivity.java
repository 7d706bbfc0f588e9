/*
 * Signs the account in, either with a password or by IMSI, and then chains several requests. After
 * a successful sign-in it fetches the coin balance, then either binds the account or modifies the
 * stored password through request objects that report back to this activity. Integer extras read
 * in initView choose the mode. REGISTER_CODE, set before each RegisterAsyncTask starts, tells
 * onPostExecute which step has just finished. A successful bind triggers a coin grant that ends by
 * opening the binding screen, while the other successful paths finish with a success toast.
 */
package com.almetor.babysafety_teacher.ui.tianyi;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CoinCn21;
import com.almetor.babysafety_teacher.bean.UserInfoCn21;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.request.BindingCn21Req;
import com.almetor.babysafety_teacher.request.ModifyPasswordReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.statist.util.SystemAid;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;
import com.almetor.babysafety_teacher.ui.window.TianYiRegisterWindow;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.LogUtil;
import com.almetor.babysafety_teacher.util.NetworkUtil;
import com.almetor.babysafety_teacher.util.PostTool;
import com.almetor.babysafety_teacher.util.StringUtil;
import com.almetor.babysafety_teacher.util.aes.AES;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description:天翼登录和注册loading界面
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.tianyi_title_register)
public class TianYiRegisterActivity extends BaseFragmentActivity implements View.OnClickListener,
		OnParseObserver2<Object>, OnFailSessionObserver2 {
	/**
	 * This is assigned in initView, so it refers to the most recently initialized instance.
	 */
	public static TianYiRegisterActivity instance;

	private TianYiRegisterWindow mRegisterWindow;
	private Button mBtnNext;
	private TextView mTvTitle;
	private TextView mTvPhone;
	private EditText mEtPassword;
	private TextView mTvPasswordPrompt;
	private TextView mTvPromat;
	private TextView mTvMessage;

	/**
	 * This is the mode from the intent's "result" extra. 0 posts a password login, 1 posts an IMSI
	 * login, and 51002 passes the typed password on to TianYiVerificationActivity. Both onCreate
	 * and onClick branch on it.
	 */
	private int result;
	private LoadingDialog loadingDialog;
	/**
	 * onPostExecute reads this field instead of a value kept in the task, so it reflects whichever
	 * request was started last.
	 */
	private int REGISTER_CODE;
	private String TAG = "TianYiRegisterActivity";
	/**
	 * The coin step compares this with 1005 to choose the bind request over the password-modify
	 * request.
	 */
	private int notBinding;
	@SuppressWarnings("unused")
	private String phone;

	private final int REGISTER_LOGIN = 0;
	private final int REGISTER_COIN = 1;
	private final int REGISTER_SIGN_IN = 2;
	private final int REGISTER_IMSI_LOGIN = 3;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);

		setContentView(R.layout.activity_tianyi_register);

		// getExtras() is used without a null check, so the starting intent must carry extras.
		result = getIntent().getExtras().getInt("result");
		notBinding = getIntent().getExtras().getInt("not_binding");
		mTvTitle = (TextView) findViewById(R.id.text_title_id);
		mTvMessage = (TextView) findViewById(R.id.tv_tianyi_messgae);

		instance = this;

		init();
	}

	/**
	 * This relies on result and the views from initView and init being set once super.onCreate
	 * returns, because the branches below use them directly.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (result == 0) {
			mTvTitle.setText("登录天翼账号");
			mTvPromat.setText(getString(R.string.tianyi_register_account_prompt));
			mTvPasswordPrompt.setText(R.string.text_login_find_psw);
			mTvPasswordPrompt.setOnClickListener(this);
			mTvPasswordPrompt.setGravity(Gravity.RIGHT);
			mBtnNext.setText("登录");

		} else if (result == 1) {
			mTvTitle.setText("登录天翼账号");
			mTvPromat.setText(getString(R.string.tianyi_imsi_prompt));
			mTvMessage.setText(R.string.tianyi_imsi);
			mBtnNext.setText("一键登录");
			// IMSI mode hides the password field and its separators with INVISIBLE, which keeps
			// their layout space.
			mEtPassword.setVisibility(View.INVISIBLE);
			mTvPasswordPrompt.setVisibility(View.INVISIBLE);
			findViewById(R.id.view_password_1).setVisibility(View.INVISIBLE);
			findViewById(R.id.view_password_2).setVisibility(View.INVISIBLE);
		}
	}

	private void init() {
		mTvPhone = (TextView) findViewById(R.id.tv_tianyi_phone);
		mEtPassword = (EditText) findViewById(R.id.et_tianyi_password);
		mTvPasswordPrompt = (TextView) findViewById(R.id.tv_tianyi_password_prompt);
		mBtnNext = (Button) findViewById(R.id.btn_tianyi_next);
		mTvPromat = (TextView) findViewById(R.id.tv_tianyi_promat);

		mTvPhone.setText("天翼账号:  " + getApp().getAccount().getAccount());
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tv_tianyi_password_prompt:
			startActivity(new Intent(this, TianYiPasswordActivity.class));
			break;

		case R.id.btn_tianyi_account:
			if (mRegisterWindow == null)
				mRegisterWindow = new TianYiRegisterWindow(this);

			mRegisterWindow.showAtTop(this);
			break;

		case R.id.btn_tianyi_next:

			// IMSI mode posts at once and never reads the password field.
			if (result == 1) {
				onLoginImsi();
				return;
			}

			if (!StringUtil.isEmpty(mEtPassword.getText().toString())) {
				displayToast(getString(R.string.text_require_psw));

			} else {
				if (result == 0) {
					onRegisterRequestDate();

				} else if (result == 51002) {
					// Only the 51002 mode checks the six-character minimum here; for example, a
					// five-character entry is stopped before the verification screen opens.
					if (mEtPassword.getText().toString().length() < 6) {
						displayToast(getString(R.string.tianyi_register_password_length));
						return;
					}

					Intent intent = new Intent(this, TianYiVerificationActivity.class);
					intent.putExtra("password", mEtPassword.getText().toString());
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 登录请求数据
	 */
	private void onRegisterRequestDate() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		REGISTER_CODE = REGISTER_LOGIN;

		Map<String, String> map = new HashMap<String, String>();
		map.put("userName", getApp().getAccount().getAccount());
		map.put("password", mEtPassword.getText().toString());
		map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
		RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/account/login.do");
		registerAsyncTask.execute(map);
	}

	/**
	 * 获取宝贝币请求数据
	 */
	private void onUsetCoinRequestDate() {
		if (loadingDialog == null)
			loadingDialog = new LoadingDialog(this);
		loadingDialog.show();
		REGISTER_CODE = REGISTER_COIN;

		Map<String, String> map = new HashMap<String, String>();
		map.put("accessToken", getApp().getAccount().getCn21AccessToken());
		map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
		RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/llb/getUserCoin.do");
		registerAsyncTask.execute(map);
	}

	/**
	 * 赠送宝贝币请求数据
	 */
	private void onSignInRequestDate() {
		// No dialog is shown here because this runs after a bind succeeds, while the dialog opened
		// by the coin request is still showing.
		REGISTER_CODE = REGISTER_SIGN_IN;

		Map<String, String> map = new HashMap<String, String>();
		map.put("grantType", "0");
		map.put("taskId", "100000978");
		map.put("mobile", getApp().getAccount().getAccount());
		map.put("coin", "50");
		// uuid joins the current milliseconds and StringUtil.getRandom() as text, so two grants in
		// the same millisecond differ as long as their random parts do.
		map.put("uuid", new StringBuilder(String.valueOf(DateUtil.getDateMillisecond()))
				.append(StringUtil.getRandom()).toString());
		map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
		RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/llb/grantCoin.do");
		registerAsyncTask.execute(map);
	}

	/**
	 * IMSI登录
	 */
	private void onLoginImsi() {
		// No dialog is shown here; it appears when the coin request that follows a successful IMSI
		// login starts.
		REGISTER_CODE = REGISTER_IMSI_LOGIN;

		Map<String, String> map = new HashMap<String, String>();
		map.put("imsi", SystemAid.getImsi(this));
		map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
		RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/account/loginByIMSI.do");
		registerAsyncTask.execute(map);
	}

	private class RegisterAsyncTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {
		private PostTool mPostTool;

		public RegisterAsyncTask(String api) {
			mPostTool = new PostTool("https://open.e.189.cn/" + api);
		}

		@Override
		protected JSONObject doInBackground(Map<String, String>... params) {
			// Without a connection the task skips the post and returns null, which onPostExecute
			// reports with the network toast.
			if (!NetworkUtil.isConnectedOrConnecting(TianYiRegisterActivity.this)) {
				return null;
			}
			return mPostTool.doPost(params[0]);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				if (result == null) {
					displayToast("网络连接不可用");
					if (loadingDialog != null) {
						loadingDialog.dismiss();
					}
					return;
				}

				UserInfoCn21 userInfo_21CN = null;
				// Every step's response is parsed as UserInfoCn21, and its result code decides
				// success for all four steps. A JSONException skips the rest of the handling and
				// is only printed.
				userInfo_21CN = new UserInfoCn21(result);
				// 响应中含访问令牌，只记录结果码
				LogUtil.i(TAG, "result-->" + userInfo_21CN.getResult());

				if (userInfo_21CN.getResult() == 0) {
					switch (REGISTER_CODE) {
					case REGISTER_LOGIN:
						// The login response is stored on the account before the coin request is
						// built, because that request reads getCn21AccessToken from the same
						// account.
						getApp().getAccount().setCn21Configure(userInfo_21CN);
						// 登录成功后获取宝贝币
						onUsetCoinRequestDate();
						break;

					case REGISTER_COIN:
						CoinCn21 coinCn21 = new CoinCn21(result);
						getApp().getAccount().setCn21Coin(String.valueOf(coinCn21.getCoin()));
						// The encrypted value goes both onto the account and into the bind or
						// modify request below, so both see the same text.
						String afterencrypt = "";
						if (StringUtil.isEmpty(mEtPassword.getText().toString())) {
							try {
								AES mAes = new AES();
								afterencrypt = mAes.encrypt(mEtPassword.getText().toString().getBytes("UTF-8"));
							} catch (Exception e) {
								e.printStackTrace();
							}
							getApp().getAccount().setCn21Password(afterencrypt);
						}

						// Both request objects take this activity as their callback, so their
						// outcome arrives in onParseSuccess or onFailSession and is matched there
						// by HASH_CODE.
						if (notBinding == 1005) {
							new BindingCn21Req(2, afterencrypt,
									TianYiRegisterActivity.this, null, TianYiRegisterActivity.this);
						} else {
							new ModifyPasswordReq(afterencrypt, null, TianYiRegisterActivity.this,
									TianYiRegisterActivity.this);
						}
						break;

					case REGISTER_SIGN_IN:
						int coin = 0;
						// When StringUtil.isEmpty returns true for the stored coin text, that text
						// is parsed and 50 is added, so "120" becomes 170. Otherwise the count is
						// set to 50.
						if (StringUtil.isEmpty(getApp().getAccount().getCn21Coin())) {
							coin = Integer.valueOf(getApp().getAccount().getCn21Coin()).intValue() + 50;
						} else {
							coin = 50;
						}
						getApp().getAccount().setCn21Coin(String.valueOf(coin));
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						finish();
						startActivity(new Intent(TianYiRegisterActivity.this, TianYiBindingActivity.class));
						break;
						
					case REGISTER_IMSI_LOGIN:
						getApp().getAccount().setCn21Configure(userInfo_21CN);
						// 登录成功后获取宝贝币
						onUsetCoinRequestDate();
						break;
					}
				} else {
					switch (REGISTER_CODE) {
					case REGISTER_SIGN_IN:
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						// A -6 from the grant is handled like success, with the toast and finish.
						// Any other code shows the server message and leaves the screen open.
						if (userInfo_21CN.getResult() == -6) {
							displayToast("成功登陆");
							finish();
						} else {
							displayToast(userInfo_21CN.getMsg());
						}
						break;

					// Errors from the login, IMSI login and coin steps show the server message and
					// dismiss the dialog, which leaves the screen open for another try.
					default:
						displayToast(userInfo_21CN.getMsg());
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						break;
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
			super.onPostExecute(result);
		}
	}

	@Override
	public void onParseSuccess(Object t, int id, Object callBackData) {

		switch (id) {
		case BindingCn21Req.HASH_CODE:
			LogUtil.i(TAG, "宝贝安绑定天翼账号成功");
			// A successful bind records the time and posts the 50-coin grant, whose response ends
			// the chain in onPostExecute.
			getApp().getAccount().setCn21BindingTime(DateUtil.getDateMillisecond());
			// 绑定成功后赠送宝贝币
			onSignInRequestDate();
			break;

		case ModifyPasswordReq.HASH_CODE:
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			displayToast("成功登陆");
			finish();
			break;
		}

	}

	@Override
	public void onFailSession(String errorInfo, int failCode, int id, Object callBackData) {

		switch (id) {
		case BindingCn21Req.HASH_CODE:
			// A 1006 failure on the bind is handled like success and closes the screen. Any code
			// other than 1000 calls PushUtil2.init(), and 1000 itself does nothing here.
			if (1006 == failCode) {
				LogUtil.i(TAG, "已经绑定过天翼账号");
				if (loadingDialog != null) {
					loadingDialog.dismiss();
				}
				displayToast("成功登陆");
				finish();
			} else if (failCode != 1000) {
				PushUtil2.init();
			}
			break;

		case ModifyPasswordReq.HASH_CODE:
			// For the modify request, a failure other than 1000 calls PushUtil2.init(); the dialog
			// and the screen are left as they are.
			if (failCode != 1000) {
				PushUtil2.init();
			}
			break;
		}
	}

}
