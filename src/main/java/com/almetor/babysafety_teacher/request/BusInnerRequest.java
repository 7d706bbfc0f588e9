/*
 * Loads the configuration of one device, identified by a GPS id string, from api_teacher_busin.do
 * and parses it into SchoolBusInnerInfo. The three shorter constructors pass null for whichever
 * observers they lack into the full one. That constructor stores the id, registers the observers
 * and starts the request, so every constructor sends it.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SchoolBusInnerInfo;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设备内容详细配置请求，解析
 */

public class BusInnerRequest extends Loader<SchoolBusInnerInfo> {

    private String gpsId;

    public BusInnerRequest(String gpsId) {
        this(gpsId, null, null);
    }

    public BusInnerRequest(String gpsId, BaseRequest.LoadObserver loadObserver) {
        this(gpsId, loadObserver, null);
    }

    public BusInnerRequest(String gpsId, OnParseObserver<SchoolBusInnerInfo> parseObserver) {
        this(gpsId, null, parseObserver);
    }

    public BusInnerRequest(String gpsId, BaseRequest.LoadObserver loadObserver, OnParseObserver<SchoolBusInnerInfo> parseObserver) {
        super(true, true);
        // Stored before startRequest so that setParams can read it.
        this.gpsId = gpsId;

        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);

        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // gpsId is already a String, so it is sent as given, without the String.valueOf conversion
        // that numeric ids go through.
        params.add(new NameValueParams("gpsid", gpsId));
    }

    @Override
    protected String getApi() {
        return "api_teacher_busin.do";
    }

    @Override
    protected SchoolBusInnerInfo parseBody(JSONObject body) throws JSONException {
        return new SchoolBusInnerInfo(body);
    }
}
