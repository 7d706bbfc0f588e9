/*
 * Sends a recipe, as a JSON text in foodstr, to api_teacher_recipes_add.do, together with the
 * current user's uid and school id. Three of the four constructors delegate to the (String, int,
 * ...) one. That constructor stores the text and rid, registers the load, parse and fail
 * observers, and then starts the request. rid is sent only when it is positive. A response body is
 * parsed into an Id.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.FoodCommit;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SendRecipeReq extends Loader<Id> {

    private String jsonStr;
    private int rid;

    public SendRecipeReq(FoodCommit foodCommit, BaseRequest.LoadObserver observer, OnParseObserver<Id> parser,
            OnFailSessionObserver failSessionObserver) {
        // The FoodCommit goes out as its toString() text. A null foodCommit throws
        // NullPointerException here, before any observer is registered.
        this(foodCommit.toString(), -1, observer, parser, failSessionObserver);
    }

    public SendRecipeReq(String jsonString, BaseRequest.LoadObserver observer, OnParseObserver<Id> parser,
            OnFailSessionObserver failSessionObserver) {
        // A rid of -1 means setParams adds no rid parameter.
        this(jsonString, -1, observer, parser, failSessionObserver);
    }

    public SendRecipeReq(FoodCommit foodCommit, int rid, BaseRequest.LoadObserver observer, OnParseObserver<Id> parser,
            OnFailSessionObserver failSessionObserver) {
        this(foodCommit.toString(), rid, observer, parser, failSessionObserver);
    }

    public SendRecipeReq(String jsonString, int rid, BaseRequest.LoadObserver observer, OnParseObserver<Id> parser,
            OnFailSessionObserver failSessionObserver) {
        // All observers are registered before startRequest, so they are attached by the time the
        // request begins.
        jsonStr = jsonString;
        this.rid = rid;

        registerLoadObserver(observer);
        registerParserObserver(parser);
        registerFailObserver(failSessionObserver);

        startRequest();
    }

    @Override
    protected Id parseBody(JSONObject object) throws JSONException {
        return new Id(object);
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
        params.add(new NameValueParams("schoolid", String.valueOf(AppManager.getInstance().getUser_2().getSchoolId())));
        params.add(new NameValueParams("foodstr", jsonStr));
        // Only a positive rid is sent. The default -1 and 0 both leave it out, unlike SendCmt's
        // uid2 check, which sends 0.
        if (rid > 0) {
            params.add(new NameValueParams("rid", String.valueOf(rid)));
        }
    }

    @Override
    protected String getApi() {
        return "api_teacher_recipes_add.do";
    }

}
