/*
 * Paged request for the class's posts, sent to api_teacher_dynamic_clist.do with the current
 * user's class id and parsed element by element into Blog. Neither constructor starts it; the
 * no-argument form just delegates with a null load observer.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态页内容请求
 */

public class BlogListReq extends PageLoader<Blog> {

    public BlogListReq() {
        this(null);
    }

    public BlogListReq(BaseRequest.LoadObserver loadObserver) {
        super(true, true);
        // Only a load observer is wired here, so any parse or fail observer has to be registered
        // by the caller.
        registerLoadObserver(loadObserver);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
    }

    @Override
    protected Blog parseBody(JSONObject body) throws JSONException {
        return new Blog(body);
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_clist.do";
    }
}
