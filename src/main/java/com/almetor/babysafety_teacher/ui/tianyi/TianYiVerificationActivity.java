/*
 * Runs the second step of registration. It requests or resends a verification code, submits the
 * registration with that code, then grants a coin reward and binds the account. Each request fills
 * a parameter map and starts a RegisterAsyncTask that posts the map off the main thread.
 * onPostExecute then branches on TIANYI_CODE, a shared field that names the most recently started
 * request. A successful register chains into the coin request, and a successful coin grant starts
 * a BindingCn21Req whose outcome arrives in onParseSuccess or onFailSession.
 */
package com.almetor.babysafety_teacher.ui.tianyi;

import android.content.Intent;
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
import com.almetor.babysafety_teacher.bean.UserInfoCn21;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.request.BindingCn21Req;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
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
 * 验证码
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.tianyi_title_register)
public class TianYiVerificationActivity extends BaseFragmentActivity implements OnParseObserver2<Object>, OnFailSessionObserver2{
  /**
   * Countdown timer and seconds left; time is decremented on the Timer's thread and read by
   * mHandler on the main thread.
   */
  private Timer timer;
  private int time;
  private static TianYiVerificationActivity instance;

  private Button mBtnVerification;
  private TextView mTvPhone, mTvQuestion;
  private EditText mEtVerification;

  private String password;

  /**
   * COUNTDOWN is only a Handler message code, so it shares the value 0 with TIANYI_REGISTER
   * without any clash.
   */
  private final int COUNTDOWN = 0;
  /**
   * Request kinds stored in TIANYI_CODE before each RegisterAsyncTask starts, so onPostExecute
   * knows how to interpret the reply.
   */
  private final int TIANYI_REGISTER = 0;
  private final int TIANYI_CAPTCHA = 1;
  private final int TIANYI_COIN = 2;
  private int TIANYI_CODE;
  private LoadingDialog loadingDialog;
  private final String TAG = TianYiVerificationActivity.class.getSimpleName();

  /**
   * Gets one COUNTDOWN message per tick from gainAuthCode and updates the resend button on the
   * thread that created the activity, because the Timer thread must not touch views.
   */
  private Handler mHandler = new Handler(){

    @Override
    public void handleMessage(Message msg) {
      switch (msg.what) {
        case COUNTDOWN:
          // At 0 the button becomes clickable again and the timer is cancelled; otherwise it shows
          // the seconds left, e.g. time 59 gives 重发验证码59".
          if (time == 0) {
            mBtnVerification.setClickable(true);
            mBtnVerification.setText("重发验证码");
            timer.cancel();
          } else {
            mBtnVerification.setClickable(false);
            mBtnVerification.setText("重发验证码" + time + "\"");
          }
          break;

      }
    }
  };

  @Override
  public void initView(Bundle savedInstanceState) {
    super.initView(savedInstanceState);
    setContentView(R.layout.activity_tianyi_verification);
    // The launching Intent must carry extras with a "password" entry; it is sent with the register
    // request and later stored encrypted.
    password = getIntent().getExtras().getString("password");
    instance = this;
    init();
  }

  private void init() {
    mBtnVerification = (Button) findViewById(R.id.btn_tianyi_verification);
    mTvPhone = (TextView) findViewById(R.id.tv_tianyi_verification_phone);
    mTvQuestion = (TextView) findViewById(R.id.tv_tianyi_verification_question);
    mEtVerification = (EditText) findViewById(R.id.et_tianyi_verification);

    // 设置电话号码
    mTvPhone.setText(getApp().getAccount().getAccount());
  }

  /**
   * Dispatches by view id: the resend button asks for a new code and the register button submits
   * the code that was entered.
   */
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.btn_tianyi_verification:// 重发验证码
        onCaptchaRequestDate();
        break;

