/*
 * Fetches one page of items of a given content type from the teacher content list endpoint, logged
 * in and cached, and turns each array element into an Information.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 安全播报列表（资讯类型 type=1），每页 10 条。
 */
public class SafeInfoRequest extends PageLoader<Information> {

    /** 资讯类型：安全播报 */
    public static final int CONTENT_TYPE = 1;

    public SafeInfoRequest() {
        super(true, true);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        // The type comes through getContentType rather than the constant, so a subclass changes
        // the list just by overriding that method.
        params.add(new NameValueParams("type", String.valueOf(getContentType())));
    }

    protected int getContentType() {
        return CONTENT_TYPE;
    }

    @Override
    protected int getPageSize() {
        // Replaces PageLoader's default of 30, so the paging parameters go out as, say, page=2 and
        // pagesize=10.
        return 10;
    }

    @Override
    protected Information parseBody(JSONObject jsonObj) throws JSONException {
        return new Information(jsonObj);
    }

    @Override
    protected String getApi() {
        return "api_teacher_content_list.do";
    }
}
