/*
 * Lists the buses of the current user's school from api_teacher_buslist.do, parsing each element
 * into SchoolBus.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SchoolBus;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校车列表数据请求
 */

public class BusListRequest extends ListLoader<SchoolBus> {

    public BusListRequest() {
        // The no-argument form delegates with a null load observer and then starts the request
        // itself.
        this(null);
        startRequest();
    }

    /**
     * This form does not start the request. A caller that passes a load observer must call
     * startRequest after registering any other observers it needs.
     */
    public BusListRequest(BaseRequest.LoadObserver loadObserver) {
        super(true,true);
        this.registerLoadObserver(loadObserver);
    }

    @Override
    protected SchoolBus parseBody(JSONObject body) throws JSONException {
        return new SchoolBus(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The school id is read from AppManager when the parameters are built.
        params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_buslist.do";
    }
}
