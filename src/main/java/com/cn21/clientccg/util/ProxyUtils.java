package com.cn21.clientccg.util;

import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.net.ProxyInfo;
import android.webkit.WebView;

/**
 * WebView代理设置：写入进程的HTTP/HTTPS代理系统属性，并发送代理变化广播通知WebView重新读取
 */
public class ProxyUtils {

    /**
     * 设置或清除WebView使用的代理。The proxy is process-wide: every HttpURLConnection of this
     * process goes through it until it is cleared.
     *
     * @param host 代理主机，为null时清除代理
     * @param port 代理端口
     * @return true代表设置成功
     */
    public static boolean setProxy(Context context, WebView webView, String host, int port) {
        if (context == null || webView == null) {
            return false;
        }
        String[] keys = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
        String[] oldValues = new String[keys.length];
        for (int i = 0; i < keys.length; i++) {
            oldValues[i] = System.getProperty(keys[i]);
        }
        try {
            if (host == null) {
                System.clearProperty("http.proxyHost");
                System.clearProperty("http.proxyPort");
                System.clearProperty("https.proxyHost");
                System.clearProperty("https.proxyPort");
            } else {
                System.setProperty("http.proxyHost", host);
                System.setProperty("http.proxyPort", String.valueOf(port));
                System.setProperty("https.proxyHost", host);
                System.setProperty("https.proxyPort", String.valueOf(port));
            }
            Intent intent = new Intent(Proxy.PROXY_CHANGE_ACTION);
            if (host != null) {
                intent.putExtra(Proxy.EXTRA_PROXY_INFO, ProxyInfo.buildDirectProxy(host, port));
            }
            context.sendBroadcast(intent);
            return true;
        } catch (Exception e) {
            ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, "set proxy fail", e);
            for (int i = 0; i < keys.length; i++) {
                if (oldValues[i] == null) {
                    System.clearProperty(keys[i]);
                } else {
                    System.setProperty(keys[i], oldValues[i]);
                }
            }
            return false;
        }
    }
}
