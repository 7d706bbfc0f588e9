/*
 * Fetches one detail record by id from the api_teacher_promotion_info.do endpoint and turns the
 * response body into an AdDetail. The request starts from inside the constructor, after the id is
 * stored and the load, parse and fail observers are registered, so callers only construct it and
 * get results through those observers.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.AdDetail;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 成长记录详细页数据和活动详细页数据请求
 */
public class AdDetRequest extends Loader<AdDetail> {

    private int id;

    public AdDetRequest(int id, BaseRequest.LoadObserver loadObserver, OnParseObserver<AdDetail> parseObserver, OnFailSessionObserver failObserver) {
        super(true, true);
        // The id is stored before startRequest is called because setParams reads it when it builds
        // the "id" parameter.
        this.id = id;

        // Observers are registered before startRequest so they are in place for any callback the
        // request raises.
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failObserver);
        startRequest();
    }

    @Override
    protected AdDetail parseBody(JSONObject body) throws JSONException {
        return new AdDetail(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("id", String.valueOf(id)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_promotion_info.do";
    }
}
