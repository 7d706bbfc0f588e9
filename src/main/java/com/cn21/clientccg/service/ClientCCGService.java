/*
 * Runs in the background to fetch and release a proxy agent from the server, fetch user
 * notifications, and track how many bytes the app receives while the agent is active. Commands
 * arrive as start intents whose "data" bundle holds an action code, an optional mobile number and
 * IMSI, and a payload. handleCommand turns each one into a Message and passes it to
 * handleCustomAction, the same switch the main-thread ServiceHandler uses for delayed work.
 * Network calls run on worker threads that retry up to MAX_TRY times and report results back
 * through MainClientCCG.sendMessage. A connectivity receiver, active only while mOnMonitorState is
 * set, releases the agent on wifi and requests it again on mobile data, with mToGetAgent recording
 * which of these is due.
 */
package com.cn21.clientccg.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.cn21.clientccg.MainClientCCG;
import com.cn21.clientccg.action.SelfAction;
import com.cn21.clientccg.beans.AgentInfoBean;
import com.cn21.clientccg.beans.BaseBean;
import com.cn21.clientccg.beans.NotificationBean;
import com.cn21.clientccg.util.ClientCCGUtil;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

/**
 * icg后台服务<br>
 * 1、获取及注销代理<br>
 * 2、获取用户消息<br>
 * 3、统计更新icg使用的流量
 */
public class ClientCCGService extends Service {

    private final int MAX_TRY = 5;//错误重试最大次数
    /**
     * Used by GetAgentThread: a positive expiry interval is cut by REGET_DEVIATION, so the agent
     * is fetched again a few seconds before it lapses.
     */
    private final int MIN_REGET_INTERVAL = 60 * 1000;//最小重新获取代理间隔
    private final int REGET_DEVIATION = 5 * 1000;//重新获取代理间隔偏移
    /**
     * These action codes serve as Message.what values, as the "action" int in start intents, and
     * as the what of replies sent to MainClientCCG.
     */
    public final static int EXPIRE_AGENT = 1;        //注销代理
    public final static int GET_AGENT = 2;        //获取代理信息
    public final static int GET_NOTIFICATION = 3;//用户消息
    public final static int CLEAR_SIGNAL = 4;//清除获取代理信号
    public final static int SAVE_TRAFFIC = 5;//保存流量
    public final static int SAVE_TRAFFIC_NETWORK = 6;//保存流量
    public final static int BEGIN_SERVICE = 7;//服务开始
    public final static int GET_AGENT_DELAY = 8;//延迟获取代理
    private Handler mHandler;
    private NetworkReceiver networkReceiver;
    private Context mContext;
    /**
     * True means the agent is due to be fetched on the next mobile-data connection; false means
     * one is held and a switch to wifi should release it. Volatile because worker threads and the
     * main thread both write it.
     */
    private volatile boolean mToGetAgent = false;//此时是否需要重新获取代理
    /**
     * Gates NetworkReceiver; set by a GET_AGENT command or a successful fetch, cleared by
     * CLEAR_SIGNAL or a non-retryable fetch failure.
     */
    private volatile boolean mOnMonitorState = false;//是否处于网络变化监听状态
    /**
     * Mobile number and IMSI come from start intents and are passed to the agent and notification
     * requests; they stay null until a command supplies them.
     */
    private String mPhone = null;
    private String mIMSI = null;

    /**
     * Uid whose received bytes TrafficStats reports; stays 0 until a BEGIN_SERVICE command
     * resolves the package's uid.
     */
    private int UID = 0;

    /**
     * Holds three keys: last_traffic_record (rx counter when the agent last went active or was
     * rebased), last_traffic_used (bytes counted up to that point) and last_agent_state.
     */
    private SharedPreferences mProfile = null;


    @Override
    public IBinder onBind(Intent intent) {
        // Started service only; binding returns no interface.
        return null;
    }


