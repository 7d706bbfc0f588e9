package com.cn21.clientccg.action;

import com.cn21.clientccg.util.ClientCCGUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;

/**
 * icg代理服务接口：每个动作以JSON POST到服务地址 + "action/" + 动作号，服务返回JSON。
 * 动作号：1获取代理，2用户消息，3发送验证码，4校验验证码，5注销代理，7订购信息，8上报流量
 */
public class SelfAction {

    /** 正式环境服务地址 */
    public static final String BASE_URL = "http://ccg.agent.example/";
    /** 测试环境服务地址 */
    public static final String TEST_BASE_URL = "http://test.ccg.agent.example/";

    private static final int TIMEOUT = 15 * 1000;

    /**
     * Shared by every instance, so the service's own SelfAction follows the environment chosen
     * through MainClientCCG.setEnvironment.
     */
    private static volatile String sBaseUrl = BASE_URL;

    public SelfAction() {
    }

    /**
     * @param isTest true使用测试环境，false使用正式环境
     */
    public void setEnvironment(boolean isTest) {
        sBaseUrl = isTest ? TEST_BASE_URL : BASE_URL;
    }

    /**
     * 执行一个动作：POST params的JSON文本，返回服务的JSON应答
     *
     * @return 应答JSON；网络错误、非200应答或应答无法解析时返回null
     */
    public JSONObject doAction(int action, JSONObject params) {
        HttpURLConnection conn = null;
        try {
            URL url = new URL(sBaseUrl + "action/" + action);
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
            byte[] body = params.toString().getBytes(StandardCharsets.UTF_8);
            OutputStream out = conn.getOutputStream();
            try {
                out.write(body);
            } finally {
                out.close();
            }
            int code = conn.getResponseCode();
            if (code != HttpURLConnection.HTTP_OK) {
                ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "action " + action + " http status " + code);
                return null;
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try {
                byte[] b = new byte[4096];
                int n;
                while ((n = in.read(b)) != -1) {
                    buf.write(b, 0, n);
                }
            } finally {
                in.close();
            }
            String reply = new String(buf.toByteArray(), StandardCharsets.UTF_8);
            ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "action " + action + " reply:" + reply);
            return new JSONObject(reply);
        } catch (Exception e) {
            ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "action " + action + " fail", e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
