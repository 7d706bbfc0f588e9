/*
 * Builds a comment request to the same api_teacher_dynamic_comment2.do endpoint as SendCmt,
 * sending uid, msg and an int did, plus comm_id when cid is not negative. The constructor only
 * stores values. setCallBackDataAndStart stores the blog and comment, registers the request itself
 * as callback data and starts it, and the getters then hand those objects back to the receiver. A
 * response body is parsed into an Id.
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

public class SendCmt2 extends MultiLoader<Id> {

    private int uid;

    private String msg;

    private int did;

    private int cid;

    public SendCmt2(OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super Id> parser, int uid, String msg, int did, int cid) {
        super(failSessionObserver, null, loadObserver, parser);
        this.uid = uid;
        this.msg = msg;
        this.did = did;
        this.cid = cid;
    }

    @Override
    protected Id parseBody(JSONObject object) throws JSONException {
        return new Id(object);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("uid", String.valueOf(uid)));
        params.add(new NameValueParams("msg", msg));
        // Unlike SendCmt, did is an int here, so it goes out as its decimal text.
        params.add(new NameValueParams("did", String.valueOf(did)));
        // A negative cid, such as -1, omits comm_id. A cid of 0 or above sends it.
        if (cid >= 0) {
            params.add(new NameValueParams("comm_id", String.valueOf(cid)));
        }
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_comment2.do";
    }

    public static final int HASH_CODE = 1311591408;

    /**
     * Prints the String hashCode of the simple class name.
     */
    public static void main(String[] args) {
        System.out.println(SendCmt2.class.getSimpleName().hashCode());
    }

    private Blog blog;

    private Comment comment;

    /**
     * The fields are set before startRequest runs, so the callback receiver can read them through
     * the getters.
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
