/*
 * Fetches one post by id from api_teacher_dynamic_info2.do and parses it into a Blog. Both
 * constructors end in the four-argument one, which stores the id and starts the request
 * immediately, so constructing the object is what sends it.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 动态详情请求
 */

public class BlogReq extends MultiLoader<Blog> {

    /**
     * Fixed identifier for this request type; main prints the hash of the simple class name so the
     * two can be compared.
     */
    public static final int HASH_CODE = 1643310460;

    private int blogId;

    public BlogReq(int blogId, OnParseObserver2<? super Blog> onParseObserver) {
        // Passes null for both the fail and the load observer, so only the parse observer hears
        // about results.
        this(blogId, onParseObserver, null, null);
    }

    public BlogReq(int id, OnParseObserver2<? super Blog> onParseObserver,
                   OnFailSessionObserver2 onFailSessionObserver, OnLoadObserver2 onLoadObserver) {
        // Null goes into MultiLoader's second observer slot, and both flags are passed as true;
        // the id is stored before startRequest so setParams can read it.
        super(onFailSessionObserver, null, onLoadObserver, onParseObserver, true, true);

        this.blogId = id;
        startRequest();
    }

    @Override
    protected Blog parseBody(JSONObject body) throws JSONException {

        return new Blog(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {

        params.add(new NameValueParams("id", String.valueOf(blogId)));
    }

    @Override
    protected String getApi() {
        return "api_teacher_dynamic_info2.do";
    }

    /**
     * Prints String.hashCode of the simple name "BlogReq"; it plays no part in sending the
     * request.
     */
    public static void main(String[] args) {
        System.out.println(BlogReq.class.getSimpleName().hashCode());
    }
}
