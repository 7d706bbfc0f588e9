/*
 * Runs the teacher home screen. onCreate wipes stored data and goes to login when the stored
 * version code is below 3. Otherwise it builds the badge views, registers a local broadcast
 * receiver and sends a user-info request, whose success callback starts the later requests.
 * onResume refreshes the avatar, the badge counts, the new-blog flag and the sign-in state. The
 * sign-in and coin flow is a chain of POSTs run by QueryAsyncTask. Each request method sets the
 * shared REGISTER_CODE field before it starts, and onPostExecute reads that field to pick the next
 * step, so only one request in the chain may be in flight at a time.
 */
package com.almetor.babysafety_teacher.ui.start;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.BaseResult;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.bean.CoinCn21;
import com.almetor.babysafety_teacher.bean.LocalUser;
import com.almetor.babysafety_teacher.bean.NewBlogCount;
import com.almetor.babysafety_teacher.bean.Privilege;
import com.almetor.babysafety_teacher.bean.Update;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.bean.UserInfoCn21;
import com.almetor.babysafety_teacher.broadcast.UnreadReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.push.BbaClientService;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.request.AllReceiverReq;
import com.almetor.babysafety_teacher.request.ChatReceiverReq;
import com.almetor.babysafety_teacher.request.ClassesReq;
import com.almetor.babysafety_teacher.request.NewBlogReq;
import com.almetor.babysafety_teacher.request.PriInfoReq;
import com.almetor.babysafety_teacher.request.SignInCn21Req;
import com.almetor.babysafety_teacher.request.UpdReceiverReq;
import com.almetor.babysafety_teacher.request.UpdateReq;
import com.almetor.babysafety_teacher.request.UserInfoReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.statist.util.SystemAid;
import com.almetor.babysafety_teacher.ui.clazz.CMActivity;
import com.almetor.babysafety_teacher.ui.info.InfoActivity;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.almetor.babysafety_teacher.ui.send.SendMainActivity2;
import com.almetor.babysafety_teacher.ui.setting.SettingActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiExchangeActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiExplainActivity;
import com.almetor.babysafety_teacher.ui.tianyi.TianYiRegisterActivity;
import com.almetor.babysafety_teacher.ui.user.UserMainPageActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;
import com.almetor.babysafety_teacher.ui.widget.CircleImageView;
import com.almetor.babysafety_teacher.ui.widget.LoadingDialog;
import com.almetor.babysafety_teacher.ui.widget.UpdateDialog;
import com.almetor.babysafety_teacher.ui.window.TianYiSignInWindow;
import com.almetor.babysafety_teacher.util.Agent21CnUtil;
import com.almetor.babysafety_teacher.util.AppUtil;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.LogUtil;
import com.almetor.babysafety_teacher.util.NetworkUtil;
import com.almetor.babysafety_teacher.util.PostTool;
import com.almetor.babysafety_teacher.util.StringUtil;
import com.almetor.babysafety_teacher.util.aes.AES;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The activity is its own callback for the requests it creates: chat receiver lists arrive through
 * the one-argument onParseSuccess, other results through the three-argument one keyed by
 * requestId, session failures through onFailSession, and the logout dialog's buttons through
 * onClick(DialogInterface, int).
 */
