/*
 * Public entry point that starts and stops the push client. start saves the client service class
 * name to the shared push_info preferences, writes user, device and grouping settings to the
 * config database as a Status, closes the database, then starts that client service. stop tells
 * the server service over a local broadcast to stop, stops it and forgets the client name.
 */
package com.galdavel.main;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.v4.content.LocalBroadcastManager;

import com.galdavel.db.TpushConfigDb;
import com.galdavel.model.Status;
import com.galdavel.service.ClientService;
import com.galdavel.service.ServerService;
import com.galdavel.util.CommonUtil;

import java.util.List;

/**
 * 对外的统一入口
 *
 *
 */
public final class TPushMain {
    /**
     * Preferences file shared by the push services; the keys below name its entries, and
     * TPushService reads and writes the same literal strings.
     */
    public static final String PREFERENCE_NAME = "push_info";
    public static final String CLIENT_SERVICE_TAG = "client_service_name";
    public static final String IS_REGISTER_TAG = "if_register";
    public static final String PUSH_ID_TAG = "uid";
    public static final String USER_TAG = "user_tag";
    public static final String USERNAME_TAG = "user_name";
    public static final String DEVICE_TAG = "device_id";
    public static final String APP_TAG = "app_key";
    public static final String TAGS_TAG = "tags";
    public static final String SCHOOL_ID_TAG = "school_id";
    public static final String GROUP_ID_TAG = "group_id";
    /**
     * Not a preference key: TPushService.setTags passes this same literal "tag" as the field name
     * when it turns a tag list into JSON.
     */
    public static final String JSON_TAG = "tag";//用于解析json

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static void start(Context context, String usrTag, String usrName, List<String> tags, int schoolId, int groupId, Class<? extends ClientService> clientService) {
        String appKey = CommonUtil.getAppKey(context);
        String deviceId = CommonUtil.getDeviceId(context);
        // MODE_MULTI_PROCESS is chosen only from API 11 (Honeycomb) up, hence the TargetApi
        // annotation; older releases fall back to MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCE_NAME, Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE);
        preferences.edit().putString(CLIENT_SERVICE_TAG, clientService.getName()).apply();
        TpushConfigDb.getInStance(context).getTpushConfigTb().updateConfig(new Status(ActionCode.INVALID_NETWORK_STATE, usrTag, usrName, appKey, tags, deviceId, false, schoolId, groupId));
        TpushConfigDb.getInStance(context).closeDb();
        context.startService(new Intent(context, clientService));
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public static void stop(Context context) {
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("stop_server_service"));
        context.stopService(new Intent(context, ServerService.class));
        // The client is forgotten, so the keep-alive receiver does not start it again.
        context.getSharedPreferences(PREFERENCE_NAME, Build.VERSION.SDK_INT > 10 ? Context.MODE_MULTI_PROCESS : Context.MODE_PRIVATE)
                .edit().remove(CLIENT_SERVICE_TAG).apply();
    }


}
