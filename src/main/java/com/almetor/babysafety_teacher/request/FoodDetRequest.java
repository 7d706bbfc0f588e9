/*
 * Fetches the detail of one recipe by rid from api_teacher_recipes_info.do and parses the body
 * into FoodDetAll. The constructor builds the base with two true flags, stores rid, registers the
 * observers and starts the request. setIdAndRequest lets the same instance fetch another recipe by
 * swapping rid and starting again.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.FoodDetAll;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 请求 食谱 详情列表 */
public class FoodDetRequest extends Loader<FoodDetAll> {

    /**
     * The only request parameter, sent as "rid"; changed through setRid or setIdAndRequest.
     */
    private int rid;

    public FoodDetRequest(int rid, OnParseObserver<FoodDetAll> parseObserver, BaseRequest.LoadObserver loadObserver,
            OnFailSessionObserver failSessionObserver) {
        super(true, true);
        this.rid = rid;
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failSessionObserver);
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("rid", Integer.toString(rid)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_recipes_info.do";
    }

    @Override
    protected FoodDetAll parseBody(JSONObject jsonObject) throws JSONException {
        return new FoodDetAll(jsonObject);
    }

    /**
     * Only changes the field; no new request goes out until startRequest runs again.
     */
    public void setRid(int rid) {
        this.rid = rid;
    }

    public void setIdAndRequest(int id) {
        // rid must change before startRequest, e.g. with rid 7 a call setIdAndRequest(9) sends "9"
        // because setRid(9) runs first.
        setRid(id);
        startRequest();
    }
}
