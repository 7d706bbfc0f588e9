/*
 * Keep-alive check: on each broadcast it scans the running services for ServerService and for a
 * client service whose class name is stored in the "push_info" preferences, then starts whichever
 * is missing.
 */
package com.galdavel.receiver;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import com.galdavel.service.ServerService;
import com.galdavel.util.LogUtil;

import java.util.List;

/**
 * 描述：用来检查服务是否时活着的
 *
 */
public class ServiceReceiver extends BroadcastReceiver {

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        // 当接收到广播的时候去检查推送的进程是否是存活着的，如果不是，则自动拉起进程
        LogUtil.d("ServiceReceiver_check_service");
        boolean isServerRunning = false;
        boolean isClientRunning = false;
        int mode;
        // Multi-process mode lets this read see values written by another process; the flag is
        // used only from API 11 on.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
            mode = Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS;
        else
            mode = Context.MODE_PRIVATE;
        SharedPreferences sp = context.getSharedPreferences("push_info", mode);
        // Empty when no client name was stored, which turns off both the client match and the
        // client restart.
        String clientServiceName = sp.getString("client_service_name", "");
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> infos = am
                .getRunningServices(Integer.MAX_VALUE);
        for (ActivityManager.RunningServiceInfo info : infos) {
            if (TextUtils.equals(info.service.getClassName(),
                    ServerService.class.getName())) {
                isServerRunning = true;
            }
            else if (!TextUtils.isEmpty(clientServiceName) && TextUtils.equals(info.service.getClassName(),
                    clientServiceName)) {
                isClientRunning = true;
            }
            else if (isServerRunning && isClientRunning) {
                break;
            }
        }
        if (!isServerRunning) {
            // ServerService.onCreate stops itself again when no config is stored.
            context.startService(new Intent(context, ServerService.class));
        }
        if (!TextUtils.isEmpty(clientServiceName) && !isClientRunning) {
            // The stored class name is the client's action; the package makes the intent explicit,
            // as Android 5+ requires.
            context.startService(new Intent(clientServiceName).setPackage(context.getPackageName()));
        }
    }

}
