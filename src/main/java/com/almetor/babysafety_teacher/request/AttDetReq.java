/*
 * Loads one attendance record by id from api_teacher_attend_info.do and parses the body into an
 * AttDet. Construction does everything: it stores the id, registers the load, fail and parse
 * observers, and starts the request, so results arrive only through those observers.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.AttDet;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 考勤提交审核后状态请求
 */

public class AttDetReq extends Loader<AttDet> {

    private int id;

    public AttDetReq(int id, BaseRequest.LoadObserver loadObserver, OnFailSessionObserver failObserver,
                     OnParseObserver<AttDet> parseObserver) {
        super(true, true);
        // The id is set before startRequest; setParams sends it as the "id" parameter.
        this.id = id;

        registerLoadObserver(loadObserver);
        registerFailObserver(failObserver);
        registerParserObserver(parseObserver);
        startRequest();
    }

    @Override
    protected AttDet parseBody(JSONObject body) throws JSONException {
        return new AttDet(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("id", String.valueOf(id)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_attend_info.do";
    }
}
