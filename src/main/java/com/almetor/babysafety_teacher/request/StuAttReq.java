/*
 * Asks api_teacher_attend_class.do for one day's attendance for the current user's class. The
 * response is parsed into StuAttDetail objects. The day comes from the time held by BaseAttReq,
 * which is the current clock time when no time is given. Every constructor ends in the
 * four-argument one, which registers observers but does not start the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.StuAttDetail;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师请求学生的考勤信息
 * 
 */
public class StuAttReq extends BaseAttReq<StuAttDetail> {

    public StuAttReq() {
        // The time is captured once here, so the day stays fixed even if the request runs after
        // midnight.
        this(System.currentTimeMillis());
    }

    public StuAttReq(long time) {
        this(time, null, null, null);
    }

    public StuAttReq(OnParseObserver<List<StuAttDetail>> parseObserver, BaseRequest.LoadObserver loadObserver,
            OnFailSessionObserver failSessionObserver) {
        this(System.currentTimeMillis(), parseObserver, loadObserver, failSessionObserver);
    }

    /**
     * Null observers are passed through to the register calls when the shorter constructors are
     * used.
     */
    public StuAttReq(long time, OnParseObserver<List<StuAttDetail>> parseObserver, BaseRequest.LoadObserver loadObserver,
            OnFailSessionObserver failSessionObserver) {
        super(time);
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failSessionObserver);
    }

    @Override
    protected StuAttDetail parseBody(JSONObject object) throws JSONException {
        return new StuAttDetail(object);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
        // %<t reuses the single getTime() argument for all three fields, giving a zero-padded
        // year-month-day, with month 3 and day 7 written as -03-07, in the default time zone.
        params.add(new NameValueParams("day", String.format("%tY-%<tm-%<td", getTime())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_attend_class.do";
    }

}
