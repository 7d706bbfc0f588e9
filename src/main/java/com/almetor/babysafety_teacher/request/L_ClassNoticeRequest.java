/*
 * Lists notices page by page from api_teacher_notice_list2.do, filtered by status, class and the
 * current uid, turning each JSON object into a ClassNotice. The constructor only sets base flags
 * true and false and stores the filters; it does not start the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ClassNotice;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 教工端请求 园长通知 */
public class L_ClassNoticeRequest extends PageLoader<ClassNotice> {
    private int classId;
    private int status;

    public L_ClassNoticeRequest(int classId, int status) {
        super(true, false);
        this.classId = classId;
        this.status = status;
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("status", String.valueOf(status)));
        // classid is always sent, even when it is 0 or below, unlike L_BlogListReq, which omits it
        // in that case.
        params.add(new NameValueParams("classid", String.valueOf(classId)));
        // The uid is read from AppManager's user at parameter time.
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_notice_list2.do";
    }

    @Override
    protected ClassNotice parseBody(JSONObject jsonObject) throws JSONException {
        return new ClassNotice(jsonObject);
    }
}
