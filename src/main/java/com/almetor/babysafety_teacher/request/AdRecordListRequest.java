/*
 * Paged list request for the current user's class, sent to api_teacher_promotion_list.do, with
 * each body element parsed into an Advertisement. The constructor registers no observers and does
 * not start the request, so the caller drives it.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Advertisement;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdRecordListRequest extends PageLoader<Advertisement> {

    public AdRecordListRequest() {
        super(true, true);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        // The class id is read from AppManager each time parameters are built, so it follows
        // whichever user is current at that moment.
        params.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
    }


    @Override
    protected Advertisement parseBody(JSONObject body) throws JSONException {
        return new Advertisement(body);
    }

    @Override
    protected String getApi() {
        return "api_teacher_promotion_list.do";
    }
}
