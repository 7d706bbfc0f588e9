/*
 * Submits feedback text together with the current uid to api_teacher_feedback_add.do and wraps the
 * whole reply in a CommonResult. The single constructor stores the text, registers the load, parse
 * and fail observers, and then starts the request immediately.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 问题反馈 */
public class FeedBackReq extends Loader<CommonResult> {

    /**
     * Sent as the "msg" parameter exactly as the caller supplied it.
     */
    private String mFeedBackContent;

    public FeedBackReq(String feedBackContent, OnParseObserver<CommonResult> parseObserver, BaseRequest.LoadObserver loadObserver,
            OnFailSessionObserver failSessionObserver) {
        // The text is stored before anything else because setParams reads it, and startRequest is
        // left as the final step.
        this.mFeedBackContent = feedBackContent;
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failSessionObserver);
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The uid is looked up on AppManager at parameter time, not captured in the constructor.
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        params.add(new NameValueParams("msg", mFeedBackContent));
    }

    @Override
    protected String getApi() {
        return "api_teacher_feedback_add.do";
    }

    @Override
    protected CommonResult parseBody(JSONObject jsonObject) throws JSONException {
        return new CommonResult(jsonObject);
    }

}
