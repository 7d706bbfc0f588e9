/*
 * Android service that bridges the native network layer and the app through local broadcasts.
 * onCreate restores a Status from the push_info preferences, restarts the network module and, a
 * second later, starts the push timer; onStartCommand stores the application context that the
 * static sendSerBoroadCt2 needs before it can send anything. Callers pass a task code to
 * sendSerBoroadCt2, and the receiver registered in onCreate either acts through ProtoFac and
 * NetworkSwap or re-broadcasts the payload under an app-facing action. onDestroy undoes this and
 * clears the stored settings.
 */
package com.galdavel.main;

import android.annotation.TargetApi;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.model.ImgTask;
import com.galdavel.model.MsgState;
import com.galdavel.model.PathMap;
import com.galdavel.model.PushMsg;
import com.galdavel.model.Status;
import com.galdavel.model.TextTask;
import com.galdavel.open.network.NetworkSwap;
import com.galdavel.open.network.proto.HeartBeatProto;
import com.galdavel.open.network.proto.ProtoFac;
import com.galdavel.util.LogUtil;
import com.galdavel.util.PushTimerManager;
import com.galdavel.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 推送核心服务
 *
 *
 */
@Deprecated
public class TPushService extends Service {
    /**
     * Session state built in onCreate from preferences; every getter below reads it, while
     * SAVE_PUSH_ID, setRegTag and setTags change it.
     */
    private Status status;
    /**
     * Application context set only in onStartCommand and read by sendSerBoroadCt2; until the first
     * start command it is null, and broadcasts are dropped with a log line.
     */
    private static Context context;

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so returning null refuses any bind request.
        return null;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onCreate() {
        super.onCreate();
        LogUtil.d("T_push", "TPushService onCreate......");
        ProtoFac.getInstance();
        // Same string as ActionCode.PUSH_SERVICE_TAG, which sendSerBoroadCt2 stamps on every
        // intent, so tasks sent that way reach this receiver.
        IntentFilter intentFilter = new IntentFilter("push_service_tag");
        LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);

