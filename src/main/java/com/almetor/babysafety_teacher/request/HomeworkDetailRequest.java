/*
 * Loads one homework entry by its string id from api_teacher_work_info.do and parses the body into
 * HomeworkDet. The constructor passes the observers to the base with a null second argument and
 * two true flags, stores the id, registers the same three observers again through the register
 * methods, and then starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.HomeworkDet;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 作业详情 */
public class HomeworkDetailRequest extends MultiLoader<HomeworkDet> {

    public static final int HASH_CODE = -2066110898;

    /**
     * Kept as a String and sent unchanged as "id", so no number conversion takes place.
     */
    private String mWid;

    public HomeworkDetailRequest(String wid, OnFailSessionObserver2 failListener, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super HomeworkDet> parseObserver) {
        super(failListener, null, loadObserver, parseObserver, true, true);
        // Set before startRequest because setParams reads it.
        this.mWid = wid;
        registerFailObserver(failListener);
        registerLoadObserver2(loadObserver);
        registerParserObserver(parseObserver);
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("id", mWid));
    }

    @Override
    protected String getApi() {
        return "api_teacher_work_info.do";
    }

    @Override
    protected HomeworkDet parseBody(JSONObject jsonObject) throws JSONException {
        return new HomeworkDet(jsonObject);
    }
}
