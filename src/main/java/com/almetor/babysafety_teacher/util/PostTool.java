/*
 * Sends string parameters as a POST to the URL fixed at construction and parses the reply as a
 * JSON object. doPost turns the map into NameValueParams entries and hands the request to
 * HttpTool.post, so every network or HTTP failure arrives as a null body.
 */
package com.almetor.babysafety_teacher.util;

import com.almetor.babysafety_teacher.bean.NameValueParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 天翼开放平台（21CN）接口的请求：把参数以表单POST到给定地址，应答为JSON对象。
 * 在后台线程调用。
 */
public class PostTool {

    private String url;

    public PostTool(String url) {
        this.url = url;
    }

    /**
     * @return 应答JSON；网络不通、HTTP错误或应答不是JSON对象时返回null
     */
    public JSONObject doPost(Map<String, String> params) {
        List<NameValueParams> list = new ArrayList<NameValueParams>();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Null values are sent as "", and the map's iteration order sets the parameter
                // order.
                list.add(new NameValueParams(entry.getKey(), entry.getValue() == null ? "" : entry.getValue()));
            }
        }
        String body = HttpTool.post(url, list);
        if (body == null) {
            return null;
        }
        try {
            // JSONObject throws for a JSON array or any non-object text, which is logged and
            // returned as null.
            return new JSONObject(body);
        } catch (JSONException e) {
            LogUtil.d("21cn", String.format("not a json reply from %s: %s", url, body));
            return null;
        }
    }
}
