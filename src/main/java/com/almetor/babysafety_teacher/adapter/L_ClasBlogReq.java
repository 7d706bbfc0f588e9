/*
 * Blog list request for one class that always passes 0 as the parent's second argument, with or
 * without a load observer.
 */
package com.almetor.babysafety_teacher.adapter;

import com.almetor.babysafety_teacher.request.L_BlogListReq;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

/**
 * 教师端班级博客请求
 */
public class L_ClasBlogReq extends L_BlogListReq {

    public L_ClasBlogReq(int classId) {
        super(classId, 0);
    }

    public L_ClasBlogReq(BaseRequest.LoadObserver observer, int classId) {
        super(observer, classId, 0);
    }

}
