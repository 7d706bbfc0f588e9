/*
 * Checks a password-recovery verification code by posting the phone number and the code to
 * api_teacher_pwd_code.do, then wrapping the whole reply in a CommonResult for the parse observer.
 * The constructor hands the code to the base as its second argument with two false flags, stores
 * phone and code, and starts the request at once.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求 校验找回密码的验证码 */
public class CompVerCodeReq extends MultiLoader<CommonResult> {
    private String phone;
    private String verifyCode;

    public CompVerCodeReq(String phone, String code, OnParseObserver2<? super CommonResult> parseObserver,
            OnLoadObserver2 loadObserver, OnFailSessionObserver2 failObserver) {
        // The code string fills the second super argument, the slot HwUpImgReq names callBackData.
        super(failObserver, code, loadObserver, parseObserver, false, false);
        this.phone = phone;
        this.verifyCode = code;
        // Both fields are assigned before startRequest because setParams reads them.
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("code", verifyCode));
        params.add(new NameValueParams("phone", phone));
    }

    @Override
    protected String getApi() {
        return "api_teacher_pwd_code.do";
    }

    @Override
    protected CommonResult parseBody(JSONObject jsonObject) throws JSONException {
        return new CommonResult(jsonObject);
    }
}
