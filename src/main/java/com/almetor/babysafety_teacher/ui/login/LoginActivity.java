/*
 * Signs a user in with an 11-digit account and password, then may sign in to the Cn21 service
 * before opening the main screen. A LoginRequest result updates the stored account; if Cn21
 * credentials are present, a binding query follows, and its result decides whether to log in to
 * Cn21 by password, look up the phone number by IMSI, or go straight to intentMain. The Cn21 calls
 * run through RegisterAsyncTask, and each step starts the next only from onPostExecute, so one is
 * in flight at a time. The shared REGISTER_CODE field tells onPostExecute which reply it is
 * parsing, so each starter method must set it before executing its task. Every branch of the chain
 * ends in intentMain, which opens the role's main screen or, on a first login, the password change
 * screen.
 */
package com.almetor.babysafety_teacher.ui.login;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.BindingUserCn21;
import com.almetor.babysafety_teacher.bean.CoinCn21;
import com.almetor.babysafety_teacher.bean.LocalUser;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.bean.UserInfoCn21;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.start.L_MainActivity;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.request.LoginRequest;
import com.almetor.babysafety_teacher.request.QueryBindingCn21Req;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.statist.util.SystemAid;
import com.almetor.babysafety_teacher.task.EditIconListener;
import com.almetor.babysafety_teacher.ui.start.MainActivity;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;
import com.almetor.babysafety_teacher.ui.window.AlreadyLoginWindow;
import com.almetor.babysafety_teacher.ui.window.LoginHelpWindow;
import com.almetor.babysafety_teacher.ui.window.ReLoginWindow;
import com.almetor.babysafety_teacher.util.AppUtil;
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
 * 登陆
 */
@HandleTitleBar(showTitleText = R.string.app_name)
public class LoginActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver2<Object> {
    private EditText account, psw;
    private AlreadyLoginWindow alreadyLoginWindow;
    private ReLoginWindow reLoginWindow;
    private LoginHelpWindow helpWindow;

