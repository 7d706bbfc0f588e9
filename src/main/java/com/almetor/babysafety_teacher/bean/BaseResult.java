/*
 * Reads the result code and message from a reply object, with defaults when a key is absent;
 * CoinCn21 and UserInfoCn21 extend it with their own fields.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 天翼开放平台的返回：result 为 0 表示成功，msg 为说明。
 */
public class BaseResult {

    private int result;
    private String msg;

    public BaseResult(JSONObject json) throws JSONException {
        // A missing "result" gives -1, which no caller treats as success.
        result = json.has("result") ? json.getInt("result") : -1;
        // A missing message becomes an empty string, never null.
        msg = json.has("msg") ? json.getString("msg") : "";
    }

    public int getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }
}
