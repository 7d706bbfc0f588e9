/*
 * Keeps a reply only as its JSON text, which toString returns.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 只关心成功与否的通用返回（data_list 的第一项），保留原始 JSON 文本。
 */
public class CommonResult {

    private String json;

    public CommonResult(JSONObject json) throws JSONException {
        // The object is not kept; only its text form is.
        this.json = json.toString();
    }

    @Override
    public String toString() {
        return json;
    }
}
