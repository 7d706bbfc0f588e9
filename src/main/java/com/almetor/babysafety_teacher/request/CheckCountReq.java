/*
 * Asks api_teacher_review_count.do for the number of items waiting for review in the current
 * school, sending the last check time of three modules, and stores the returned counts in the
 * app's NumConf. The constructor relies on MultiLoader's no-argument constructor, registers a
 * single parse observer and starts at once. On success the base onParseSuccess runs first, then
 * the three counts are written.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.CheckCount;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取待审核消息数
 */

public class CheckCountReq extends MultiLoader<CheckCount>{


    public static final int HASH_CODE = -1453387241;

    public CheckCountReq(
            OnParseObserver2<? super CheckCount> onOkParseObserver) {


        // Only a parse observer is registered; this request gets no load or fail observers.
        registerParserObserver(onOkParseObserver);
        startRequest();

    }

    @Override
    protected CheckCount parseBody(JSONObject body) throws JSONException {
        return new CheckCount(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {

        params.add(new NameValueParams("sid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
        // ctime, ctime2 and ctime3 carry the Nt, Hw and Bl module check times, in that order, each
        // read from the time preferences when parameters are built.
        params.add(new NameValueParams("ctime", String.valueOf(AppManager.getInstance().getTimePref().getCheckNtModuleTime())));
        params.add(new NameValueParams("ctime2", String.valueOf(AppManager.getInstance().getTimePref().getCheckHwModuleTime())));
        params.add(new NameValueParams("ctime3", String.valueOf(AppManager.getInstance().getTimePref().getCheckBlModuleTime())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_review_count.do";
    }

    @Override
    public void onParseSuccess(CheckCount checkCount) {
        // The base handling runs before the counts are written. The blog, Nt and Hw counts each go
        // to their own NumConf setter, so later readers of NumConf see the values from this
        // response.
        super.onParseSuccess(checkCount);
        AppManager.getInstance().getNumConf().setCheckBlModule(checkCount.getBlogCount());
        AppManager.getInstance().getNumConf().setCheckNtModule(checkCount.getNtCount());
        AppManager.getInstance().getNumConf().setCheckHwModule(checkCount.getHwCount());
    }

}
