/*
 * Fetches the current user's own attendance records for one month from api_teacher_attend_self.do
 * and parses them into TeacherOnDutyRec objects. The month is kept as a year_month string. The
 * constructors and the setTime overloads build that string in two formats: the Calendar and long
 * forms zero-pad the month, while the two-int forms write the numbers as given. The constructor
 * never starts the request, so setTime can change the month before each run.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.TeacherOnDutyRec;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TeaOnDutyRecordReq extends ListLoader<TeacherOnDutyRec> {

    private String yearMonth;

    public TeaOnDutyRecordReq(Calendar calendar) {
        // %tY-%<tm takes year and zero-padded month from the same Calendar, so month 3 appears as
        // 03.
        this(String.format("%tY-%<tm", calendar));
    }

    public TeaOnDutyRecordReq(int y, int m) {
        // %d adds no padding, so a month of 3 appears as 3, not 03 as the Calendar form writes it.
        this(String.format("%1$d-%2$d", y, m));
    }

    public TeaOnDutyRecordReq(String yearMonth) {
        this(yearMonth, null, null, null);
    }

    public TeaOnDutyRecordReq(String yearMonth, OnParseObserver<List<TeacherOnDutyRec>> parseObserver,
            BaseRequest.LoadObserver loadObserver, OnFailSessionObserver failSessionObserver) {
        super(true, true);
        this.yearMonth = yearMonth;
        registerLoadObserver(loadObserver);
        registerParserObserver(parseObserver);
        registerFailObserver(failSessionObserver);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The uid is read from AppManager's current user each time the parameters are built.
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        params.add(new NameValueParams("year_month", yearMonth));
    }

    @Override
    protected TeacherOnDutyRec parseBody(JSONObject object) throws JSONException {
        return new TeacherOnDutyRec(object);
    }

    @Override
    protected String getApi() {
        return "api_teacher_attend_self.do";
    }

    /**
     * Writes y and d as plain numbers joined by a dash, with no zero padding, so a d of 3 gives a
     * suffix of -3.
     */
    public void setTime(int y, int d) {
        yearMonth = String.format("%1$d-%2$d", y, d);
    }

    public void setTime(Calendar calendar) {
        // Delegates to the long form, so the Calendar's own time zone is not used in formatting.
        // The long form formats in the default zone.
        setTime(calendar.getTimeInMillis());
    }

    public void setTime(long time) {
        yearMonth = String.format("%tY-%<tm", time);
    }

    /**
     * The string is stored as given and sent unchanged as year_month.
     */
    public void setTime(String yearMonth) {
        this.yearMonth = yearMonth;
    }
}
