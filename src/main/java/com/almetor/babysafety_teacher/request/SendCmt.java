/*
 * Builds the comment request sent to api_teacher_dynamic_comment2.do, carrying uid, msg and did,
 * plus uid2 and relateid2 when uid2 is not negative. The constructor only stores values and does
 * not start anything. setCallBackDataAndStart records the blog and comment, passes the request
 * itself to setCallBackData, then starts it, so whoever gets the callback data can read both
 * objects back through getBlog and getComment. A response body is parsed into an Id.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class SendCmt extends MultiLoader<Id> {

    private int uid;

    private String msg;

    private String did;

    private int uid2;

    private String relateId2;

    public SendCmt(OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super Id> parser, int uid, String msg, String did, int uid2,
            String relateId2) {
        super(failSessionObserver, null, loadObserver, parser);
        this.uid = uid;
        this.msg = msg;
        this.did = did;

        this.uid2 = uid2;
        this.relateId2 = relateId2;
    }

    @Override
    protected Id parseBody(JSONObject object) throws JSONException {
        return new Id(object);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("uid", String.valueOf(uid)));
        params.add(new NameValueParams("msg", msg));
        params.add(new NameValueParams("did", did));

        // A negative uid2, such as -1, leaves out both uid2 and relateid2. A uid2 of 0 or above
        // sends both.
        if (uid2 >= 0) {
            params.add(new NameValueParams("uid2", String.valueOf(uid2)));
            params.add(new NameValueParams("relateid2", relateId2));
        }
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_comment2.do";
    }

    public static final int HASH_CODE = -650427262;

    /**
     * Prints the String hashCode of the simple class name.
     */
    public static void main(String[] args) {
        System.out.println(SendCmt.class.getSimpleName().hashCode());
    }

    private Blog blog;

    private Comment comment;

    /**
     * Blog and comment are assigned before startRequest, so the getters already return them once
     * the request is running.
     */
    public void setCallBackDataAndStart(Blog blog, Comment comment) {
        this.blog = blog;
        this.comment = comment;
        super.setCallBackData(this);
        startRequest();
    }

    public Comment getComment() {
        return comment;
    }

    public Blog getBlog() {
        return blog;
    }
}
