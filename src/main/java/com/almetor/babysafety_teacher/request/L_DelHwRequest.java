/*
 * Deletes one homework item by sending its string id to api_teacher_work_delete.do and ignoring
 * the body. The constructor passes null, the load observer and the parser to the three-argument
 * base constructor, stores the id and starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 教工端 请求 园长端 删除作业 */
public class L_DelHwRequest extends MultiLoader<Void> {

    public static final int HASH_CODE = 173019112;

    private String id;

    public L_DelHwRequest(String id, OnLoadObserver2 loadObserver2, OnParseObserver2<? super Void> parser) {
        super(null, loadObserver2, parser);
        // Set before startRequest because setParams reads it.
        this.id = id;
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The string id is sent exactly as given.
        params.add(new NameValueParams("id", id));
    }

    @Override
    protected String getApi() {
        return "api_teacher_work_delete.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }

}
