/*
 * Abstract list request that passes two true flags to ListLoader and parses each list element into
 * a ContactReceiver. Subclasses supply the endpoint and the parameters.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.ContactReceiver;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 老师家长接收对象请求
 */

public abstract class BaseReceiverReq extends ListLoader<ContactReceiver> {

    protected BaseReceiverReq() {
        super(true, true);
    }

    @Override
    protected ContactReceiver parseBody(JSONObject body) throws JSONException {
        return new ContactReceiver(body);
    }
}