        SharedPreferences sp = getSharedPreferences("push_info", Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        // Missing values fall back to -1 for ids and empty strings for text, so a first run works
        // with uid -1 until SAVE_PUSH_ID stores a real one.
        int uid = sp.getInt("uid", -1);
        String userTag = sp.getString("user_tag", "");
        String userName = sp.getString("user_name", "");
        String tags = sp.getString("tags", "");
        String appKey = sp.getString("app_key", "");
        String deviceId = sp.getString("device_id", "");
        int schoolId = sp.getInt("school_id", -1);
        int groupId = sp.getInt("group_id", -1);
        status = new Status(uid, userTag, userName, appKey, tags, deviceId, false, schoolId, groupId);
        LogUtil.d("T_push", String.format("init push user_tag is %s", userTag));
        LogUtil.d("T_push", String.format("init push user_name is %s", userName));
        LogUtil.d("T_push", String.format("init push tags is %s", tags));
        LogUtil.d("T_push", String.format("init push school_id is %d", schoolId));
        LogUtil.d("T_push", String.format("init push group_id is %d", groupId));
        LogUtil.d("T_push", String.format("init push app_key is %s", appKey));
        LogUtil.d("T_push", String.format("init push device_id is %s", deviceId));
        // Stopping before starting means startNetworkModule always runs on a module that was just
        // stopped, whatever state an earlier run left behind.
        NetworkSwap.getInstance().process();
        NetworkSwap.getInstance().stopNetworkModule();
        NetworkSwap.getInstance().startNetworkModule(appKey, deviceId, schoolId, groupId);
        // The Handler is created on the thread running onCreate, and the timer starts 1000 ms
        // after the network module.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                PushTimerManager.getInstance().start(TPushService.this);
            }
        }, 1000L);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        LogUtil.d("T_push", String.format("TPushService onStartCommand......flags : %1$d,  startId : %2$d", flags, startId));
        context = getApplicationContext();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtil.d("T_push", "TPushService destroy......");
        // The empty tag list is registered while the network module still runs; the module is
        // stopped only further down.
        ProtoFac.getInstance().getUsrProto().registerTag(getAppKey(), getUid(), new ArrayList<String>(1));
        LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
        PushTimerManager.getInstance().stop();
        ProtoFac.getInstance().getUsrProto().cancel();
        NetworkSwap.getInstance().clearSoCache(getAppKey());
        NetworkSwap.getInstance().stopNetworkModule();
        SharedPreferences sp = getSharedPreferences("push_info", Context.MODE_PRIVATE);
        // commit writes synchronously, so uid, tags and the register flag are gone before
        // destruction ends, and a later onCreate falls back to its defaults.
        sp.edit().clear().commit();
    }

    /**
     * Dispatches on the task code; unknown codes match no case and are ignored. Inside onReceive
     * the name context refers to this method's parameter, not the static field.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int taskCode = intent.getIntExtra("task_code_tag", ActionCode.NO_TASK_CODE);

            LogUtil.d("T_push", String.format("TPushService receive task............................................... task code : %d", taskCode));
            switch (taskCode) {
                //SO库执行任务，丢失参数
                case ActionCode.NEED_PARAMS:
                    // Pushes the stored group settings back to the native layer, then logs in
                    // again with the current uid and app key.
                    NetworkSwap.getInstance().setGroupInfo(getAppKey(), getDeviceId_2(), getSchoolId(), getGroupId());
                    NetworkSwap.getInstance().login(getUid(), getAppKey());
                    LogUtil.d("T_push", "jni lost params");
                    break;
                //保存pushid
                case ActionCode.SAVE_PUSH_ID:
                    int uid = intent.getIntExtra(ActionCode.SERVICE_TAG_SAVE_ID, -1);
                    // -1 is the default when the extra is missing, so only a real id is saved; the
                    // handler then logs in and registers the current tags under that id, in that
                    // order.
                    if (uid >= 0) {
                        LogUtil.d("T_push", String.format("TPushService register callback id : %d", uid));
                        status.setUid(uid);
                        TPushService.this.getSharedPreferences("push_info", Context.MODE_PRIVATE).edit().putInt("uid", uid).commit();
                        ProtoFac.getInstance().getUsrProto().login(getAppKey(), uid);
                        ProtoFac.getInstance().getUsrProto().registerTag(getAppKey(), uid, getTags());
                    }
                    break;
                //注册成功
                case ActionCode.REGISTER_TAG_SUCCEED:
                    setRegTag(true);
                    break;
                //发送心跳
                case ActionCode.HEARTBEAT_CODE:
                    LogUtil.d("T_push", "send heart beat");
                    HeartBeatProto.getInstance().sendHeartBeat();
                    break;
                //发送文字消息
                case ActionCode.SEND_CODE_TXT:
                    // The intent must carry a TextTask under SEND_CODE_TXT_TAG; it is sent with
                    // the current app key, uid and user tag.
                    TextTask task = (TextTask) intent.getSerializableExtra(ActionCode.SEND_CODE_TXT_TAG);
                    ProtoFac.getInstance().getUsrProto().sendMsgAction(task, getAppKey(), getUid(), getUsrTag());
                    break;
                //获取即时消息
                case ActionCode.MSG_CALLBACK:
                    LogUtil.d("T_push", "receive broadcast to restore and show data of yours in T_push_jar");
                    PushMsg itMsg = (PushMsg) intent.getSerializableExtra(ActionCode.MSG_CALLBACK_TAG);
                    // Forwards the message to the app under the PUSH_MSG_INTENT_TAG action, with
                    // CALLBACK_IM_MSG_TAG as the extra key.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.PUSH_MSG_INTENT_TAG).putExtra(ActionCode.CALLBACK_IM_MSG_TAG, itMsg));
                    break;
                //某条上传图片成功
                case ActionCode.MSG_UPLOAD_IMG_TAG:
                    PathMap imgBody = (PathMap) intent.getSerializableExtra(ActionCode.MSG_UPLOAD_IMG_STR_TAG);
                    // The app hears about the finished upload first, with the same string as
                    // action and extra key; then the uploaded URL goes to the receiver as a text
                    // task whose text names the sender.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.SEND_IMG_DONE_TAG).putExtra(ActionCode.SEND_IMG_DONE_TAG, imgBody));
                    ImgTask itik = (ImgTask) intent.getSerializableExtra(ActionCode.MSG_UPLOAD_IMG_STR_TAG1);
                    String url = intent.getStringExtra(ActionCode.MSG_UPLOAD_IMG_STR_TAG2);
                    // Precondition: the intent carries an ImgTask under MSG_UPLOAD_IMG_STR_TAG1
                    // and the URL under MSG_UPLOAD_IMG_STR_TAG2; the ImgTask's receiver id and
                    // time fill the task.
                    ProtoFac.getInstance().getUsrProto().addTxtTask((short) 1, new String[]{itik.getReceiverId()}, (byte) 2, String.format("%s给您发送图片", getUsrName()), "", itik.getTime(), 0, url);
                    break;
                //某条上传文字消息无反馈
                case ActionCode.MSG_TIMEOUT_TXT:
                    // Timeouts carry no payload, so the app only learns that some text message got
                    // no reply.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.SEND_TXT_TIMEOUT_TAG));
                    break;
                //某条上传图片消息无反馈
                case ActionCode.MSG_TIMEOUT_IMG:
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.SEND_IMG_TIMEOUT_TAG));
                    break;
                //消息状态反馈
                case ActionCode.MSG_CALLBACK_STATE:
                    MsgState state = (MsgState) intent.getSerializableExtra(ActionCode.MSG_CALLBACK_STATE_TAG);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.CALLBACK_IM_MSG_STATE_TAG).putExtra(ActionCode.CALLBACK_IM_MSG_STATE_TAG, state));
                    break;
                //文字消息发送失败
                case ActionCode.FAIL_TEXT_TASK_CALLBACK:
                    long textTaskId = intent.getLongExtra(ActionCode.FAIL_TEXT_TASK_CALLBACK_TAG, -1);
                    // Ids default to -1 when absent, and only non-negative ids are forwarded; text
                    // and image failures share the FAIL_TASK_TAG action and differ only by extra
                    // key.
                    if (textTaskId >= 0) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.FAIL_TASK_TAG).putExtra(ActionCode.FAIL_TEXT_TASK_TAG, textTaskId));
                    }

                    break;
                //图片消息发送失败
                case ActionCode.FAIL_IMAGE_TASK_CALLBACK:
                    long imgTaskId = intent.getLongExtra(ActionCode.FAIL_IMAGE_TASK_CALLBACK_TAG, -1);
                    if (imgTaskId >= 0) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.FAIL_TASK_TAG).putExtra(ActionCode.FAIL_IMAGE_TASK_TAG, imgTaskId));
                    }
                    break;
                case ActionCode.REGISTER_CODE:
                    // The result code is only logged; nothing here stores it or acts on it.
                    int code = ProtoFac.getInstance().getUsrProto().register(getAppKey(), 1, getUsrTag(), getDeviceId_2());
                    LogUtil.d("T_push", String.format("register_user_result = %d", code));
                    break;
                case ActionCode.REGISTER_FUNC_TAG:
                    int reg = ProtoFac.getInstance().getUsrProto().registerTag(getAppKey(), getUid(), getTags());
                    LogUtil.d("T_push", String.format("register_tag_result = %d", reg));
                    break;
                //im下线
                case ActionCode.OFFLINE_CODE:
                    LogUtil.d("T_push", "im_logout_push");
                    LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.OFFLINE_TAG));
                    break;
                //设置标签
                case ActionCode.SEND_TAG_CODE:
                    List<String> tags = intent.getStringArrayListExtra(ActionCode.SEND_TAG_TAG);
                    setTags(tags);
                    break;
                //推送消息
                case ActionCode.PUSH_INFO_CODE:
                    String msg = intent.getStringExtra(ActionCode.PUSH_INFO_TAG);
                    // A missing text is dropped; otherwise it is re-broadcast with PUSH_INFO_TAG
                    // as both the action and the extra key.
                    if (msg != null) {
                        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ActionCode.PUSH_INFO_TAG).putExtra(ActionCode.PUSH_INFO_TAG, msg));
                    }
                    break;
            }
        }
    };

    /**
     * Synchronized on the class, so concurrent callers stamp and send their intents one at a time.
     * The caller's intent is changed in place: its action and task code are overwritten.
     */
    public static synchronized void sendSerBoroadCt2(Intent intent, int code) {
        LogUtil.d("T_push", String.format("TPushService send broadcast................................................. code : %d", code));
        intent.setAction(ActionCode.PUSH_SERVICE_TAG);
        intent.putExtra(ActionCode.TASK_CODE_TAG, code);
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else {
            LogUtil.d("T_push", "Push context instance has been recycled !!");
        }
    }

    /**
     * These getters read status, which exists only after onCreate has run.
     */
    public int getUid() {
        return status.getUid();
    }

    public String getAppKey() {
        return status.getAppKey();
    }

    public String getDeviceId_2() {
        return status.getDeviceId();
    }

    /**
     * Updates the in-memory flag and records registration as true under if_register, the
     * IS_REGISTER_TAG key, written synchronously with commit.
     */
    public void setRegTag(boolean regTag) {
        status.setRegTag(regTag);
        getSharedPreferences("push_info", Context.MODE_PRIVATE).edit().putBoolean("if_register", true).commit();
    }

    public boolean isRegTag() {
        return status.isRegTag();
    }

    public String getUsrName() {
        return status.getUsrName();
    }

    public String getUsrTag() {
        return status.getUsrTag();
    }

    public int getSchoolId() {
        return status.getSchoolId();
    }

    public int getGroupId() {
        return status.getGroupId();
    }

    public List<String> getTags() {
        return status.getTags();
    }

    /**
     * Because status is updated here, a later SAVE_PUSH_ID or REGISTER_FUNC_TAG registers this
     * same list. The list is stored as a JSON string built with field name "tag", which onCreate
     * reads back as the tags string. The registerTag result is only logged.
     */
    public void setTags(List<String> tags) {
        status.setTags(tags);
        getSharedPreferences("push_info", Context.MODE_PRIVATE).edit().putString("tags", StringUtil.translList2Json(tags, "tag")).commit();
        int ret = ProtoFac.getInstance().getUsrProto().registerTag(getAppKey(), getUid(), tags);
        LogUtil.d("T_push", "register tag ：------->" + ret);
    }
}
