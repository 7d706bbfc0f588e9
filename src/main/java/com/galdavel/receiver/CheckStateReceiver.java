/*
 * On each broadcast, while the network is connected and a user tag is stored, it moves
 * ServerService one step along register user, log in, register tag. Each broadcast sends one task
 * code to ServerService, and once all three steps are done it stops the state-check timer.
 */
package com.galdavel.receiver;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.galdavel.db.TpushConfigDb;
import com.galdavel.model.Status;
import com.galdavel.service.ServerService;
import com.galdavel.util.LogUtil;
import com.galdavel.util.NetworkUtil;
import com.galdavel.util.PushTimerManager;

@Deprecated
public class CheckStateReceiver extends BroadcastReceiver {
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtil.d("T_push", "check state");
        // 当网络链接状态时在继续
        if (NetworkUtil.isConnected(context)) {
            // Reads the stored push config, which ServerService deletes in onDestroy.
            Status status = TpushConfigDb.getInStance(context
                    .getApplicationContext()).getTpushConfigTb().queryConfig();
            // 当宝宝id不为空的时候
            if (!TextUtils.isEmpty(status.getUsrTag())) {
                int id = status.getUid();
                LogUtil.d("T_push", String.format("check push id : %d", id));
                LogUtil.d("T_push",
                        String.format("check is register tag : %b",
                                status.isRegTag()));
                // A negative uid means no user id is saved yet; ServerService's register callback
                // stores only non-negative ids.
                if (id < 0) {
                    ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_USER);
                }
                else if (!ServerService.isLogin) {       // 判断鉴权
                    ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_ON_LOGIN);
                }
                else if (!status.isRegTag()) {
                    ServerService.sendSerBoroadCt(new Intent(), ServerService.SERVICE_REGISTER_TAG);
                }
                else {//正常状态下取消定时器
                    PushTimerManager.getInstance().stopCheckState();
                }

            }
        }

    }
}
