/*
 * Requests the paged message list from api_teacher_message_list.do. PageLoader handles paging.
 * This class adds the current user's uid, read from AppManager at parameter time, and parses a
 * JSONObject into an Sms. The constructor does not start the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.Sms;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 短信列表请求
 */
public class SmsRequest extends PageLoader<Sms> {

    public SmsRequest() {
        super(true, true);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        // The uid is read on each call, so it reflects whoever is the current user at that moment.
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
    }

    @Override
    protected Sms parseBody(JSONObject object) throws JSONException {
        return new Sms(object);
    }

    @Override
    protected String getApi() {
        return "api_teacher_message_list.do";
    }

}
