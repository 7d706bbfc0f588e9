/*
 * Requests the attendance list of one class for a single day from api_teacher_attend_childlist.do,
 * sending the school id, the class id and the day, and parses the body into ClasAtt. The time
 * comes from BaseAttReq: either its default or the value given to the two-argument constructor.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClasAtt;
import com.almetor.babysafety_teacher.bean.NameValueParams;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 班级的某个考勤数据请求
 */

public class ClasAttReq extends BaseAttReq<ClasAtt> {

    private int classId;

    /**
     * Uses BaseAttReq's no-argument constructor, so the day sent is whatever time that base sets
     * by default.
     */
    public ClasAttReq(int classId) {
        this.classId = classId;
    }

    public ClasAttReq(long time, int classId) {
        super(time);
        this.classId = classId;
    }

    @Override
    protected ClasAtt parseBody(JSONObject body) throws JSONException {
        return new ClasAtt(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The day is formatted with %tY-%<tm-%<td, where < reuses the previous argument, so
        // getTime() is read once and gives a four-digit year, a two-digit month and a two-digit
        // day joined by hyphens.
        params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
        params.add(new NameValueParams("classid", String.valueOf(classId)));
        // 2016-08-18
        params.add(new NameValueParams("day", String.format("%tY-%<tm-%<td", getTime())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_attend_childlist.do";
    }

}
