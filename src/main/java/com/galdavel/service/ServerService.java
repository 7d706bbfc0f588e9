/*
 * Push server: owns the network module and dispatches task codes that arrive as local broadcasts
 * with action INTENT_ACTION. Code in this process posts a task through sendSerBoroadCt. The
 * receiver reads the code and either drives the user proto and network module with values from the
 * ServerBinder, or forwards results to the bound client through ClientAidl. onBind hands out the
 * binder only for listed packages and binds back to the client service named in the intent.
 * onCreate starts the network module from stored config, and onDestroy tears it down and deletes
 * that config.
 */
package com.galdavel.service;

import android.annotation.TargetApi;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.aidl.ClientAidl;
import com.galdavel.aidl.PushMsg2;
import com.galdavel.binder.ServerBinder;
import com.galdavel.db.TpushConfigDb;
import com.galdavel.model.ImgTask;
import com.galdavel.model.MsgState;
import com.galdavel.model.PathMap;
import com.galdavel.model.Status;
import com.galdavel.model.TextTask;
import com.galdavel.open.network.NetworkSwap;
import com.galdavel.open.network.proto.HeartBeatProto;
import com.galdavel.open.network.proto.ProtoFac;
import com.galdavel.util.LogUtil;
import com.galdavel.util.PushTimerManager2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.regex.Pattern;

public class ServerService extends BaseAidlService<ClientAidl, ServerBinder> {

    private ServerBinder binder;
    /**
     * Static so the static sendSerBoroadCt can reach LocalBroadcastManager; set in onBind,
     * onCreate and onStartCommand, and null until one of them runs in this process.
     */
    private static Context context;
    public static final String INTENT_ACTION = "push_service_tag";
    private ClientAidl cAidl;
    public static final String INTENT_TASK_CODE = "task_code_tag";
    /**
     * Task codes carried in INTENT_TASK_CODE. Each must be distinct because the receiver switches
     * on them, and 0, the default for a missing extra, is not used.
     */
    public static final int SERVICE_REGISTER_USER = 13;
    public static final int TASK_REGISTER_USER_CALLBACK = 1;
    public static final int SERVICE_REGISTER_TAG = 14;
    public static final int SERVICE_ON_LOGIN = 18;
    public static final int TASK_ON_LOGIN_CALLBACK = 19;
    public static final int TASK_REGISTER_TAG_CALLBACK = 3;
    public static final int TASK_RECEIVE_PUSH_CALLBACK = 4;
    public static final int TASK_SEND_MSG = 11;
    public static final int TASK_SEND_TAG = 12;
    public static final int TASK_UPLOAD_FILE_CALLBACK = 5;
    public static final int TASK_READ_MSG_CALLBACK = 8;
    public static final int TASK_FAIL_TXT_CALLBACK = 9;
    public static final int TASK_FAIL_IMG_CALLBACK = 10;
    public static final int TASK_IM_LOGOUT = 15;
    public static final int SERVICE_HEART_BEAT = 16;
    public static final int TASK_GET_ONLINE_LIST_CALLBACK = 17;
    public static final int TASK_JNI_LOST_PARAMS = -3;
    public static final String INTENT_UID_NOTIFY = "save_id";         //注册用户事件key
    public static final String INTENT_MSG_CALLBACK = "msg_callback_tag";    //文字消息事件
    public static final String INTENT_MSG_UPLOAD_IMG = "msg_upload_img_str_tag";   //图片消息上传事件
    public static final String INTENT_MSG_UPLOAD_IMG1 = "msg_upload_img_str_tag1";   //图片消息上传事件
    public static final String INTENT_MSG_UPLOAD_IMG2 = "msg_upload_img_str_tag2";   //图片消息上传事件
    public static final String INTENT_MSG_CALLBACK_STATE = "msg_callback_state_tag";   //状态消息事件
    public static final String INTENT_SEND_CODE_TXT = "send_code_txt_tag";  //发送文字消息事件
    public static final String INTENT_SEND_TAG = "send_tag_tag";            //发送tag数组事件
    public static final String INTENT_FAIL_TEXT = "fail_text_task_callback_tag";    //文字消息失败出口
    public static final String INTENT_FAIL_IMAGE = "fail_image_task_callback";  //图片消息失败出口
    public static final String INTENT_PUSH = "push_info_tag";  //推送信息
    /**
     * Static; set in the login cases below and read by CheckStateReceiver to decide whether to
     * request a login.
     */
    public static boolean isLogin = false;

