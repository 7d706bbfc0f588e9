/*
 * A blog list request whose first argument is always -1, with only the status and an optional load
 * observer given by the caller.
 */
package com.almetor.babysafety_teacher.adapter;

import com.almetor.babysafety_teacher.request.L_BlogListReq;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

public class StBlogAdapter extends L_BlogListReq {

    public StBlogAdapter( int status) {
        super(-1, status);
    }

    public StBlogAdapter(BaseRequest.LoadObserver loadObserver, int status) {
        super(loadObserver, -1, status);
    }

}