    @Override
    public void onStart(Intent intent, int startId) {
        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "service onStart");
        // Because onStartCommand is overridden without calling super, on current platforms only
        // that path runs, so each command is handled once.
        handleCommand(intent);

    }


    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "service onStartCommand");
        handleCommand(intent);
        // If the process is killed, the system restarts the service and redelivers the last
        // intent, so that command is replayed.
        return Service.START_REDELIVER_INTENT;
    }

    private void handleCommand(Intent intent) {
        // Commands without a "data" bundle are ignored. A missing "action" reads as 0, which
        // matches no case, so such a bundle only updates phone and IMSI.
        Bundle data = intent.getBundleExtra("data");
        if (data != null) {
            int action = data.getInt("action");
            if (action == GET_AGENT) {
                // Requesting an agent also turns on network monitoring and marks the agent as due.
                mOnMonitorState = true;
                mToGetAgent = true;
            }
            //添加电话和imsi
            if (data.containsKey("mobile")) {
                mPhone = data.getString("mobile");
            }
            if (data.containsKey("imsi")) {
                mIMSI = data.getString("imsi");
            }
            Message msg = Message.obtain();
            msg.what = action;
            // The nested "data" value is the payload: a Boolean for the two traffic actions and a
            // package name String for BEGIN_SERVICE.
            msg.obj = data.get("data");
            // Handled directly on the calling thread rather than queued through mHandler.
            handleCustomAction(msg);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "service onCreate");

        initData();
    }

    private void initData() {
        //网络变化动作相关
        networkReceiver = new NetworkReceiver();
        IntentFilter filter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        // Stays registered for the service's lifetime and is unregistered in onDestroy.
        registerReceiver(networkReceiver, filter);
        //handler初始化
        mHandler = new ServiceHandler(this);
        mProfile = mContext.getSharedPreferences("icg_traffic_profile", MODE_PRIVATE);
    }

    /**
     * 获取当前流量，单位是KB
     * @return 当前流量（KB）
     */
    protected long getCurrentTraffic() {
        // Result is in KB. While the agent is off, the stored total is returned; while on, bytes
        // since the baseline are added. Example: used 2,000,000, baseline 10,000,000, counter now
        // 13,000,000 gives 5,000,000 bytes, or 4882 KB after integer division.
        long lastRecord = mProfile
                .getLong("last_traffic_record", -1);
        long lastUsed = mProfile.getLong("last_traffic_used", 0);
        boolean lastAgentState = mProfile.getBoolean(
                "last_agent_state", false);
        long currentTraffic;
        if (!lastAgentState) {
            currentTraffic = lastUsed;
        } else {
            long currentRecord = TrafficStats.getUidRxBytes(UID);
            currentTraffic = currentRecord - lastRecord + lastUsed;
        }
        return currentTraffic / 1024;
    }

    /**
     * Records an agent on/off transition. On→off folds the running bytes into last_traffic_used;
     * off→on stores the current counter as the new baseline so later readings count from there.
     * Repeating the same state only rewrites last_agent_state.
     */
    protected void saveTraffic(boolean currentAgentState) {
        long lastRecord = mProfile
                .getLong("last_traffic_record", 0);
        long lastUsed = mProfile.getLong("last_traffic_used", 0);
        boolean lastAgentState = mProfile.getBoolean(
                "last_agent_state", false);
        long currentRecord = TrafficStats.getUidRxBytes(UID);
        long currentTraffic = currentRecord - lastRecord + lastUsed;
        SharedPreferences.Editor edit = mProfile.edit();
        if (lastAgentState && !currentAgentState) {
            edit.putLong("last_traffic_used", currentTraffic);
        } else if (!lastAgentState && currentAgentState) {
            edit.putLong("last_traffic_record", currentRecord);
        }
        edit.putBoolean("last_agent_state",
                currentAgentState);

        edit.commit();
    }

    /**
     * While the agent is on, moves the baseline to the current counter on each network change; on
     * wifi the bytes since the old baseline are first added to last_traffic_used, on mobile they
     * are not. Writes nothing while the agent is off.
     */
    protected void saveTrafficByNetwork(boolean isWifi) {
        long lastRecord = mProfile
                .getLong("last_traffic_record", 0);
        long lastUsed = mProfile.getLong("last_traffic_used", 0);
        boolean lastAgentState = mProfile.getBoolean(
                "last_agent_state", false);
        long currentRecord = TrafficStats.getUidRxBytes(UID);
        long currentTraffic = currentRecord - lastRecord + lastUsed;
        SharedPreferences.Editor edit = mProfile.edit();
        if (lastAgentState) {
            if (isWifi) {
                edit.putLong("last_traffic_used", currentTraffic);
            }
            edit.putLong("last_traffic_record", currentRecord);
        }
        edit.commit();
    }

    /**
     * 清除流量记录，这里的数据清除程序正常运行下最好不要清除，否则流量会不准
     * @param clearMode 清除模式，0表示都清除，1表示清除lastRecord，2表示清除lastUsed
     */
    protected void clearTraffic(int clearMode) {
        // Any clearMode other than 0, 1 or 2 commits no change.
        SharedPreferences.Editor edit = mProfile.edit();
        switch (clearMode) {
            case 0:
                edit.clear();
                break;
            case 1:
                edit.remove("last_traffic_record");
                break;
            case 2:
                edit.remove("last_traffic_used");
                break;
        }
        edit.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "service onDestroy");
        try {
            // Drops pending delayed agent fetches so none run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            if (networkReceiver != null) {
                unregisterReceiver(networkReceiver);
            }
            // Wipes all three traffic keys, so counting starts again from an agent-off state.
            clearTraffic(0);
        } catch (Exception e) {
            ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "service destroy exception", e);
        }
    }

    private void getNewAgentAction(long time) {
        // Keeps at most one pending delayed fetch: a newer schedule replaces the old one.
        mHandler.removeMessages(GET_AGENT_DELAY);
        Message msg = Message.obtain();
        msg.what = GET_AGENT_DELAY;
        mHandler.sendMessageDelayed(msg, time);
    }

    protected void handleCustomAction(Message msg) {
        //各个操作的具体行为
        switch (msg.what) {
            case EXPIRE_AGENT:
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "\u540e\u53f0service\u5904\u7406\u6ce8\u9500\u4ee3\u7406\u6d41\u7a0b");
                new ExpireAgentThread().start();
                break;
            case GET_AGENT_DELAY:
                // No break: the delayed fetch marks the agent as due again, then falls through to
                // the GET_AGENT branch.
                mToGetAgent = true;//这里一定要设置为true
            case GET_AGENT:
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "\u540e\u53f0service\u5904\u7406\u83b7\u53d6\u4ee3\u7406\u6d41\u7a0b");
                new GetAgentThread().start();
                break;
            case GET_NOTIFICATION:
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "\u540e\u53f0service\u83b7\u53d6\u7528\u6237\u6d88\u606f\u6d41\u7a0b");
                new GetNotificationThread().start();
                break;
            case CLEAR_SIGNAL:
                // Stops monitoring and cancels every pending handler message, including a
                // scheduled re-fetch.
                mOnMonitorState = false;
                mHandler.removeCallbacksAndMessages(null);
                break;
            case SAVE_TRAFFIC:
                // Payload is a Boolean giving the new agent state.
                saveTraffic((Boolean) msg.obj);
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "current traffic:" + getCurrentTraffic() + "KB");
                break;
            case SAVE_TRAFFIC_NETWORK:
                // Payload is a Boolean telling whether the new network counts as wifi.
                saveTrafficByNetwork((Boolean) msg.obj);
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "current traffic:" + getCurrentTraffic() + "KB");
                break;
            case BEGIN_SERVICE:
                try {
                    String packageName = (String) msg.obj;
                    ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "\u540e\u53f0service\u5f00\u542f\uff0c\u5e94\u7528\u5305\u540d\uff1a" + packageName);
                    // On failure UID keeps its previous value and the error is only logged.
                    ApplicationInfo ai = mContext.getPackageManager().getApplicationInfo(packageName, PackageManager.GET_ACTIVITIES);
                    if (ai != null) {
                        UID = ai.uid;
                    }
                } catch (Exception e) {
                    ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "get app uid fail:" + e.getMessage());
                }

                break;
        }
    }

    /**
     * Releases the agent, retrying while the network is down or the server answers -10024, then
     * reports EXPIRE_AGENT to MainClientCCG with no payload.
     */
    private class ExpireAgentThread extends Thread {
        @Override
        public void run() {
            MainClientCCG clientCCG = MainClientCCG.getInstance();
            int tryCount = 0;
            while (tryCount < MAX_TRY) {
                if (ClientCCGUtil.isCurrentNetworkActive(mContext)) {
                    BaseBean baseBean = clientCCG.expireAgentInfo();//注销代理
                    if (baseBean.getResult() == 0)    //操作成功
                    {
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "expireAgent success");
                        break;
                    } else if (baseBean.getResult() == -10024)    //结果失败，但还可能有再次尝试的机会
                    {
                        // A -10024 result retries at once, without the one-second pause taken when
                        // the network is down.
                        tryCount++;
                        continue;
                    } else {
                        // Any other code ends the loop without retrying; tryCount is set to
                        // MAX_TRY so the give-up log below is written.
                        tryCount = MAX_TRY;
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "expireAgent fail:" + baseBean.getMsg());
                        break;
                    }
                }
                tryCount++;
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (tryCount >= MAX_TRY) {
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "expireAgent fail, give up");
            }
            // Sent whether the release succeeded or not.
            Message msg = Message.obtain();
            msg.what = EXPIRE_AGENT;
            clientCCG.sendMessage(msg);
        }
    }

    /**
     * Fetches the agent and schedules the next fetch before it expires; the bean, or null if no
     * request was made, is sent to MainClientCCG under GET_AGENT.
     */
    private class GetAgentThread extends Thread {
        @Override
        public void run() {
            MainClientCCG clientCCG = MainClientCCG.getInstance();
            AgentInfoBean agentBean = null;
            int tryCount = 0;
            while (tryCount < MAX_TRY) {
                if (ClientCCGUtil.isCurrentNetworkActive(mContext)) {
                    agentBean = clientCCG.getAgentInfo(mIMSI, mPhone);
                    if (agentBean.getResult() == 0) {
                        mToGetAgent = false;//不需要再重复获取代理了
                        mOnMonitorState = true;//说明进入监听状态
                        // Expiry arrives in minutes. Example: 30 minutes gives 1,800,000 ms, minus
                        // 5,000 is 1,795,000 ms; 1 minute gives 55,000 ms; zero or negative falls
                        // back to ten minutes less the deviation, 595,000 ms.
                        int expireInterval = agentBean.getExpireInterval() * 60 * 1000;
                        if (expireInterval > MIN_REGET_INTERVAL) {
                            expireInterval -= REGET_DEVIATION;
                        } else if (expireInterval > 0) {
                            expireInterval -= REGET_DEVIATION;
                        } else {
                            expireInterval = 10 * 60 * 1000 - REGET_DEVIATION;
                        }
                        getNewAgentAction(expireInterval);
                        break;
                    } else if (agentBean.getResult() != -10024)    //-10024以外的失败不再重试
                    {
                        tryCount = MAX_TRY;
                        // -99997 keeps monitoring with the agent still due, so the next switch to
                        // mobile data tries again; other failures stop monitoring.
                        if (agentBean.getResult() == -99997)//此结果仍要进入监听状态
                        {
                            mToGetAgent = true;
                            mOnMonitorState = true;//说明进入监听状态
                        } else {
                            mOnMonitorState = false;
                        }
                        break;
                    }
                }
                // Counts both an inactive network and a -10024 result: at most five attempts with
                // a one-second pause between them and none after the last.
                if (++tryCount < MAX_TRY) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (tryCount >= MAX_TRY) {
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "get agent info fail, give up");
            }
            Message msg = Message.obtain();
            msg.what = GET_AGENT;
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", agentBean);
            msg.setData(bundle);
            clientCCG.sendMessage(msg);
        }
    }

    /**
     * Same retry rules as GetAgentThread; the notification bean, or null if no request was made,
     * is sent to MainClientCCG under GET_NOTIFICATION.
     */
    private class GetNotificationThread extends Thread {
        @Override
        public void run() {
            MainClientCCG clientCCG = MainClientCCG.getInstance();
            NotificationBean userNotifyBean = null;
            int tryCount = 0;
            while (tryCount < MAX_TRY) {
                if (ClientCCGUtil.isCurrentNetworkActive(mContext)) {
                    userNotifyBean = clientCCG.getNotification(mPhone);
                    if (userNotifyBean.getResult() == 0) {
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "get user notification success");
                        break;
                    } else if (userNotifyBean.getResult() != -10024)    //-10024以外的失败不再重试
                    {
                        tryCount = MAX_TRY;
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "get user notification fail:" + userNotifyBean.getMsg());
                        break;
                    }
                }
                if (++tryCount < MAX_TRY) {
                    try {
                        Thread.sleep(1 * 1000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (tryCount >= MAX_TRY) {
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "get user notification fail, give up");
            }
            Message msg = Message.obtain();
            msg.what = GET_NOTIFICATION;
            Bundle bundle = new Bundle();
            bundle.putSerializable("data", userNotifyBean);
            msg.setData(bundle);
            clientCCG.sendMessage(msg);
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //监测网络变化，执行相关的获取代理或注销代理操作
            //如果是网络连接状态的改变
            if (mOnMonitorState && intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")) {
                // Broadcasts are ignored until monitoring is on; lost connectivity (null or
                // disconnected info) changes nothing.
                ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
                if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                    boolean isWifi = false;
                    // With ClientCCGUtil.TEST_WIFI set the roles swap: mobile data is treated as
                    // wifi and every other type as mobile.
                    if(ClientCCGUtil.TEST_WIFI){
                        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                            isWifi = true;
                        }
                    }else{
                        if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                            isWifi = true;
                        }
                    }
                    // On wifi with an agent held: cancel the scheduled re-fetch and release the
                    // agent through the handler, marking it due for the next mobile connection.
                    if (!mToGetAgent && isWifi) {//非应得代理状态且此时为wifi
                        mToGetAgent = true;
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "network change to wifi");
                        mHandler.removeMessages(GET_AGENT_DELAY);
                        Message msg = mHandler.obtainMessage();
                        msg.what = EXPIRE_AGENT;
                        mHandler.sendMessage(msg);
                    } else if (mToGetAgent && !isWifi) {//是应得代理状态且此时为2/3G
                        mToGetAgent = false;
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "network change to 2/3G");
                        Message msg = mHandler.obtainMessage();
                        msg.what = GET_AGENT;
                        mHandler.sendMessage(msg);
                    }
                }
            }
        }
    }

    //上报流量统计
    private class ReportTrafficThread extends Thread {
        @Override
        public void run() {
            // Reports traffic through SelfAction code 8 with an empty parameter object; a null
            // response counts as the retryable -10024.
            SelfAction action = new SelfAction();
            int tryCount = 0;
            while (tryCount < MAX_TRY) {
                if (ClientCCGUtil.isCurrentNetworkActive(mContext)) {
                    JSONObject jsonParam = new JSONObject();
                    JSONObject resultJson = action.doAction(8, jsonParam);
                    int result = -10024;
                    if (resultJson != null) {
                        result = resultJson.optInt("result");
                    }
                    if (result == 0)    //操作成功
                    {
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "report traffic success");
                        break;
                    } else if (result == -10024)    //结果失败，但还可能有再次尝试的机会
                    {
                        // -10024 retries at once; an inactive network waits a second before the
                        // next check, and that wait does not count as a try.
                        tryCount++;
                        continue;
                    } else {
                        tryCount = MAX_TRY;
                        ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "report traffic fail:" + resultJson.optString("msg", "\u672a\u77e5"));
                        break;
                    }
                }
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            if (tryCount >= MAX_TRY) {
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "report traffic fail, give up");
            }
        }
    }

    private static class ServiceHandler extends Handler {

        /**
         * Weak reference so delayed messages queued on the main looper do not keep a destroyed
         * service reachable; messages that arrive after it is collected are dropped.
         */
        private WeakReference<ClientCCGService> mReference;

        public ServiceHandler(ClientCCGService activity) {
            mReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mReference.get() != null) {
                ClientCCGService mActivity = mReference.get();
                mActivity.handleCustomAction(msg);
                super.handleMessage(msg);
            }
        }
    }
}
