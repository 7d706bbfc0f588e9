/*
 * Deletes one recipe by sending its id to api_teacher_recipes_delete.do and ignoring the body. The
 * constructor builds the base with two true flags, stores the id, registers the load, parse and
 * fail observers in that order, and then starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 删除某一食谱 */
public class L_DelFoodReq extends Loader<Void> {
    private int id;

    public L_DelFoodReq(int id, BaseRequest.LoadObserver loadObserver, OnParseObserver<Void> parseObserver,
            OnFailSessionObserver failSessionObserver) {
        super(true, true);
        // The id is stored before startRequest because setParams reads it.
        this.id = id;
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failSessionObserver);
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The int is sent as decimal text, e.g. 15 becomes "15".
        params.add(new NameValueParams("id", String.valueOf(id)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_recipes_delete.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
