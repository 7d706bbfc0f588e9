/*
 * Fetches the school's class list from api_teacher_class_list.do and parses each element into
 * ClassInfo. The one-observer constructor always goes to the network. The two-observer constructor
 * first looks for a stored copy in the request database, keyed by the full request URL, and sends
 * the request only when none is found.
 */
package com.almetor.babysafety_teacher.request;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * {"code":1,
 * "msg":"read success",
 * "time":"2016-09-05 15:13:37",
 * "token":null,
 * "data":[{"cid":2,"name":"\u5927\u4e00\u8f6617\u73ed"},
 * {"cid":3,"name":"\u4e2d\u4e00\u53462\u73ed"},{"cid":5,"name":"\u4e2d\u4e00\u5207\u56572\u73ed"},
 * {"cid":6,"name":"\u4e2d\u4e8c\u6cd5\u56681\u73ed"},{"cid":7,"name":"\u4e03\u4e009\u73ed"},
 * {"cid":9,"name":"\u4e2d\u4e00\u96363\u73ed"}]} 获取班级列表请求(班级在家园通成员参数内)
 */

public class ClassesReq extends ListLoader<ClassInfo> {

    public ClassesReq() {
        // Passes a null parse observer to the one-argument form, which still starts the request.
        this(null);
    }

    public ClassesReq(OnParseObserver<List<ClassInfo>> onParseObserver) {
        super(true, true);
        this.registerParserObserver(onParseObserver);
        startRequest();
    }

    public ClassesReq(OnParseObserver<List<ClassInfo>> onParseObserver, OnFailSessionObserver onFailSessionObserver) {
        super(true, true);
        this.registerParserObserver(onParseObserver);
        this.registerFailObserver(onFailSessionObserver);
        // getCompleteUrl() is called here, after the observers are registered, and its result is
        // the key for the stored-response lookup.
        String localData = DataBaseFactory
                .getInstance()
                .getRequestDbHelper()
                .getRequestTbHandler()
                .getQueryData2(getCompleteUrl());
        // TextUtils.isEmpty treats both null and "" as missing, so either result sends a network
        // request. Any non-empty string goes to loadLocalData instead, and no request is sent.
        if (TextUtils.isEmpty(localData)) startRequest();
        else loadLocalData(localData);
    }


    @Override
    protected ClassInfo parseBody(JSONObject body) throws JSONException {
        return new ClassInfo(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_class_list.do";
    }
}
