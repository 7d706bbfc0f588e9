/*
 * Asks the server to send a password-recovery verification code to a phone number through
 * api_teacher_pwd_send.do, sending only the phone and ignoring the body. The shorter constructor
 * passes a null parse observer; the longer one hands the phone to the base as its second argument
 * with two false flags, stores it and starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求获取找回密码的验证码 */
public class GetVerCodeReq extends MultiLoader<Void> {
    private String phone;

    public GetVerCodeReq(String phone, OnLoadObserver2 loadObserver, OnFailSessionObserver2 failObserver) {
        this(phone, loadObserver, null, failObserver);
    }

    public GetVerCodeReq(String phone, OnLoadObserver2 loadObserver, OnParseObserver2<? super Void> parser,
            OnFailSessionObserver2 failObserver) {
        // The phone fills the second super argument, the slot HwUpImgReq names callBackData.
        super(failObserver, phone, loadObserver, parser, false, false);
        // Stored before startRequest because setParams reads it.
        this.phone = phone;
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("phone", phone));
    }

    @Override
    protected String getApi() {
        return "api_teacher_pwd_send.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
