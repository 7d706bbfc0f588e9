/*
 * Holds the id the server returns for an uploaded homework image.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业图片上传的返回：图片 id，发送作业时放进 photoids。
 */
public class UploadImgResult {

    private String id;

    public UploadImgResult(JSONObject json) throws JSONException {
        // A numeric id is read as its text.
        id = json.has("id") ? json.getString("id") : "";
    }

    public String getId() {
        return id;
    }
}
