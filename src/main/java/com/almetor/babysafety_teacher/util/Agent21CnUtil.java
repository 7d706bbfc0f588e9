/*
 * Sets up a proxy client SDK with a fixed client id and secret, starts it fetching proxy
 * parameters for a phone number, and stops and closes it again. The SDK reports back through
 * LISTENER, which writes the parameters and the time they arrived into the app Account, or clears
 * them when the request is cancelled. start and close are synchronized on the class and share the
 * started flag, so close acts only after start has run.
 */
package com.almetor.babysafety_teacher.util;

import android.content.Context;

import com.almetor.babysafety_teacher.app.AppManager;
import com.cn21.clientccg.MainClientCCG;
import com.cn21.clientccg.beans.AgentInfoBean;
import com.cn21.clientccg.beans.NotificationBean;

/**
 * 天翼（21CN）流量代理：start 初始化代理SDK并开始获取代理信息，拿到的代理参数
 * （token、timestamp、UA key、domain、port）保存到 Account；close 停止并关闭SDK。
 */
public class Agent21CnUtil {

    /** 在代理开放平台申请的应用标识 */
    private static final String CLIENT_ID = "babysafety_teacher";
    /**
     * This is passed with CLIENT_ID to initCCG on every start.
     */
    private static final String CLIENT_SECRET = "babysafety_teacher_secret";

    /**
     * Set by start and cleared by close, so a repeated close, or a close with no start, never
     * touches the SDK.
     */
    private static boolean started = false;

    private static final MainClientCCG.OnICGMonitorListener LISTENER = new MainClientCCG.OnICGMonitorListener() {
        @Override
        public void onAgentInfoReceive(AgentInfoBean agentBean) {
            // Parameters are stored only when the result code is 0; any other result, or a null
            // bean, is only logged and leaves the stored parameters as they were.
            if (agentBean != null && agentBean.getResult() == 0) {
                AppManager.getInstance().getAccount().setAgentParameters(agentBean);
                // The arrival time is stored as epoch milliseconds in text form.
                AppManager.getInstance().getAccount().setAgentTime(String.valueOf(System.currentTimeMillis()));
            } else {
                LogUtil.d("agent21cn", "agent info failed: " + (agentBean == null ? "null" : agentBean.getResult() + " " + agentBean.getMsg()));
            }
        }

        @Override
        public void onAgentInfoCancel() {
            AppManager.getInstance().getAccount().setAgentParametersNull();
        }

        @Override
        public void onNotificationReceive(NotificationBean nbean) {
        }
    };

    /**
     * 开始获取手机号的代理信息（在主线程调用）。每次都用当前的应用上下文初始化SDK，
     * SDK只弱引用它，不能留着一个已不用的上下文。
     *
     * @return MainClientCCG.beginAgentMonitor的结果码，0为已开始请求
     */
    public static synchronized int start(Context context, String phone) {
        MainClientCCG ccg = MainClientCCG.getInstance();
        // The SDK is initialised again on every start, also when it is already running.
        ccg.initCCG(context.getApplicationContext(), CLIENT_ID, CLIENT_SECRET, false, LISTENER);
        // The flag is set before beginAgentMonitor, so close still shuts the SDK down even if the
        // monitor did not start.
        started = true;
        return ccg.beginAgentMonitor(phone);
    }

    /**
     * 停止获取代理信息并关闭SDK；没有start过时什么也不做
     */
    public static synchronized void close() {
        if (started) {
            MainClientCCG ccg = MainClientCCG.getInstance();
            ccg.stopAgentMonitor();
            ccg.closeCCG();
            started = false;
        }
    }
}
