/*
 * Fetches one message's details from api_teacher_message_info.do, sending its id as mid, and
 * parses the body into an SmsDet. Both constructors end in the int one, which registers the load,
 * parse and fail observers and then starts the request at once.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SmsDet;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SmsDetReq extends Loader<SmsDet> {

    private int id;

    public SmsDetReq(String id, BaseRequest.LoadObserver loadObserver, OnParseObserver<SmsDet> parseObserver,
            OnFailSessionObserver failSessionObserver) {
        // Integer.parseInt throws NumberFormatException for a null or non-numeric id, so no
        // request is created.
        this(Integer.parseInt(id), loadObserver, parseObserver, failSessionObserver);
    }

    public SmsDetReq(int id, BaseRequest.LoadObserver loadObserver, OnParseObserver<SmsDet> parseObserver,
            OnFailSessionObserver failSessionObserver) {
        super(true, true);
        this.id = id;
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failSessionObserver);
        // Runs after the observers are registered and id is set, because setParams reads id.
        startRequest();
    }

    @Override
    protected SmsDet parseBody(JSONObject object) throws JSONException {
        return new SmsDet(object);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("mid", String.valueOf(id)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_message_info.do";
    }

}
