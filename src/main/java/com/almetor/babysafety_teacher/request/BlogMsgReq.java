/*
 * Paged request keyed by the current user's uid, sent to api_teacher_dynamic_slist.do and parsed
 * into BlogMsg items. The constructor only sets the base flags; observers and the start call are
 * left to the caller.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.BlogMsg;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态页消息请求
 */

public class BlogMsgReq extends PageLoader<BlogMsg> {

    public BlogMsgReq() {
        super(true, true);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
    }

    @Override
    protected BlogMsg parseBody(JSONObject body) throws JSONException {
        return new BlogMsg(body);
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_slist.do";
    }
}
