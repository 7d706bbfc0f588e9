/*
 * Asks the server to clear messages for the current user by sending only that user's uid to
 * api_teacher_dynamic_delmsg.do, and ignores the response body. The full constructor registers up
 * to three observers and then starts the request, so building the object is what sends the call.
 * Each of the three single-observer constructors passes null for the other two observers.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 清空消息 */
public class ClearMsgReq extends Loader<Void> {
    /**
     * Observers are registered before startRequest so they are attached before the request is
     * under way; this class offers no way to attach them afterwards.
     */
    public ClearMsgReq(OnParseObserver<Void> parserObserver, OnFailSessionObserver failObserver,
                       BaseRequest.LoadObserver loadObserver) {
        registerParserObserver(parserObserver);
        registerFailObserver(failObserver);
        registerLoadObserver(loadObserver);
        startRequest();
    }

    public ClearMsgReq(OnParseObserver<Void> parserObserver) {
        this(parserObserver, null, null);
    }

    public ClearMsgReq(OnFailSessionObserver failObserver) {
        this(null, failObserver, null);
    }

    public ClearMsgReq(BaseRequest.LoadObserver loadObserver) {
        this(null, null, loadObserver);
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        // The body carries nothing the caller reads, so Void observers only ever receive null.
        return null;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The uid is read from AppManager's user inside setParams, so it reflects whoever is
        // logged in when parameters are built.
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_delmsg.do";
    }

}
