/*
 * Receiver list request whose startRequest never goes to an endpoint of its own. It wraps an
 * UpdReceiverReq, acts as that request's parse, load and fail observer, and relays each event to
 * its own observers. On a successful update it completes itself with an empty list, so observers
 * learn that the update finished but receive no ChatReceiver2 items. Its own parseBody, setParams
 * and getApi return null or add nothing.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatReceiver2;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.Response;
import com.almetor.babysafety_teacher.bean.Result2;
import com.almetor.babysafety_teacher.bean.UpdReceiver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.ListLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天布局内接收对象列表获取
 */

public class ChatRecvReq extends ListLoader<ChatReceiver2> implements
        OnParseObserver<UpdReceiver>,
        BaseRequest.LoadObserver, OnFailSessionObserver
{


    /**
     * The wrapped request that does the network work; it is created once in the constructor and
     * reused by every startRequest call.
     */
    private UpdReceiverReq req;

    public ChatRecvReq() {
        req = new UpdReceiverReq(this,
                this, this);
    }

    @Override
    protected ChatReceiver2 parseBody(JSONObject body) throws JSONException {
        return null;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
    }

    @Override
    protected String getApi() {
        return null;
    }

    @Override
    public void onParseSuccess(UpdReceiver t) {
        // Builds a finished response by hand: a Response made with true, an empty string, and a
        // Result2 holding 1, two empty strings and an empty ArrayList. It is then passed through
        // doRequestComplete.
        Response<Result2<List<ChatReceiver2>>> response = new Response<>(true, "",
                new Result2<>(1, "", "", new ArrayList<ChatReceiver2>()));

        doRequestComplete(response);
    }

    @Override
    public void onPreLoadObserver() {
        // Forwards the wrapped request's events to every load observer registered on this object.
        for (LoadObserver lObs : loadObservers)
            lObs.onPreLoadObserver();
    }

    @Override
    public void onLoadFinishObserver() {
        for (LoadObserver lObs : loadObservers)
            lObs.onLoadFinishObserver();
    }

    @Override
    public void onFailSession(String errMsg, int status) {
        // Passes the wrapped request's session failure, with its message and status, on to every
        // fail observer registered here.
        for (OnFailSessionObserver failObs : failObservers)
            failObs.onFailSession(errMsg, status);
    }

    @Override
    public void startRequest() {

        // Sets the receiver update time to 1 before delegating, replacing any stored value,
        // whereas AllReceiverReq writes the current time in seconds.
        AppManager.getInstance().getTimePref().setReceiverUpdateTime(1);

        req.startRequest();
    }
}
