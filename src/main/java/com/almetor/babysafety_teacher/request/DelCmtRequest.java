/*
 * Deletes one comment on a post by sending the current uid, the post id and the comment id to
 * api_teacher_dynamic_delcomment.do, ignoring the body. The three-argument constructor passes a
 * null parse observer; the four-argument one calls the base with a null second argument, stores
 * both ids and starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 删除一条评论 */
public class DelCmtRequest extends MultiLoader<Void> {
    public static final int HASH_CODE = -78962640;
    /**
     * did is sent as "did"; cid is sent under the name "comm_id".
     */
    private int did;
    private int cid;

    public DelCmtRequest(int did, int cid, OnFailSessionObserver2 failListener) {
        this(did, cid, failListener, null);
    }

    public DelCmtRequest(int did, int cid, OnFailSessionObserver2 failListener,
            OnParseObserver2<? super Void> parseObserver) {
        // Unlike DelBlogReq, which passes its id here, the second base argument is null.
        super(failListener, null, parseObserver);
        this.did = did;
        this.cid = cid;
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The uid comes from AppManager's user when parameters are built and is added ahead of the
        // two ids.
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        params.add(new NameValueParams("did", String.valueOf(did)));
        params.add(new NameValueParams("comm_id", String.valueOf(cid)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_delcomment.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }

}
