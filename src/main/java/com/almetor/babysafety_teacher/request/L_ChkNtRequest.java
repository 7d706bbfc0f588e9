/*
 * Sends a review decision for one notice: its string id and an integer status go to
 * api_teacher_notice_review.do, and the body is ignored. The constructor passes null, the load
 * observer and the parser to the three-argument base constructor, stores the notice id and status,
 * and then starts the request straight away.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 园长端 审核通知 */
public class L_ChkNtRequest extends MultiLoader<Void> {

    public static final int HASH_CODE = 251274518;

    private int status;
    private String noticeId;

    public L_ChkNtRequest(String noticeId, int status, OnLoadObserver2 loadObserver2, OnParseObserver2<? super Void> parser) {
        super(null, loadObserver2, parser);
        this.noticeId = noticeId;
        this.status = status;
        // noticeId and status must already be set, since setParams reads both.
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("id",  noticeId));
        // status + "" yields decimal text, e.g. 2 becomes "2".
        params.add(new NameValueParams("status", status + ""));
    }

    @Override
    protected String getApi() {
        return "api_teacher_notice_review.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
