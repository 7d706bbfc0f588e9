package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.Information;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.base.PageLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 育儿天地列表（资讯类型 type=2），每页 10 条。
 */
public class RaiseChildInfoRequest extends PageLoader<Information> {

    /** 资讯类型：育儿天地 */
    public static final int CONTENT_TYPE = 2;

    public RaiseChildInfoRequest() {
        super(true, true);
    }

    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("type", String.valueOf(CONTENT_TYPE)));
    }

    @Override
    protected int getPageSize() {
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