      case R.id.btn_tianyi_register:// 注册
        onRegisterRequestDate();
        break;
    }
  }

  /**
   * Starts at 60 and ticks at once, then every 1000 ms; the decrement comes before the message, so
   * the first update shows 59 and the 60th tick reaches 0, which cancels the timer.
   */
  private void gainAuthCode() {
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
   * 获取验证码请求
   */
  private void onCaptchaRequestDate() {
    if (loadingDialog == null)
      loadingDialog = new LoadingDialog(this);
    loadingDialog.show();

    // Set before execute so onPostExecute treats the reply as a code request.
    TIANYI_CODE = TIANYI_CAPTCHA;

    Map<String, String> map = new HashMap<String, String>();
    map.put("mobile", getApp().getAccount().getAccount());
    map.put("Type", "1");
    map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
    RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/account/captcha.do");
    registerAsyncTask.execute(map);
  }

  /**
   * 注册天翼账号获取云币请求
   */
  private void onCoinRequestDate() {
    // Runs right after a successful register without showing the dialog, which is still open from
    // that register request.
    TIANYI_CODE = TIANYI_COIN;

    Map<String, String> map = new HashMap<String, String>();
    map.put("grantType", "0");
    map.put("taskId", "100000978");
    map.put("mobile", getApp().getAccount().getAccount());
    map.put("coin", "50");
    // uuid is the current millisecond timestamp with StringUtil.getRandom() appended as text.
    map.put("uuid", new StringBuilder().append(DateUtil.getDateMillisecond()).append(StringUtil.getRandom()).toString());
    map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
    RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/llb/grantCoin.do");
    registerAsyncTask.execute(map);
  }

  /**
   * 注册
   */
  private void onRegisterRequestDate() {
    if (loadingDialog == null)
      loadingDialog = new LoadingDialog(this);
    loadingDialog.show();

    TIANYI_CODE = TIANYI_REGISTER;

    Map<String, String> map = new HashMap<String, String>();
    map.put("userName", getApp().getAccount().getAccount());
    map.put("password", password);
    // The code is read from the input field at the moment of the click.
    map.put("captcha", mEtVerification.getText().toString());
    map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
    RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/account/register.do");
    registerAsyncTask.execute(map);
  }
  

  @Override
  public void onParseSuccess(Object t, int id, Object callBackData) {
    LogUtil.i(TAG, "宝贝安绑定天翼账号成功");
    TianYiRegisterActivity.instance.finish();
    
    //绑定成功
    getApp().getAccount().setCn21BindingTime(DateUtil.getDateMillisecond());
   
    finish();
    displayToast("注册成功");
    startActivity(new Intent(this,TianYiBindingActivity.class));
  }

  @Override
  public void onFailSession(String errorInfo, int failCode, int id, Object callBackData) {
    if (loadingDialog != null)
      loadingDialog.dismiss();
    
    if (1006 == failCode) {
      LogUtil.i(TAG, "已经绑定过天翼账号");
      TianYiRegisterActivity.instance.finish();
      displayToast("注册成功");
      startActivity(new Intent(this,TianYiBindingActivity.class));
      finish();
    } else if (failCode != 1000) {
      PushUtil2.init();
    }
  }

  /**
   * Posts one parameter map to the given API path under a fixed base address and returns the JSON
   * reply on the main thread.
   */
  private class RegisterAsyncTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {

    private PostTool mPostTool;

    public RegisterAsyncTask(String api) {
      mPostTool = new PostTool("https://open.e.189.cn/" + api);
    }

    @Override
    protected JSONObject doInBackground(Map<String, String>... params) {
      // Returns null without posting when there is no connection; onPostExecute shows null as the
      // network being unavailable.
      if (!NetworkUtil.isConnectedOrConnecting(TianYiVerificationActivity.this)) {
        return null;
      }
      return mPostTool.doPost(params[0]);
    }

    @Override
    protected void onPostExecute(JSONObject result) {
      try {
        if (result == null) {
          if (loadingDialog != null)
            loadingDialog.dismiss();
          displayToast("网络连接不可用");
          return;
        }
        LogUtil.i(TAG, "result-->" + result.toString());
        BaseResult baseResult = new BaseResult(result);
        // A result of 0 means success; any other value dismisses the dialog and shows the server's
        // message.
        if (baseResult.getResult() == 0) {
          switch (TIANYI_CODE) {
            case TIANYI_REGISTER:// 注册成功后异步获取云币
              // The coin task starts first, but its reply is handled later on this same main
              // thread, so the encrypted password stored below is already set when the TIANYI_COIN
              // branch reads getCn21Password.
              onCoinRequestDate();
              UserInfoCn21 userInfoCn21 = new UserInfoCn21(result);
              String afterencrypt = "";
              try {
                AES mAes = new AES();
                // If encryption throws, the stack trace is printed and an empty string is stored
                // as the password.
                afterencrypt = mAes.encrypt(password.getBytes("UTF-8"));
              } catch (Exception e) {
                e.printStackTrace();
              }

              getApp().getAccount().setCn21Configure(userInfoCn21);
              getApp().getAccount().setCn21Password(afterencrypt);
              break;

            case TIANYI_CAPTCHA:// 重发验证码
              if (loadingDialog != null)
                loadingDialog.dismiss();
              // Shows the code-sent prompt and starts the 60-second resend lockout.
              mTvQuestion.setText(getString(R.string.tianyi_register_verification));
              gainAuthCode();
              break;

            case TIANYI_COIN:
              getApp().getAccount().setCn21Coin("50");

              //再次走绑定流程
              new BindingCn21Req(2, getApp().getAccount().getCn21Password(), TianYiVerificationActivity.this, null, TianYiVerificationActivity.this);

              break;

          }
        } else {//如果没成功
          if (loadingDialog != null)
            loadingDialog.dismiss();
          displayToast(baseResult.getMsg());
        }
      } catch (JSONException e) {
        e.printStackTrace();
      }
      super.onPostExecute(result);
    }
  }
}