public class MainActivity extends BaseUserActivity implements View.OnClickListener,  OnParseObserver<List<ChatReceiver>>, OnParseObserver2<Object>,
        DialogInterface.OnClickListener, OnFailSessionObserver2 {

    /**
     * Used as the log tag when onPostExecute logs the "result" field of each sign-in response.
     */
    private String TAG = "MainActivity";
    protected AlertDialog alertDialog;
    /**
     * msgBadgeView and infoBadgeView sit on the send and info buttons. classBadgeView and
     * classCountView both sit on the class button: one shows an icon, the other a number, and the
     * code hides one when it shows the other.
     */
    protected BadgeView msgBadgeView, classCountView, classBadgeView, infoBadgeView;
    private LoadingDialog loadingDialog;
    private TextView mTvCoin;
    /**
     * Set to true when the user opens the exchange screen, so the next signInfo (run from
     * onResume) queries the coin balance. The balance response resets it to false on every path
     * and, while it is true, skips the sign-in steps.
     */
    private boolean isExchange = false;
    protected TianYiSignInWindow mSignInWindow;
    protected View mViewSignIn, mViewDialog, mViewTianyi;
    /**
     * signInfo resets signInDay to "" and the fresh-token path does the same; it holds the token
     * age in days when that age is over 30. After a login, StringUtil.isEmpty on it chooses
     * between granting coin and querying the balance.
     */
    private String phone, signInDay = "";
    /**
     * Written by onSignInJudge: true when the current year and month are later than the binding
     * month. The balance response reads it to choose between signing in and the "next month"
     * toast.
     */
    private boolean isMonth = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // 设置对21CN代理的支持
        getApp().getAccount().setAgent(true);
        // Stored data below version code 3 is discarded: the database is closed, account, time and
        // privilege prefs are cleared and config is reset. Login is opened and the return skips
        // all view setup, so none of the fields below are initialised on this path.
        if (getApp().getAccount().getVersionCode() < 3) {
            DataBaseFactory.getInstance().closeDB();
            getApp().getAccount().clear();
            getApp().getTimePref().clear();
            getApp().getPrivilegePref().clear();
            getApp().getConfig().setDefaultSetting();
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            return;
        }
        // Starts the 21CN agent for the stored account right after agent support is switched on
        // above.
        Agent21CnUtil.start(this, getApp().getAccount().getAccount());

        initSDCache();

        User user = getApp().getUser_2();
        // The relation is placed inside the format string and the user name fills %s, so name "A"
        // with relation "B" displays as "A(B)".
        initUserInfo(user.getBigHeadPic(), String.format("%s(" + user.getRelation() + ")", user.getUserName()), user.getSchoolName(), user
                .getClassName());
        findViewById(R.id.user_avatar_id).setOnClickListener(this);


        TextView sendText = (TextView) findViewById(R.id.main_send_info_id);
        sendText.setOnClickListener(this);
        TextView infoText = (TextView) findViewById(R.id.main_info_id);
        infoText.setOnClickListener(this);
        TextView classText = (TextView) findViewById(R.id.main_class_manage_id);
        classText.setOnClickListener(this);

        // Each BadgeView is attached to its target TextView. Two badges share classText, and the
        // later visibility logic makes sure only one of them shows.
        msgBadgeView = new BadgeView(this, sendText);
        infoBadgeView = new BadgeView(this, infoText);
        classBadgeView = new BadgeView(this, classText);
        classCountView = new BadgeView(this, classText);
        // Badge margin is twice the app padding; for example, a padding of 6 gives a margin of 12
        // on both axes. The icon badge on the class button gets no margin.
        int blogP = getApp().getPadding() * 2;
        msgBadgeView.setBadgeMargin(blogP, blogP);
        infoBadgeView.setBadgeMargin(blogP, blogP);
        classBadgeView.setBadgeMargin(0, 0);
        classCountView.setBadgeMargin(blogP, blogP);

        Drawable newBlogDra = getResources().getDrawable(R.drawable.read_icon);
        // Multiplying by 2 and then dividing by 2 leaves the drawable at its minimum size; a
        // minimum width of 25 gives 50 / 2 = 25.
        newBlogDra.setBounds(0, 0, newBlogDra.getMinimumWidth() * 2 / 2, newBlogDra.getMinimumHeight() * 2 / 2);
        classBadgeView.setCompoundDrawables(newBlogDra, null, null, null);
        // A color int of 0 has zero alpha, so the icon badge draws without a visible background.
        classBadgeView.setBadgeBackgroundColor(0);

        findViewById(R.id.main_setting_id).setOnClickListener(this);

        // Applies the enabled or disabled icons from the stored auth codes now; the user-info
        // success callback calls it again with the refreshed data.
        updateModule();

        // All actions registered here lead to updateNumber in the receiver. The registration is
        // paired with the unregister in onDestroy.
        IntentFilter numFilter = new IntentFilter("message_call_back_teacher");
        numFilter.addAction("push_call_back_teacher");
        numFilter.addAction("info_call_back_teacher");
        numFilter.addAction("info_call_back_teacher");
        LocalBroadcastManager.getInstance(this).registerReceiver(receiver, numFilter);

        // Sends the user-info request. Its success case in onParseSuccess refreshes the account
        // and then starts the push, update, chat-receiver and president-only requests.
        new UserInfoReq(this, this);
        getApp().getStat().addStartupData(this);
        MobclickAgent.updateOnlineConfig(this);

        mTvCoin = (TextView) findViewById(R.id.tv_tianyi_home_coin);

        mViewSignIn = findViewById(R.id.view_sign_in);
        mViewDialog = findViewById(R.id.view_dialog);
        mViewTianyi = findViewById(R.id.view_tianyi);

        mViewSignIn.setOnClickListener(this);
        // The IMSI is read once here. The IMSI-to-number lookup and the IMSI login both send this
        // value.
        imsi = SystemAid.getImsi(this);

        // mkdirs also creates any missing parent folders. Its boolean result is not checked.
        File f = new File(Constant.SD_GOGAL_IMG);
        if (!f.exists()) {
            f.mkdirs();
        }
    }

    @Override
    public void onBackPressed() {
        // After the default back handling, stats are stopped and "finish_all_activity_teacher" is
        // broadcast locally, so any registered screens can close too.
        super.onBackPressed();
        getApp().stopStat();
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_all_activity_teacher"));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so badges, coin and sign-in state are refreshed after returning
        // from any screen opened here.
        checkState();
    }

    protected void checkState() {
        ImageLoader.getInstance().displayImage(getApp().getUser_2().getBigHeadPic(), (CircleImageView) findViewById(R.id.user_avatar_id),
                avatarOptions);
        UnreadReceiver.updateBadgeView(msgBadgeView);
        updateNumber();
        checkNewBlog();
        signInfo();
    }

    /**
     * Called from checkState on each resume. It clears signInDay before any sign-in attempt can
     * set it.
     */
    protected void signInfo() {
        signInDay = "";
        mViewTianyi.setVisibility(View.VISIBLE);
        // When StringUtil.isEmpty reports true for the stored coin string, that string is
        // displayed; otherwise "0" is displayed.
        if (StringUtil.isEmpty(getApp().getAccount().getCn21Coin())) {
            mTvCoin.setText(getApp().getAccount().getCn21Coin());
        } else {
            mTvCoin.setText("0");
        }
        // Only after the exchange screen was opened from the popup is the balance fetched again,
        // because an exchange can change it.
        if (isExchange) {
            onUsetCoinRequestDate();
        }
        // Recomputes the Cn21Sign flag from the stored sign time before the user can tap sign-in.
        onSignInTime();
    }

    protected void checkNewBlog() {
        // The new-blog request is only sent while the stored blog comment count is zero or below;
        // a positive count is already shown by updateClassManager. The request object is created
        // once and reused on later resumes.
        if (getApp().getNumConf().getBlogCmt() <= 0) {
            if (newBlogReq == null) {
                newBlogReq = new NewBlogReq(this);
            }
            newBlogReq.startRequest();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar_id:
                startActivity(new Intent(this, UserMainPageActivity.class));
                break;
            case R.id.main_send_info_id:
                // Auth codes 10, 11 and 12 gate the send, class and info screens. updateModule
                // uses the same codes to pick each button's enabled or disabled icon.
                if (getApp().checkAuthCode(10)) {
                    startActivity(new Intent(this, SendMainActivity2.class));
                } else {
                    displayToast(getString(R.string.text_no_auth));
                }
                break;
            case R.id.main_class_manage_id:
                if (getApp().checkAuthCode(11)) {
                    startActivity(new Intent(this, CMActivity.class));
                } else {
                    displayToast(getString(R.string.text_no_auth));
                }
                break;
            case R.id.main_info_id:
                if (getApp().checkAuthCode(12)) {
                    startActivity(new Intent(this, InfoActivity.class));
                } else {
                    displayToast(getString(R.string.text_no_auth));
                }
                break;
            case R.id.main_setting_id:
                startActivity(new Intent(this, SettingActivity.class));
                break;
            case R.id.view_sign_in:
                // The popup is sized from mViewDialog's measured width and height and placed
                // relative to mViewSignIn using mViewTianyi's width.
                mSignInWindow = new TianYiSignInWindow(this, mViewDialog.getWidth(), mViewDialog.getHeight());
                mSignInWindow.setOnClick(listener);
                mSignInWindow.showAtLocation(mViewSignIn, mViewTianyi.getWidth());
                break;
            default:
                break;
        }
    }

    /**
     * Handles the three buttons of the sign-in popup. Each case dismisses the window before
     * acting.
     */
    protected View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_dialog_tianyi_sign_in:
                    mSignInWindow.dismiss();
                    onSignInJudge();
                    break;
                case R.id.btn_dialog_tianyi_exchange:
                    mSignInWindow.dismiss();
                    // Marks that the exchange screen was opened, so the onResume that follows
                    // queries the balance in signInfo.
                    isExchange = true;
                    startActivity(new Intent(MainActivity.this, TianYiExchangeActivity.class));
                    break;
                case R.id.btn_dialog_tianyi_explain:
                    mSignInWindow.dismiss();
                    startActivity(new Intent(MainActivity.this, TianYiExplainActivity.class));
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancelAll();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
    }

    @Override
    public void onParseSuccess(List<ChatReceiver> receivers) {
        // A null list is ignored. Otherwise the chat receiver table is updated with the new list.
        if (receivers != null) {
            DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().update(receivers);
        }
    }

    private NewBlogReq newBlogReq;

    @Override
    public void onParseSuccess(Object object, int requestId, Object callBackData) {
        // The requestId selects the response type, and each case casts object to the bean its
        // request produces.
        switch (requestId) {
            case UserInfoReq.HASH_CODE:
                LocalUser localUser = getApp().getAccount().getLocalUser();
                // Builds a new LocalUser that keeps the stored account and password but takes the
                // freshly fetched User. It is saved without resetting the session, and the button
                // icons are then redrawn from it.
                getApp().getAccount().updateAccountRemainSession(new LocalUser(localUser.getAccount(), localUser.getPassword(), (User) object));
                updateModule();
                // The push client is started only when its service is not already running.
                if (!AppUtil.isServiceRunning(this, BbaClientService.class)) {
                    PushUtil2.init();
                }
                // The update check is sent only when the config enables it. The UpdateReq case
                // below shows a dialog only for a non-null result that reports needUpdate.
                if (getApp().getConfig().receiveUpdate()) {
                    new UpdateReq(this, this);
                }
                new ChatReceiverReq(this);
                // President accounts also sync receivers, classes and privilege info. A receiver
                // update time below 1 selects the full receiver list; any other value selects the
                // incremental update.
                if (getApp().getAccount().isPresident()) {
                    if (getApp().getTimePref().getRecUdTime() < 1) {
                        new AllReceiverReq();
                    } else {
                        new UpdReceiverReq();
                    }
                    new ClassesReq();
                    new PriInfoReq(this);
                }
                break;
            case NewBlogReq.HASH_CODE:
                checkRequest(object);
                break;
            case UpdateReq.HASH_CODE:
                Update update = (Update) object;
                if (update != null && update.needUpdate()) {
                    new UpdateDialog(this).set(update.getTitle(), update.getDesc(), update.getUrl()).show();
                }
                break;
            case SignInCn21Req.HASH_CODE:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                displayToast("签到成功");
                break;
            case PriInfoReq.HASH_CODE:
                getApp().getPrivilegePref().updatePrivilege((Privilege) object);
                break;
        }
    }

    protected void checkRequest(Object object) {
        NewBlogCount newBlogCount = (NewBlogCount) object;
        if (newBlogCount != null) {
            // Modules 1111 and 1110 gate the attendance and blog comment counts; a disabled module
            // counts as 0.
            int attNum = getApp().checkModule(1111) ? getApp().getNumConf().getAttNum() : 0;
            int newBlog = getApp().checkModule(1110) ? getApp().getNumConf().getBlogCmt() : 0;
            int classSum = attNum + newBlog;
            // The blog icon is shown only when no class count is pending and the server reports
            // new blogs. For example, counts 0 and 0 with a server count of 3 show the icon and
            // hide the number; a count sum of 2 hides the icon and leaves the number to
            // updateClassManager.
            if (classSum < 1 && newBlogCount.getCount() > 0) {
                classCountView.setVisibility(false);
                classBadgeView.setVisibility(true);
            } else {
                classBadgeView.setVisibility(false);
            }
        }
    }

    @Override
    public void onFailSession(String errorInfo, int errorCode, int requestId, Object callBackData) {
        // A sign-in report failure dismisses the loading dialog and shows a toast. For any other
        // request, an error code other than 1000 restarts the push client.
        switch (requestId) {
            case SignInCn21Req.HASH_CODE:
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                displayToast("签到成功");
                break;
            default:
                if (errorCode != 1000) {
                    PushUtil2.init();
                }
                break;
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // On the positive button, the account is marked logged out first. Then stats, the 21CN
        // agent and the push client are stopped, the agent parameters are cleared and the database
        // is closed. Finally all screens are told to finish, and onBackPressed finishes this one.
        // The dialog is dismissed for every button.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                getApp().getAccount().setAlreadyLogin();
                getApp().stopStat();
                // 21CN关闭AgenSh
                Agent21CnUtil.close();
                // 底层数据清除
                getApp().getAccount().setAgentParametersNull();
                PushUtil2.stop();
                DataBaseFactory.getInstance().closeDB();
                LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("finish_all_activity_teacher"));
                onBackPressed();
                break;
            default:
                break;
        }
        dialog.dismiss();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each handled action does the same thing: it recounts all badges through
            // updateNumber.
            if (TextUtils.equals(intent.getAction(), "message_call_back_teacher")) {
                updateNumber();
            } else if (TextUtils.equals(intent.getAction(), "push_call_back_teacher")) {
                updateNumber();
            } else if (TextUtils.equals(intent.getAction(), "info_call_back_teacher")) {
                updateNumber();
            } else if (TextUtils.equals(intent.getAction(), "info_call_back_teacher")) {
                updateNumber();
            }

        }

    };

    protected void updateNumber() {
        // The unread chat count comes from the receiver table only when module 1010 is enabled.
        int unread = getApp().checkModule(1010) ? DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler()
                .queryUnread() : 0;
        int newNotice = getApp().checkModule(1011) ? getApp().getNumConf().getNoticeNum() : 0;
        int newHw = getApp().checkModule(1012) ? getApp().getNumConf().getHwNum() : 0;
        // The message badge adds unread chats, notices and HwNum, each zeroed when its module
        // (1010, 1011, 1012) is off. For example, 2 unread and 1 notice with module 1012 off shows
        // "3"; a sum of 0 hides the badge.
        int msgSum = unread + newNotice + newHw;
        msgBadgeView.setText(String.valueOf(msgSum));
        msgBadgeView.setVisibility(msgSum > 0);

        int infoNum = getApp().getNumConf().getInfoNum();
        infoBadgeView.setText(String.valueOf(infoNum));
        // The info badge needs both a positive count and module 12.
        infoBadgeView.setVisibility(infoNum > 0 && getApp().checkModule(12));

        updateClassManager();
    }

    private void updateModule() {
        // Each button gets its selector icon when its auth code passes and a disabled background
        // otherwise. The same codes gate the clicks in onClick.
        AppUtil.setTextDrawable((TextView) findViewById(R.id.main_send_info_id), getApp().checkAuthCode(10) ? R.drawable.main_send_selector
                : R.drawable.disable_bg_send_info);
        AppUtil.setTextDrawable((TextView) findViewById(R.id.main_class_manage_id),
                getApp().checkAuthCode(11) ? R.drawable.main_class_selector : R.drawable.disable_bg_class_manage);
        AppUtil.setTextDrawable((TextView) findViewById(R.id.main_info_id), getApp().checkAuthCode(12) ? R.drawable.main_info_selector
                : R.drawable.disable_bg_info);
    }

    protected void updateClassManager() {
        // Adds the attendance and blog comment counts, as in checkRequest. A sum of 2 + 1 = 3
        // shows "3" and hides the blog icon. A sum of 0 hides only the number and leaves the icon
        // as checkRequest set it.
        int attNum = getApp().checkModule(1111) ? getApp().getNumConf().getAttNum() : 0;
        int newBlog = getApp().checkModule(1110) ? getApp().getNumConf().getBlogCmt() : 0;
        int classSum = attNum + newBlog;
        if (classSum > 0) {
            classCountView.setText(String.valueOf(classSum));
            classCountView.setVisibility(classSum > 0);
            classBadgeView.setVisibility(false);
        } else {
            classCountView.setVisibility(false);

        }
    }

    /*
     * SD卡存缓存
     */

    private void initSDCache() {
        // Creates the cache folder and any missing parents. Nothing happens when it already
        // exists.
        File file = new File(Constant.SD_BUFF_PATH);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

     /**
      * These codes are stored in REGISTER_CODE to tell onPostExecute which response it is parsing.
      * REGISTER_NULL and REGISTER_EFFECTIVE are also sent as the "result" extra to the register
      * screen.
      */
     private final int REGISTER_NULL = 0;					// 注册请求初值
     private final int REGISTER_EFFECTIVE = 1;
     private final int REGISTER_COIN = 2;					// 获取金币
     private final int REGISTER_SIGN_MDNBYIMS = 3;		// IMSI查Mdn
     private final int REGISTER_IMSI_LOGIN = 4;			// IMSI登陆
     private final int REGISTER_LOGIN = 5;				// 登陆
     /**
      * Set by each request method just before its task executes, and read when the task finishes.
      * A second request started before the first completes would make the first response be parsed
      * under the second code.
      */
     private int REGISTER_CODE;									// 请求接口标识
     /**
      * Keeps the last decrypted password. If decryption throws, the value from before the call is
      * sent instead, and that value starts as "".
      */
     private String decryptStr = "";							// 解密后密码
     /**
      * Set by onSignInJudge: 0 when a binding time is stored and 1005 when none is. The IMSI
      * lookup response branches on it, and the register screen receives it as "not_binding".
      */
     private int cn21BingdingNot;								// 绑定时间请求结果
     private String imsi;

    // 天翼签到请求
    private void onSignInRequestDate() {
        // Shows the loading dialog, creating it once. Every branch of the response dismisses it or
        // passes to a step that does.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        REGISTER_CODE = REGISTER_EFFECTIVE;
        Map<String, String> map = new HashMap<String, String>();
        map.put("grantType", "0");
        map.put("taskId", "100000991");
        map.put("mobile", getApp().getAccount().getAccount());
        map.put("coin", "5");
        // The uuid joins the current milliseconds with StringUtil.getRandom, and a separate
        // current-milliseconds value is sent as timeStamp.
        map.put("uuid", String.valueOf(DateUtil.getDateMillisecond()) + StringUtil.getRandom());
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        QueryAsyncTask queryAsyncTask = new QueryAsyncTask("api/llb/grantCoin.do");
        queryAsyncTask.execute(map);
    }

    // 登陆请求
    private void onRegisterRequestDate() {
        // Decrypts the stored password with AES and logs in with the account name. A success goes
        // on to grant coin or to query the balance, depending on signInDay.
        REGISTER_CODE = REGISTER_LOGIN;
        try {
            AES mAes = new AES();
            decryptStr = mAes.decrypt(getApp().getAccount().getCn21Password());
        } catch (Exception e) {
            e.printStackTrace();
        }
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", getApp().getAccount().getAccount());
        map.put("password", decryptStr);
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        QueryAsyncTask queryAsyncTask = new QueryAsyncTask("api/account/login.do");
        queryAsyncTask.execute(map);
    }

    // 查询是否为注册用户
    private void onQueryRequestDate() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        // Checks whether the account name exists. Result 0 and result 51002 each open the register
        // screen with a different "result" extra; any other result shows the server message.
        REGISTER_CODE = REGISTER_NULL;
        Map<String, String> map = new HashMap<String, String>();
        map.put("userName", getApp().getAccount().getAccount());
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        QueryAsyncTask queryAsyncTask = new QueryAsyncTask("api/account/isUserNameExist.do");
        queryAsyncTask.execute(map);
    }

    // 获取手机号
    private void onQueryMDNByIMSIDate() {
        // Looks up the phone number for the IMSI read in onCreate. The response compares that
        // number with the stored account.
        REGISTER_CODE = REGISTER_SIGN_MDNBYIMS;
        Map<String, String> map = new HashMap<String, String>();
        map.put("imsi", imsi);
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        QueryAsyncTask queryAsyncTask = new QueryAsyncTask("api/clientSuit/queryMDNByIMSI.do");
        queryAsyncTask.execute(map);
    }

    // 查询可用余额
    private void onUsetCoinRequestDate() {
        // The code is set even when no request is sent. A POST goes out only when
        // StringUtil.isEmpty reports true for the stored access token.
        REGISTER_CODE = REGISTER_COIN;
        if (StringUtil.isEmpty(getApp().getAccount().getCn21AccessToken())) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("accessToken", getApp().getAccount().getCn21AccessToken());
            map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
            QueryAsyncTask queryAsyncTask = new QueryAsyncTask("api/llb/getUserCoin.do");
            queryAsyncTask.execute(map);
        }
    }

    // IMSI登陆
    private void onLoginImsi() {
        // Logs in by IMSI. A success stores the returned config and continues like the password
        // login.
        REGISTER_CODE = REGISTER_IMSI_LOGIN;
        Map<String, String> map = new HashMap<String, String>();
        map.put("imsi", imsi);
        map.put("timeStamp", String.valueOf(DateUtil.getDateMillisecond()));
        QueryAsyncTask registerAsyncTask = new QueryAsyncTask("api/account/loginByIMSI.do");
        registerAsyncTask.execute(map);
    }

    // 跳转未登录
    private void intentImsi() {
        // Opens the register screen with REGISTER_EFFECTIVE as "result", after dismissing the
        // loading dialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(this, TianYiRegisterActivity.class);
        intent.putExtra("result", REGISTER_EFFECTIVE);
        intent.putExtra("not_binding", cn21BingdingNot);
        startActivity(intent);
    }

    // 跳转已登陆
    private void intentOk() {
        // Opens the register screen with REGISTER_NULL as "result". Many branches that cannot
        // continue automatically fall back to this.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(this, TianYiRegisterActivity.class);
        intent.putExtra("result", REGISTER_NULL);
        intent.putExtra("not_binding", cn21BingdingNot);
        startActivity(intent);
    }

    private void intentDoes() {
        // Opens the register screen with result 51002, the same value the name-exists query checks
        // for.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Intent intent = new Intent(this, TianYiRegisterActivity.class);
        intent.putExtra("result", 51002);
        intent.putExtra("not_binding", cn21BingdingNot);
        startActivity(intent);
    }

    // 请求接口
    protected class QueryAsyncTask extends AsyncTask<Map<String, String>, Integer, JSONObject> {

        private PostTool mPostTool;

        public QueryAsyncTask(String api) {
            // Each task posts to one fixed base address with the given api path appended.
            mPostTool = new PostTool("https://open.e.189.cn/" + api);
        }

        @Override
        protected JSONObject doInBackground(Map<String, String>... params) {
            // Runs off the UI thread. When the device reports no connection, no request is made
            // and null is returned, and only the first map passed to execute is posted.
            return !NetworkUtil.isConnectedOrConnecting(MainActivity.this) ? null : mPostTool.doPost(params[0]);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                // A null result is reported as a toast and the loading dialog is dismissed.
                if (result == null) {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    displayToast("网络连接不可用");

                } else {
                    // Runs on the UI thread, so it may update views and start the next request in
                    // the chain.
                    LogUtil.i(TAG, "result-->" + result.optInt("result"));
                    BaseResult baseResult;
                    // The branch depends on the REGISTER_CODE value held when the task finishes,
                    // not on which endpoint this task posted to.
                    switch (REGISTER_CODE) {
                        case REGISTER_NULL:
                            baseResult = new BaseResult(result);
                            // Result 0 opens the register screen in the REGISTER_NULL mode, and
                            // 51002 opens it with that code. Any other value shows the server
                            // message.
                            if (baseResult.getResult() == 0){
                                intentOk();
                            } else if (baseResult.getResult() == 51002) {
                                intentDoes();
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                displayToast(baseResult.getMsg());
                            }
                            break;
                        case REGISTER_EFFECTIVE:
                            baseResult = new BaseResult(result);
                            if (baseResult.getResult() == 0) {
                                // When StringUtil.isEmpty reports true for the stored coin string,
                                // that string is parsed and 5 is added; otherwise the new value is
                                // 5. For example, "10" becomes 15.
                                int coin = (StringUtil.isEmpty(getApp().getAccount().getCn21Coin()) ? Integer.valueOf(getApp().getAccount().getCn21Coin()) : 0) + 5;
                                getApp().getAccount().setCn21Coin(String.valueOf(coin));
                                mTvCoin.setText(String.valueOf(coin));
                                // Clearing the sign flag and saving the sign time lets
                                // onSignInTime block another sign-in until the stored day count
                                // has passed.
                                getApp().getAccount().setCn21Sign(false);
                                getApp().getAccount().setCn21SignTime(String.valueOf(DateUtil.getDateMillisecond()));
                                try {
                                    // The stored value is 7 minus today's dayForWeek value; for
                                    // example, a dayForWeek of 3 stores 4. onSignInTime compares
                                    // this number with the days elapsed since signing in.
                                    int day = 7 - DateUtil.dayForWeek(DateUtil.getMillisecondDate("yyyy-MM-dd", DateUtil.getDateMillisecond()));
                                    getApp().getAccount().setCn21SignDay(day);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // The grant is reported through SignInCn21Req, and that request's
                                // callback dismisses the loading dialog.
                                new SignInCn21Req(2, MainActivity.this, null, MainActivity.this);
                            } else if (baseResult.getResult() == -65) {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                getApp().getAccount().setCn21Sign(false);
                                getApp().getAccount().setCn21SignTime(String.valueOf(DateUtil.getDateMillisecond()));
                                try {
                                    int day = 7 - DateUtil.dayForWeek(DateUtil.getMillisecondDate("yyyy-MM-dd", DateUtil.getDateMillisecond()));
                                    getApp().getAccount().setCn21SignDay(day);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                displayToast("您本周已签到");
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                displayToast(baseResult.getMsg());
                            }
                            break;
                        case REGISTER_COIN:
                            CoinCn21 coinCn21 = new CoinCn21(result);
                            if (coinCn21.getResult() == 0) {
                                // The server balance replaces both the shown and the stored coin
                                // value.
                                mTvCoin.setText(String.valueOf(coinCn21.getCoin()));
                                getApp().getAccount().setCn21Coin(String.valueOf(coinCn21.getCoin()));
                                // After an exchange only the balance is refreshed. Otherwise the
                                // flags decide: when isMonth holds and the sign flag is set with a
                                // stored sign time, coin is granted; if not, a toast explains why.
                                if (!isExchange) {
                                    if (isMonth) {
                                        if (getApp().getAccount().getCn21Sign() && !StringUtil.isEmpty(getApp().getAccount().getCn21SignTime())) {
                                            onSignInRequestDate();
                                        } else {
                                            displayToast("您本周已签到");
                                            if (loadingDialog != null) {
                                                loadingDialog.dismiss();
                                            }
                                        }
                                    } else {
                                        if (loadingDialog != null) {
                                            loadingDialog.dismiss();
                                        }
                                        displayToast("下个月才能再次签到哦！");
                                    }
                                }
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                displayToast(coinCn21.getMsg());
                            }
                            // Cleared whatever the result, so a later balance response again takes
                            // the sign-in path.
                            isExchange = false;
                            break;
                        case REGISTER_SIGN_MDNBYIMS:
                            // getInt and getString throw JSONException when a key is missing, and
                            // the catch below only prints it. The IMSI login runs only when the
                            // returned number matches the account and the binding code is 0. Code
                            // 1005 opens the not-logged-in register screen, and any mismatch or
                            // non-zero result opens intentOk.
                            if (0 == result.getInt("result")) {
                                phone = result.getString("mdn");
                                if (phone.equals(getApp().getAccount().getAccount())) {
                                    if (cn21BingdingNot == 0) {
                                        onLoginImsi();
                                    } else if (cn21BingdingNot == 1005) {
                                        intentImsi();
                                    }
                                } else {
                                    intentOk();
                                }
                            } else {
                                intentOk();
                            }
                            break;
                        case REGISTER_IMSI_LOGIN:
                            UserInfoCn21 imsiInfo = new UserInfoCn21(result);
                            if (imsiInfo.getResult() == 0) {
                                // The returned account config is saved before the next request so
                                // that it can use the stored access token.
                                getApp().getAccount().setCn21Configure(imsiInfo);
                                if (StringUtil.isEmpty(signInDay)) {
                                    onSignInRequestDate();
                                } else {
                                    onUsetCoinRequestDate();
                                }
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                displayToast(imsiInfo.getMsg());
                            }
                            break;
                        case REGISTER_LOGIN:
                            UserInfoCn21 passInfo = new UserInfoCn21(result);
                            if (passInfo.getResult() == 0) {
                                getApp().getAccount().setCn21Configure(passInfo);
                                if (StringUtil.isEmpty(signInDay)) {
                                    onSignInRequestDate();
                                } else {
                                    onUsetCoinRequestDate();
                                }
                            } else if (passInfo.getResult() == -17 || passInfo.getResult() == -5){
                                displayToast("您已经修改了密码,需要重新登陆");
                                intentOk();
                            } else {
                                if (loadingDialog != null) {
                                    loadingDialog.dismiss();
                                }
                                displayToast(passInfo.getMsg());
                            }
                            break;
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The base call is reached even after a caught JSONException.
            super.onPostExecute(result);
        }
    }

    // 签到判定
    private void onSignInTime() {
        // When StringUtil.isEmpty reports true for the stored sign time, it is parsed as
        // milliseconds; otherwise the flag is set and sign-in stays open.
        if (StringUtil.isEmpty(getApp().getAccount().getCn21SignTime())) {
            long time = DateUtil.getDateMillisecond() - Long.valueOf(getApp().getAccount().getCn21SignTime());
            // The elapsed time is converted to a count of whole days, counted from 1. It is
            // compared with the day stored by the sign-in success path.
            long day = time / (24L * 60 * 60 * 1000) + 1;
            // With 4 stored, three days after signing gives 3 + 1 = 4, which is not below 4, so
            // sign-in opens again; two days after gives 3, so it stays closed.
            if (day < getApp().getAccount().getCn21SignDay()) {
                getApp().getAccount().setCn21Sign(false);
            } else {
                getApp().getAccount().setCn21Sign(true);
            }
        } else {
            getApp().getAccount().setCn21Sign(true);
        }
    }

    // 签到请求接口判定
    private void onSignInJudge() {
        // Clears the exchange mark so the balance response in this flow takes the sign-in path,
        // then shows the loading dialog.
        isExchange = false;
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
        }
        loadingDialog.show();
        // A binding time above -1 counts as stored.
        if (getApp().getAccount().getCn21BindingTime() > -1) {
            cn21BingdingNot = 0;
            int years = Integer.valueOf(DateUtil.getMillisecondDate("yyyy", getApp().getAccount().getCn21BindingTime()));
            int month = Integer.valueOf(DateUtil.getMillisecondDate("MM", getApp().getAccount().getCn21BindingTime()));
            // Sign-in is allowed only in a month after the binding month. With binding in month 5
            // of some year, month 6 of that year or any month of a later year sets isMonth to
            // true, and month 5 itself sets it to false.
            if (Integer.valueOf(DateUtil.getMillisecondDate("yyyy", DateUtil.getDateMillisecond())) > years
                    || (Integer.valueOf(DateUtil.getMillisecondDate("yyyy", DateUtil.getDateMillisecond())) == years
                    && Integer.valueOf(DateUtil.getMillisecondDate("MM", DateUtil.getDateMillisecond())) > month)) {
                isMonth = true;
                // A cleared sign flag means onSignInTime found the week window still open, so the
                // "already signed" toast is shown.
                if (getApp().getAccount().getCn21Sign()) {
                    if (StringUtil.isEmpty(getApp().getAccount().getCn21AccessToken())) {
                        // signInDay holds the token's age in whole days; a token older than 30 days
                        // is renewed by logging in again before the sign-in.
                        long time = DateUtil.getDateMillisecond() - Long.valueOf(getApp().getAccount().getCn21ExpiresIn());
                        signInDay = String.valueOf(time / (24 * 60 * 60 * 1000L));
                        // For example, a token age of 31 days gives "31". That is over 30, so a
                        // login runs first, by password or by IMSI when the SIM operator name
                        // matches and the IMSI check passes, and otherwise the register screen
                        // opens.
                        if (Integer.valueOf(signInDay) > 30) {
                            if (StringUtil.isEmpty(getApp().getAccount().getCn21Password())) {
                                onRegisterRequestDate();
                            } else {
                                if ("中国电信".equals(SystemAid.getSimOperatorNameString(this)) && StringUtil.isEmpty(imsi)) {
                                    onLoginImsi();
                                } else {
                                    intentOk();
                                }
                            }
                        } else {
                            // A token age of 30 days or less needs no login. signInDay is cleared
                            // so later logins grant coin directly, and the grant request is sent
                            // now.
                            signInDay = "";
                            onSignInRequestDate();
                        }
                    } else {
                        // Without a usable token, a matching SIM operator name with a passing IMSI
                        // check starts the number lookup. Otherwise a password login or the
                        // register screen is used.
                        if ("中国电信".equals(SystemAid.getSimOperatorNameString(this)) && StringUtil.isEmpty(imsi)) {
                            onQueryMDNByIMSIDate();
                        } else {
                            if (StringUtil.isEmpty(getApp().getAccount().getCn21Password())) {
                                onRegisterRequestDate();
                            } else {
                                intentOk();
                            }
                        }
                    }
                } else {
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    displayToast("您本周已签到！");
                }
            } else {
                // Before the next month, isMonth stays false. When a login does run here, the
                // balance response later shows the "next month" toast instead of granting coin.
                isMonth = false;
                if (StringUtil.isEmpty(getApp().getAccount().getCn21Coin())) {
                    displayToast("下个月才能再次签到哦！");
                    loadingDialog.dismiss();
                } else {
                    if ("中国电信".equals(SystemAid.getSimOperatorNameString(this)) && StringUtil.isEmpty(imsi)) {
                        onLoginImsi();
                    } else {
                        intentOk();
                    }
                }
            }
        } else {
            // With no stored binding time, code 1005 is recorded. The account is then checked
            // either through the IMSI number lookup or through the name-exists query.
            cn21BingdingNot = 1005;
            if ("中国电信".equals(SystemAid.getSimOperatorNameString(this)) && StringUtil.isEmpty(imsi)) {
                onQueryMDNByIMSIDate();
            } else {
                onQueryRequestDate();
            }
        }
    }

}
