/*
 * Deletes one community blog post by sending its id to api_teacher_dynamic_del.do and ignoring the
 * body. The shorter constructors fill the missing observers with null and delegate to the
 * four-argument one, which passes the id to the base, stores it and starts the request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** 教工端 社区 删除一条博客 */
public class DelBlogReq extends MultiLoader<Void> {
    public static final int HASH_CODE = -1754025167;
    private int id;

    /**
     * Runs the deletion with no observers, so this class gives the caller no callbacks.
     */
    public DelBlogReq(int id) {
        this(id, null, null);
    }

    public DelBlogReq(int id, OnFailSessionObserver2 failListener, OnParseObserver2<Object> parser) {
        this(id, failListener, null, parser);
    }

    public DelBlogReq(int id, OnFailSessionObserver2 failListener, OnLoadObserver2 loadObserver2,
            OnParseObserver2<Object> parser) {
        // The id also fills the second super argument, the slot HwUpImgReq names callBackData.
        super(failListener, id, loadObserver2, parser);
        this.id = id;
        startRequest();
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        // The int is sent as decimal text, e.g. 42 becomes "42".
        params.add(new NameValueParams("id", String.valueOf(id)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_del.do";
    }

    @Override
    protected Void parseBody(JSONObject jsonObject) throws JSONException {
        return null;
    }
}
