/*
 * Posts new work to api_teacher_work_add.do, and sending starts inside the constructor. The class
 * id and uid are not passed in. They are read from AppManager's current user each time setParams
 * builds the parameters. StringUtil.concactStrings joins each of the three id lists into one
 * value, and time goes out as comtime. parseBody returns null for every response, so a success
 * carries no data object.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendHwReq extends MultiLoader<Void> {

    private String title;

    private String content;

    private List<String> tids;

    private List<String> uids;

    private List<String> photoIds;

    private String time;

    public SendHwReq(OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super Void> parser, String title, String content, List<String> tids, List<String> uids,
            List<String> photoIds, String time) {
        super(failSessionObserver, null, loadObserver, parser, true, false);
        this.title = title;
        this.content = content;
        this.tids = tids;
        this.uids = uids;
        this.photoIds = photoIds;
        this.time = time;
        // Called last, after every field is assigned, because setParams reads those fields.
        startRequest();
    }

    @Override
    protected Void parseBody(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // getUser_2() is read here, when the parameters are built, not when the request is
        // constructed.
        params.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
        params.add(new NameValueParams("tids", StringUtil.concactStrings(tids)));
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        params.add(new NameValueParams("userids", StringUtil.concactStrings(uids)));
        params.add(new NameValueParams("title", title));
        params.add(new NameValueParams("content", content));
        // Photo ids go out joined into a single value, in the same form as tids and userids.
        params.add(new NameValueParams("photoids", StringUtil.concactStrings(photoIds)));
        params.add(new NameValueParams("comtime", time));
    }

    @Override
    protected String getApi() {
        return "api_teacher_work_add.do";
    }

    public static final int HASH_CODE = 2009512519;

}