    private final String TAG = "LoginActivity";
    /**
     * phone holds the number returned by the IMSI lookup; decryptStr holds the decrypted Cn21
     * password and keeps its earlier value if decryption throws.
     */
    private String phone,decryptStr = "";
    /**
     * Set by each starter method just before its task runs and read in onPostExecute to choose how
     * to parse the reply; it only ever takes one of the four constants below.
     */
    private int REGISTER_CODE ;
    private final int REGISTER_LOGIN = 0;// 登陆天翼云账号
    private final int REGISTER_COIN = 1;// 查询天翼云盘余额
    private final int REGISTER_SIGN_MDNBYIMS = 2;// 通过IMSI码查询手机号码
    private final int REGISTER_IMSI_LOGIN = 3;// 通过IMSI码登陆天翼云

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.login_activity);

        account = (EditText) findViewById(R.id.login_account_edt_id);
        psw = (EditText) findViewById(R.id.login_psw_edt_id);
        findViewById(R.id.find_help_id).setOnClickListener(this);
        findViewById(R.id.login_text_view_id).setOnClickListener(this);
        findViewById(R.id.find_psw_text_id).setOnClickListener(this);
        new EditIconListener(account, findViewById(R.id.login_user_del))
                .setRelateTextView(psw);
        new EditIconListener(psw, findViewById(R.id.login_pwd_del));

        // Prefills both fields from the stored account.
        account.setText(getApp().getAccount().getAccount());
        psw.setText(getApp().getAccount().getPsw());

        // The local database is cleared every time the login screen is built, before any login
        // result arrives.
        DataBaseFactory.getInstance().cleanDB();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Shows the re-login window only when the launching intent carries a re_login extra; the
        // null check stops it from being shown again, since this callback runs every time focus
        // returns.
        if (getIntent().hasExtra("re_login") && reLoginWindow == null) {
            reLoginWindow = new ReLoginWindow(this, this);
            reLoginWindow.showAtTop(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 已登陆窗口 是
            case R.id.text_already_login_yes_id:
                // There is no break here, so after the forced login starts, control falls into the
                // next case and the already-logged-in window is dismissed too; the no button only
                // dismisses it.
                doLogin(true);// 踢出转远端登陆直接登陆
            case R.id.text_already_login_no_id:
                if (alreadyLoginWindow != null) {
                    alreadyLoginWindow.dismiss();
                }
                break;
            case R.id.text_re_login_id:// 重登陆窗口 重登陆
                // 关闭本地数据库
                DataBaseFactory.getInstance().closeDB();
                if (reLoginWindow != null) {
                    reLoginWindow.dismiss();
                }
                // Forced login (isForceLogin true) is used here and by the already-logged-in yes
                // button; the plain login button sends false.
                doLogin(true);// 踢出远端直接登陆
                break;
            case R.id.login_text_view_id:// 登陆
                doLogin(false);
                break;
            // 找回密码
            case R.id.find_psw_text_id:
                // Passes the trimmed account text to the recovery screen.
                FindPswActivity._startActivity(this, account.getText().toString().trim());
                break;
            // 帮助
            case R.id.find_help_id:
                if (helpWindow == null) {
                    helpWindow = new LoginHelpWindow(this);
                }
                helpWindow.showAtTop(this);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // After the default back handling, broadcasts finish_all_activity_teacher through
        // LocalBroadcastManager so receivers registered for that action can close as well.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_all_activity_teacher"));
    }

    @Override
    public void onParseSuccess(Object t, int requestId, Object param) {
        // Null results are ignored for every request id.
        if (t == null)
            return;
        switch (requestId) {
            case LoginRequest.HASH_CODE:// 登陆请求
                User user = (User) t;
                // The stored LocalUser is built from the tags doLogin set, not from the current
                // field text, so edits made while the request was pending are not saved; a missing
                // tag becomes an empty string.
                getApp()
                        .getAccount()
                        .updateAccount(
                                new LocalUser(account.getTag() == null ? "" : account.getTag().toString(), psw
                                        .getTag() == null ? "" : psw.getTag().toString(), user));

                // Goes straight to the main screen only when the Cn21 access token and password
                // are both empty; if either is present, the binding is queried first with the
                // loading dialog shown.
                if (StringUtil.isEmpty(getApp().getAccount().getCn21AccessToken())
                        && StringUtil.isEmpty(getApp().getAccount().getCn21Password()))
                    intentMain();
                else {
                    dialog.show();
                    new QueryBindingCn21Req(this, this);
                }
                break;
            case QueryBindingCn21Req.HASH_CODE:// 查询天翼云绑定
                BindingUserCn21 obj = (BindingUserCn21) t;
                // ctime is in seconds, and appending three zeros to its string form turns it into
                // milliseconds, e.g. 12 becomes "12000", parsed as 12000L.
                getApp().getAccount().setCn21BindingTime(Long.valueOf(String.valueOf(obj.getCtime()) + "000"));
                getApp().getAccount().setCn21Password(obj.getUserpwd());
                // An empty user password leads to the password-based Cn21 login; otherwise the
                // IMSI lookup runs only when the SIM operator name equals the fixed string and the
                // IMSI is empty, and every other case opens the main screen.
                if (StringUtil.isEmpty(obj.getUserpwd())) {
                    onRegisterRequestDate();
                } else {
                    // 中国电信且IMSI为空
                    if ("中国电信".equals(SystemAid.getSimOperatorNameString(this)) && StringUtil.isEmpty(SystemAid.getImsi(this)))
                        onQueryMDNByIMSIDate();
                    else
                        intentMain();
                }
                break;
        }
    }

    @Override
    public void onFailSession(String msg, int code, int requestId, Object param) {
        // Failures are routed by request id; any other id gets no handling here.
        switch (requestId) {
            case LoginRequest.HASH_CODE:// 登陆请求
                super.onFailSession(msg, code, requestId, param);
                // Code 1003 on the login request opens the already-logged-in window, created once
                // and reused; its yes button retries with a forced login.
                if (1003 == code) {// 已经登陆
                    if (alreadyLoginWindow == null) {
                        alreadyLoginWindow = new AlreadyLoginWindow(this, this);
                    }
                    alreadyLoginWindow.showAtTop(this);
                }
                break;
            case QueryBindingCn21Req.HASH_CODE:// 查询天翼云绑定
                // Code 1005 on the binding query sets the binding time to -1 and still enters the
                // app, skipping the base-class failure handling.
                if (code == 1005) {//未绑定
                    getApp().getAccount().setCn21BindingTime(-1L);
                    intentMain();
                    break;
                }
                super.onFailSession(msg, code, requestId, param);
                // Any other code gets the base handling, and every code except 1000 also calls
                // PushUtil2.init().
                if (code != 1000)
                    PushUtil2.init();
                break;
        }
    }

    /** 执行登陆操作 */
    private void doLogin(boolean isForceLogin) {
        // Null text counts as empty and both values are trimmed; the checks run in order (account
        // present, account format, password present), and only the first one that fails shows a
        // toast.
        String aText = account.getText() == null ? "" : account.getText().toString().trim();
        String pText = psw.getText() == null ? "" : psw.getText().toString().trim();
        if (TextUtils.isEmpty(aText)) {
            displayToast(getString(R.string.text_account_not_empty));
        } else if (!aText.matches("^1[0-9][0-9]{9}$")) {
            displayToast(getString(R.string.text_account_is_not_phone));
        } else if (TextUtils.isEmpty(pText)) {
            displayToast(getString(R.string.text_psw_not_empty));
        } else {
            // The checked values are kept as view tags so that onParseSuccess and intentMain read
            // exactly what was sent.
            account.setTag(aText);
            psw.setTag(pText);
            // Replies come back to onParseSuccess or onFailSession under LoginRequest.HASH_CODE,
            // which is how those methods tell them apart from the binding query.
            new LoginRequest(AppUtil.getDeviceId(this), aText, pText, isForceLogin, this, this, this);
        }
    }

    /** 登陆天翼云账号 */
    private void onRegisterRequestDate() {
        REGISTER_CODE = REGISTER_LOGIN;
        // A decryption failure is only printed; the request still goes out with whatever
        // decryptStr held before.
        try {
            AES mAes = new AES();
            decryptStr = mAes.decrypt(getApp().getAccount().getCn21Password());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        // The user name is the current user's phone, and the timestamp is the current time from
        // DateUtil.
        map.put("userName", getUser_2().getPhone());
        map.put("password", decryptStr);
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/account/login.do");
        registerAsyncTask.execute(map);
    }

    /** 查询天翼云余额 */
    private void onUsetCoinRequestDate() {
        // Sends the access token saved by setCn21Configure, so it is only started after a Cn21
        // login that returned result 0.
        REGISTER_CODE = REGISTER_COIN;
        Map<String, String> map = new HashMap<String, String>();
        map.put("accessToken", getApp().getAccount().getCn21AccessToken());
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/llb/getUserCoin.do");
        registerAsyncTask.execute(map);
    }

    /** 通过IMSI码查询手机号码 */
    private void onQueryMDNByIMSIDate() {
        // Sends the device IMSI with a timestamp; the returned number decides whether onLoginImsi
        // runs.
        REGISTER_CODE = REGISTER_SIGN_MDNBYIMS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("imsi", SystemAid.getImsi(this));
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/clientSuit/queryMDNByIMSI.do");
        registerAsyncTask.execute(map);
    }

    /** 通过IMSI码登陆天翼云 */
    private void onLoginImsi() {
        REGISTER_CODE = REGISTER_IMSI_LOGIN;
        Map<String, String> map = new HashMap<String, String>();
        map.put("imsi", SystemAid.getImsi(this));
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        RegisterAsyncTask registerAsyncTask = new RegisterAsyncTask("api/account/loginByIMSI.do");
        registerAsyncTask.execute(map);
    }

    /** 跳转到主界面 */
    private void intentMain() {
        // Regular logins reset the config to defaults and open L_MainActivity for a president
        // account or MainActivity otherwise, with FLAG_ACTIVITY_CLEAR_TOP.
        if (!getUser_2().isFirstLogin()) {
            getApp().getConfig().setDefaultSetting();
            Class c = getApp().getAccount().isPresident() ? L_MainActivity.class : MainActivity.class;
            startActivity(new Intent(this, c).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            displayToast("登录成功");
        } else {
            // First logins go to ModPswActivity with the password sent at login as the old
            // password; if it is empty the method returns before finish(), so this screen stays
            // open.
            CharSequence password = psw.getTag().toString();
            if (TextUtils.isEmpty(password)) {
                return;
            }
            ModPswActivity._startActivity(this, true, password.toString());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /** 天翼云接口异步请求 */
    private class RegisterAsyncTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {

        /**
         * Built for each task from a fixed base URL plus the endpoint path; each task posts once.
         */
        private PostTool mPostTool;

        public RegisterAsyncTask(String api) {
            mPostTool = new PostTool("http://open.e.189.cn/" + api);
        }

        @Override
        protected void onPreExecute() {
            // Reuses the activity's dialog field and creates it only if absent, so the same dialog
            // covers every step of the chain.
            if (dialog == null) {
                dialog = new LoadingDialog(LoginActivity.this);
            }
            dialog.show();
        }

        @Override
        protected JSONObject doInBackground(Map<String, String>... params) {
            // Returns null without posting when there is no connection; onPostExecute treats null
            // as a network error.
            if (!NetworkUtil.isConnectedOrConnecting(LoginActivity.this)) {
                return null;
            }
            // Only the first map is posted; each starter passes exactly one.
            JSONObject result = mPostTool.doPost(params[0]);
            return result;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The dialog is hidden before parsing; if the reply starts the next step, that task's
            // onPreExecute shows it again.
            if (dialog != null) {
                dialog.hide();
            }
            try {
                if (result == null) {
                    displayToast("网络连接不可用");
                    return;
                }
                LogUtil.i(TAG, "result-->" + result.optInt("result"));
                // 结果集处理
                switch (REGISTER_CODE) {
                    case REGISTER_LOGIN:// 登陆天翼云
                        UserInfoCn21 userInfoCn21 = new UserInfoCn21(result);
                        // On result 0 the Cn21 configuration is saved and the balance query
                        // follows; any other result goes to the main screen.
                        if (userInfoCn21.getResult() == 0) {
                            getApp().getAccount().setCn21Configure(userInfoCn21);
                            onUsetCoinRequestDate();
                        } else {
                            intentMain();
                        }
                        break;
                    case REGISTER_COIN: // 查询余额
                        CoinCn21 coinCn21 = new CoinCn21(result);
                        // The balance is saved only on result 0, but both outcomes open the main
                        // screen.
                        if (coinCn21.getResult() == 0) {
                            getApp().getAccount().setCn21Coin(String.valueOf(coinCn21.getCoin()));
                            intentMain();
                        } else {
                            intentMain();
                        }
                        break;
                    case REGISTER_SIGN_MDNBYIMS:// 通过IMSI查询手机号码
                        // getInt and getString throw JSONException if these keys are missing; the
                        // catch below only prints it, and no screen change follows.
                        if (result.getInt("result") == 0) {
                            phone = result.getString("mdn");
                            if (phone.equals(getApp().getAccount().getAccount())) {// IMSI码获取到的手机号与注册的手机号相符，发送登陆请求
                                onLoginImsi();
                            } else {// 两者的手机号不相符，登陆app
                                intentMain();
                            }
                        } else {// 没有该手机号，登陆app
                            intentMain();
                        }

                        break;
                    case REGISTER_IMSI_LOGIN:// IMSI登陆天翼云
                        // Handled the same way as the password login: success saves the
                        // configuration and queries the balance.
                        userInfoCn21 = new UserInfoCn21(result);
                        // 天翼云盘登陆成功
                        if (userInfoCn21.getResult() == 0) {
                            getApp().getAccount().setCn21Configure(userInfoCn21);
                            onUsetCoinRequestDate();
                        } else {
                            intentMain();
                        }
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            super.onPostExecute(result);
        }
    }

}
