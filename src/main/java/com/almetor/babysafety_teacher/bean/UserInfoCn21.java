/*
 * Adds an access token to the result code and message.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天翼账号注册/登录的返回，成功时带 accessToken。
 */
public class UserInfoCn21 extends BaseResult {

    private String accessToken;

    public UserInfoCn21(JSONObject json) throws JSONException {
        super(json);
        // "" when the reply carries no token, for example on a failure.
        accessToken = json.has("accessToken") ? json.getString("accessToken") : "";
    }

    public String getAccessToken() {
        return accessToken;
    }
}