    /**
     * onBind compares the service's own package name, not the caller's, against this list.
     */
    private String[] packetNames = new String[]{"com.almetor.babysafety_teacher", "com.babysafety", "com.weicai.bba.parent", "com.weicai.bba.teacher"};

    /**
     * Synchronized on the class; sets the action and task code on the given intent and sends it
     * locally, so only receivers in this process see it. If no lifecycle call has set context yet,
     * the task is logged and dropped.
     */
    public static synchronized void sendSerBoroadCt(Intent intent,
                                                    int taskCode) {
        LogUtil.d("T_push",
                String.format(
                        "ServerService send broadcast................................................. code : %d",
                        taskCode));
        intent.setAction(ServerService.INTENT_ACTION);
        intent.putExtra(INTENT_TASK_CODE, taskCode);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
        else {
            LogUtil.d("T_push", "Push context instance has been recycled !!");
        }
    }

    /**
     * Registered in onCreate and unregistered in onDestroy. Every getBinder or getAidl call throws
     * RemoteException until a client has bound or connected, and the catch at the end then
     * abandons the rest of that case.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // A missing code reads as 0, which matches no case.
            int taskCode = intent.getIntExtra(
                    INTENT_TASK_CODE, 0);
            LogUtil.d("T_push",
                    String.format(
                            "ServerService receive task............................................... task code : %d",
                            taskCode));
            try {
                switch (taskCode) {
                    case TASK_REGISTER_USER_CALLBACK: {

                        // A negative or missing id is ignored; otherwise the id goes to the binder
                        // and the stored config, and login starts.
                        int id = intent.getIntExtra(INTENT_UID_NOTIFY,
                                -1);
                        if (id < 0) {
                            return;
                        }
                        LogUtil.d("T_push",
                                String.format(
                                        "ServerService register callback id : %d",
                                        id));
                        getBinder().setUid(id);
                        TpushConfigDb.getInStance(context)
                                .getTpushConfigTb().updateUid(id);
                        ProtoFac.getInstance().getUsrProto()
                                .login(getBinder().getAppKey(), id);
                        break;
                    }
                    case SERVICE_REGISTER_TAG: {
                        // The return code is only logged; TASK_REGISTER_TAG_CALLBACK is the case
                        // that sets the registered flag.
                        int returnCode = ProtoFac.getInstance()
                                .getUsrProto()
                                .registerTag(getBinder().getAppKey(),
                                        getBinder().getUid(),
                                        getBinder().getTags());
                        LogUtil.d("T_push", String.format("register_tag_result = %d", returnCode));
                        break;
                    }
                    case TASK_REGISTER_TAG_CALLBACK:
                        getBinder().setRegTag(true);
                        break;
                    case TASK_RECEIVE_PUSH_CALLBACK: {
                        LogUtil.d("T_push",
                                "receive broadcast to restore and show data of yours in T_push_jar");
                        PushMsg2 msgCallback = intent
                                .getParcelableExtra(INTENT_MSG_CALLBACK);
                        // Forwards the received push message to the client; throws RemoteException
                        // if the client interface is not connected yet.
                        getAidl().txtTaskDone(msgCallback);
                        break;
                    }
                    case TASK_UPLOAD_FILE_CALLBACK: {
                        // The path map is reported to the client first. Then a text task addressed
                        // to the image task's receiver, carrying the image's time and the uploaded
                        // remote URL, is queued through the user proto.
                        PathMap pathMap = (PathMap) intent.getSerializableExtra(INTENT_MSG_UPLOAD_IMG);
                        getAidl().imgTaskDone(pathMap.getTime(), pathMap.getLocalUrl(), pathMap.getRemoteUrl());

                        ImgTask imgTask = (ImgTask) intent.getSerializableExtra(INTENT_MSG_UPLOAD_IMG1);
                        String remoteUrl = intent.getStringExtra(INTENT_MSG_UPLOAD_IMG2);
                        ProtoFac.getInstance().getUsrProto()
                                .addTxtTask((short) 1, new String[]{imgTask.getReceiverId()},
                                        (byte) 2, String.format("%s给您发送图片", getBinder().getUsrName()), "", imgTask.getTime(), 0, remoteUrl);
                        break;
                    }
                    case TASK_READ_MSG_CALLBACK: {
                        MsgState msgState = (MsgState) intent.getSerializableExtra(INTENT_MSG_CALLBACK_STATE);
                        getAidl().read(msgState.getMsgId(), msgState.getStateCode());
                        break;
                    }
                    case TASK_FAIL_TXT_CALLBACK: {
                        // -1 marks a missing time; only non-negative times reach the client.
                        long time = intent.getLongExtra(INTENT_FAIL_TEXT, -1);
                        if (time >= 0) {
                            getAidl().failTxtTask(time);
                        }
                        break;
                    }
                    case TASK_FAIL_IMG_CALLBACK: {
                        // Same -1 rule as the text failure above.
                        long time = intent.getLongExtra(INTENT_FAIL_IMAGE, -1);
                        if (time >= 0) {
                            getAidl().failImgTask(time);
                        }
                        break;
                    }
                    case TASK_SEND_MSG: {
                        // Sends the text task with the app key, uid and user tag held by the
                        // binder.
                        TextTask task = (TextTask) intent.getSerializableExtra(INTENT_SEND_CODE_TXT);
                        ProtoFac.getInstance().getUsrProto()
                                .sendMsgAction(task, getBinder().getAppKey(), getBinder().getUid(), getBinder().getUsrTag());
                        break;
                    }
                    case TASK_SEND_TAG: {
                        // Only stores the tags in the binder; the register-tag and login cases
                        // send them.
                        ArrayList<String> tags = intent.getStringArrayListExtra(INTENT_SEND_TAG);
                        getBinder().setTags(tags);
                        break;
                    }
                    case SERVICE_REGISTER_USER: {

                        // The return code is only logged; the new id is applied by
                        // TASK_REGISTER_USER_CALLBACK.
                        int returnCode = ProtoFac.getInstance()
                                .getUsrProto()
                                .register(getBinder().getAppKey(),
                                        1,
                                        getBinder().getUsrTag(),
                                        getBinder().getDeviceId());
                        LogUtil.d("T_push", String.format("register_user_result = %d", returnCode));
                        break;
                    }
                    case SERVICE_ON_LOGIN: {
                        ProtoFac.getInstance().getUsrProto()
                                .login(getBinder().getAppKey(), getBinder().getUid());
                        // 登录后继续执行登录回调的处理
                    }
                    // Entered directly or by falling through from SERVICE_ON_LOGIN, so both login
                    // paths mark the login done and end by registering the binder's tags.
                    case TASK_ON_LOGIN_CALLBACK: {
                        isLogin = true;
                        ProtoFac.getInstance()
                                .getUsrProto()
                                .registerTag(getBinder().getAppKey(),
                                        getBinder().getUid(),
                                        getBinder().getTags());
                        break;
                    }
                    case TASK_IM_LOGOUT: {
                        LogUtil.d("T_push", "im_logout_push");
                        getAidl().offline();
                        break;
                    }
                    case SERVICE_HEART_BEAT: {
                        LogUtil.d("T_push", "send heart beat");
                        // Requested by HeartBeatReceiver while the network is connected.
                        HeartBeatProto.getInstance().sendHeartBeat();
                        break;
                    }
                    case TASK_GET_ONLINE_LIST_CALLBACK: {
                        // A missing string is skipped rather than sent to the client.
                        String info = intent.getStringExtra(INTENT_PUSH);
                        if (info != null) {
                            getAidl().push(info);
                        }
                        break;
                    }
                    case TASK_JNI_LOST_PARAMS:
                        // Re-sends the group info and login values held by the binder to the
                        // network module, then falls through to default, which does nothing.
                        NetworkSwap.getInstance().setGroupInfo(getBinder().getAppKey(), getBinder().getDeviceId(), getBinder().getSchoolId(), getBinder().getGroupId());
                        NetworkSwap.getInstance().login(getBinder().getUid(), getBinder().getAppKey());
                        LogUtil.d("T_push", "jni lost params");
                    default:
                        break;
                }
            }
            catch (RemoteException e) {
                // Raised by getBinder or getAidl when the binder or client interface is not there
                // yet; it is only printed, so that task is dropped.
                e.printStackTrace();
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        context = getApplicationContext();
        String packetName = getPackageName();
        LogUtil.d(String.format("onBind packetName : %s", packetName));
        // Because the check uses this app's own package name, nothing can bind when the app is not
        // in the list.
        if (Arrays.asList(packetNames).contains(packetName)) {
            final String serviceName = intent.getStringExtra(BaseAidlService.BIND_SERVICE_NAME_TAG);
            LogUtil.d(String.format("onBind serviceName : %s", serviceName));
            // The name must be one or more segments each ending in a dot, then a Java-style
            // identifier: "a.b.PushClient" matches, while "PushClient" or "a.b." does not.
            String regex = "^(?:[^.]+\\.)+(?:[_A-Za-z][\\w]*)$";
            if (Pattern.matches(regex, serviceName)) {
                // The server binds back to the client by that name, so it can call the client
                // through getAidl(). The package makes the intent explicit, as Android 5+ requires.
                bindService(new Intent(serviceName).setPackage(getPackageName()), connection, BIND_AUTO_CREATE);
            }
            // Created once and reused for every bind; getBinder throws until then, which is why
            // onDestroy checks the field first.
            if (binder == null) {
                binder = new ServerBinder(this);
            }
            return binder;
        }

        return null;
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onCreate() {
        super.onCreate();

        // Registered before the config check, so onDestroy's unregister matches it even after an
        // early stopSelf.
        IntentFilter taskFilter = new IntentFilter(INTENT_ACTION);
        LocalBroadcastManager.getInstance(this).registerReceiver(
                broadcastReceiver, taskFilter);
        context = getApplicationContext();

        Status status = TpushConfigDb.getInStance(context)
                .getTpushConfigTb().queryConfig();
        // No stored config: push was stopped (onDestroy deletes it) or never started, e.g. when
        // the keep-alive receiver starts this service after a logout. There is nothing to run.
        if (status == null) {
            stopSelf();
            return;
        }
        // 初始化网络模块所需要的所有上下文数据
        ProtoFac.getInstance();
        NetworkSwap.getInstance().process();
        // Values come from the stored config, since no client may have bound yet to fill the
        // binder.
        NetworkSwap.getInstance().startNetworkModule(status.getAppKey(),
                status.getDeviceId(), status.getSchoolId(),
                status.getGroupId());
        // Starts the periodic timers with this service; onDestroy stops them.
        PushTimerManager2.getInstance().start(this);

        System.out.println("ServerService onCreate");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Drops foreground state set by onTaskRemoved once the service is started again.
        stopForeground(true);
        context = getApplicationContext();
        return super.onStartCommand(intent, flags, startId);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onDestroy() {
        // Teardown order matters. It stops receiving tasks, stops the timers and the pending proto
        // work, and clears the cache for the binder's app key only when a binder exists, since
        // getBinder would throw otherwise. It then stops the network module and deletes the
        // config, so a later onCreate stops at once.
        super.onDestroy();
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
            PushTimerManager2.getInstance().stop();
            ProtoFac.getInstance().getUsrProto().cancel();
            if (binder != null) {
                NetworkSwap.getInstance().clearSoCache(getBinder().getAppKey());
            }
            NetworkSwap.getInstance().stopNetworkModule();
            TpushConfigDb.getInStance(context).getTpushConfigTb().delete();
            TpushConfigDb.getInStance(context).closeDb();
            // Throws IllegalArgumentException if the server never bound back to a client; it runs
            // last, so the earlier steps are done, and the catch below handles it.
            unbindService(connection);
        }
        catch (RemoteException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        System.out.println("ServerService onDestroy");
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Goes foreground with an empty notification when the task is removed; onStartCommand
        // drops it again.
        startForeground(2, new Notification());
        super.onTaskRemoved(rootIntent);
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        // Keeps the client interface obtained by binding back in onBind; getAidl returns it.
        cAidl = ClientAidl.Stub.asInterface(service);
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public ClientAidl getAidl() throws RemoteException {
        if (cAidl == null) {
            throw Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? new RemoteException("client aidl object is null") : new RemoteException();
        }
        return cAidl;
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
    @Override
    public ServerBinder getBinder() throws RemoteException {
        if (binder == null) {
            throw Build.VERSION.SDK_INT > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 ? new RemoteException("server binder object is null") : new RemoteException();
        }
        return binder;
    }

}
