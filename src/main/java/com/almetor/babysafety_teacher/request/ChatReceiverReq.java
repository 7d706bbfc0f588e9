/*
 * Lists the members of the current user's class from api_teacher_members.do as ChatReceiver items.
 * The constructors that take observers register parse, load and fail observers and then start the
 * request; the empty constructor does neither.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatReceiver;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天布局内接收对象列表获取
 */

public class ChatReceiverReq extends ListLoader<ChatReceiver> {

    /**
     * Leaves everything unset and sends nothing; a caller using it must register observers and
     * call startRequest itself.
     */
    public ChatReceiverReq() {
    }

    public ChatReceiverReq(OnParseObserver<List<ChatReceiver>> parseObserver) {
        // The load and fail observers are passed as null.
        this(parseObserver, null, null);
    }

    public ChatReceiverReq(OnParseObserver<List<ChatReceiver>> parseObserver, BaseRequest.LoadObserver loadObserver, OnFailSessionObserver failSessionObserver) {
        // Uses ListLoader's no-argument constructor instead of the two true flags most other
        // requests pass.
        super();

        registerParserObserver(parseObserver);
        registerLoadObserver(loadObserver);
        registerFailObserver(failSessionObserver);
        startRequest();
    }

    @Override
    protected ChatReceiver parseBody(JSONObject body) throws JSONException {
        return new ChatReceiver(body);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("classid", String.valueOf(AppManager.getInstance().getUser_2().getClassId())));
    }

    @Override
    protected String getApi() {
        return "api_teacher_members.do";
    }
}
