/*
 * Sends a review decision for one homework item: its string id and an integer status go to
 * api_teacher_work_review.do, and the body is ignored. The constructor passes null, the load
 * observer and the parser to the three-argument base constructor, stores both values and starts
 * the request at once.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 审核作业 */
public class L_ChkHwRequest extends MultiLoader<Void> {

    public static final int HASH_CODE = -855436883;

    private String id;
    private int status;

    public L_ChkHwRequest(String id, int status, OnLoadObserver2 loadObserver2, OnParseObserver2<? super Void> parser) {
        super(null, loadObserver2, parser);
        this.id = id;
        this.status = status;
        // Both fields are set before this call because setParams reads them.
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("id", id));
        // status + "" yields decimal text, e.g. 1 becomes "1".
        params.add(new NameValueParams("status", status + ""));
    }

    @Override
    protected String getApi() {
        return "api_teacher_work_review.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
