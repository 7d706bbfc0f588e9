/*
 * Sends a text message to api_teacher_message_send.do and starts as soon as it is constructed. The
 * sender uid is read from AppManager's current user when the parameters are built. The uids and
 * tids lists are each joined into one value by StringUtil.concactStrings. parseBody returns null,
 * so success carries no parsed data.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendSmsRequest extends Loader<Void> {

    private List<String> uids;

    private List<String> tids;

    private String content;

    public SendSmsRequest(List<String> uids, List<String> tids, String content, OnParseObserver<Void> parseObserver,
            BaseRequest.LoadObserver loadObserver, OnFailSessionObserver failSessionObserver) {
        this.uids = uids;
        this.tids = tids;
        this.content = content;
        registerParserObserver(parseObserver);
        registerLoadObserver(loadObserver);
        registerFailObserver(failSessionObserver);
        // Started only after the fields and observers are set, because setParams reads the fields.
        startRequest();
    }

    @Override
    protected Void parseBody(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        // Each recipient list becomes a single parameter value, not one parameter per id.
        params.add(new NameValueParams("uids", StringUtil.concactStrings(uids)));
        params.add(new NameValueParams("tids", StringUtil.concactStrings(tids)));
        params.add(new NameValueParams("content", content));
    }

    @Override
    protected String getApi() {
        return "api_teacher_message_send.do";
    }

}
