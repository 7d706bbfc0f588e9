/*
 * Narrows L_BlogListReq by fixing its first argument at 0. The caller supplies only the status
 * and, optionally, a load observer.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.request.base.BaseRequest;

public class StateBlogReq extends L_BlogListReq {

    public StateBlogReq(int status) {
        super(0, status);
    }

    public StateBlogReq(BaseRequest.LoadObserver observer, int status) {
        super(observer, 0, status);
    }

}
