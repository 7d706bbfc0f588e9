/*
 * Lists community posts from api_teacher_dynamic_list.do for the current uid, with status always
 * sent and the class filter sent only when given. It reuses BlogListReq and replaces only the
 * endpoint and the non-page parameters; neither constructor starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

import java.util.List;

/** 社区 二级页面 列表请求 */
public class L_BlogListReq extends BlogListReq {
    private int classId;
    private int status;

    public L_BlogListReq(int classId, int status) {
        this.classId = classId;
        this.status = status;
    }

    public L_BlogListReq(BaseRequest.LoadObserver loadObserver, int classId, int status) {
        // The load observer is handed to BlogListReq's constructor.
        super(loadObserver);
        this.classId = classId;
        this.status = status;
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        // A classId of 0 or below leaves classid out, e.g. 0 sends only uid and status, while 5
        // adds classid "5".
        if (classId > 0) {
            params.add(new NameValueParams("classid", String.valueOf(classId)));
        }
        params.add(new NameValueParams("status", String.valueOf(status)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_list.do";
    }

}
