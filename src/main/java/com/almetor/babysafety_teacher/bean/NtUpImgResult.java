/*
 * Holds the id the server returns for an uploaded notice image.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通知图片上传的返回：图片 id，发送通知时放进 photoids。
 */
public class NtUpImgResult {

    private String id;

    public NtUpImgResult(JSONObject json) throws JSONException {
        // A numeric id is read as its text.
        id = json.has("id") ? json.getString("id") : "";
    }

    public String getId() {
        return id;
    }
}
