package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;

import java.util.List;

/** 园长端 推广列表 */
public class L_AdListReq extends AdRecordListRequest {

    /**
     * Replaces the parent's class id with the school id; PageLoader adds the page parameters.
     */
    @Override
    protected void setNoPageParams(List<NameValueParams> params) {
        params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_promotion_list2.do";
    }

}
