/*
 * Gathers static helpers for app-wide actions. A forced logout can be called from any thread and
 * does its work on the main thread. The other helpers cover reading the version, checking running
 * services and the top activity, setting a TextView's top icon, building an APK install intent,
 * and short wake, sound and vibration alerts. They share no state; each reads what it needs from
 * the Context it is given.
 */
package com.almetor.babysafety_teacher.util;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Vibrator;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.push.PushUtil2;
import com.almetor.babysafety_teacher.ui.login.LoginActivity;
import com.galdavel.util.CommonUtil;

import java.io.File;
import java.util.List;

public class AppUtil {

    /**
     * 会话失效或在别处登录时的强制退出，可在任意线程调用（在主线程执行）：
     * 清除会话、停止推送、关闭本地数据库、通知所有界面关闭，然后打开带"re_login"的登录界面。
     * 帐号和密码保留，登录界面用它们重新登录。
     */
    public static void logout() {
        // The check is made on the current looper so a call from the main thread runs at once
        // rather than one message later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            doLogout();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    doLogout();
                }
            });
        }
    }

    private static void doLogout() {
        AppManager app = AppManager.getInstance();
        // The order matters: the session is cleared, push stopped and the database closed before
        // the screens are told to close and the login screen opens.
        app.getAccount().clearSession();
        PushUtil2.stop();
        DataBaseFactory.getInstance().closeDB();
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("finish_all_activity_teacher"));

        Intent intent = new Intent(app, LoginActivity.class);
        intent.putExtra("re_login", true);
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        app.startActivity(intent);
    }

    /**
     * @return 安装的版本名（versionName）；取不到时返回""
     */
    public static String getVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return CommonUtil.getDeviceId(context);
    }

    public static boolean isServiceRunning(Context context, Class<?> serviceClass) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Passing Integer.MAX_VALUE asks for every running service so none is missed. Services are
        // matched by the class's full name.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(Integer.MAX_VALUE);
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.service != null && serviceClass.getName().equals(info.service.getClassName())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 把图片设为TextView上方的图标（九宫格入口的样式）
     */
    public static void setTextDrawable(TextView textView, int resId) {
        Drawable drawable = textView.getResources().getDrawable(resId);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * 安装apk的Intent
     */
    public static Intent getInstallIntent(String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * @return 当前最上层的界面是否为className
     */
    public static boolean isTopActivity(String className, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the first task is read; its top activity is compared by its full class name.
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName top = tasks.get(0).topActivity;
            return top != null && className.equals(top.getClassName());
        }
        return false;
    }

    /**
     * 点亮屏幕几秒
     */
    @SuppressWarnings("deprecation")
    public static void ScreenLightOn(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // The wake lock is taken only when the screen is off.
        if (!pm.isScreenOn()) {
            PowerManager.WakeLock wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK
                    | PowerManager.ACQUIRE_CAUSES_WAKEUP, "babysafety_teacher:screen_on");
            // The timeout releases the lock after 5000 ms on its own, so no release call is
            // needed.
            wakeLock.acquire(5000);
        }
    }

    /**
     * 播放系统默认的通知提示音
     */
    public static void makeSound(Context context) {
        Uri uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        Ringtone ringtone = RingtoneManager.getRingtone(context, uri);
        // getRingtone can return null, for example when no default notification sound is set.
        if (ringtone != null) {
            ringtone.play();
        }
    }

    public static void makeVibrator(Context context) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null && vibrator.hasVibrator()) {
            vibrator.vibrate(300);
        }
    }
}
