/*
 * Sends a binding request to api_users_21cn_bind.do, using the logged-in account's uid and account
 * string plus a caller-supplied user type and password. The response carries no result, so
 * parseBody returns null and observers get a Void success. Only the five-argument constructor can
 * start the request, and only when its guard passes.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.StringUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 集团换绑
 */

public class BindingCn21Req extends MultiLoader<Void> {
    /**
     * Fixed identifier for this request type.
     */
    public static final int HASH_CODE = -796564945;
    private int mUserid;
    private int mUtype;
    private String mPhone;
    private String mUserpwd;
    public BindingCn21Req(int utype,String userpwd,OnParseObserver2<? super Void> onParseObserver,OnLoadObserver2 onLoadObserver,OnFailSessionObserver2 onOkFailSessionObserver) {
        this(onLoadObserver,onParseObserver, onOkFailSessionObserver);
        mUtype=utype;
        mUserid= AppManager.getInstance().getAccount().getUid();
        mPhone= AppManager.getInstance().getAccount().getAccount();
        mUserpwd=userpwd;
        // The request starts only when the uid is positive and StringUtil.isEmpty reports the
        // account string as empty. Otherwise nothing is sent and this constructor raises no
        // observer callback.
        if (mUserid>0&& StringUtil.isEmpty(mPhone)){
            startRequest();
        }

    }

    /**
     * This constructor registers observers only and never calls startRequest, so a request built
     * this way sends nothing unless it is started later. Its parameter order differs from the
     * order MultiLoader receives them in.
     */
    public BindingCn21Req(OnLoadObserver2 onLoadObserver,OnParseObserver2<? super Void> onParseObserver, OnFailSessionObserver2 onOkFailSessionObserver) {
        super(onOkFailSessionObserver,onLoadObserver,onParseObserver);
    }

    @Override
    protected Void parseBody(JSONObject body) throws JSONException {
        return null;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("userid",String.valueOf(mUserid)));
        params.add(new NameValueParams("utype",String.valueOf(mUtype)));
        // String.valueOf on a null reference yields the text "null", so a null account string goes
        // out as that word rather than throwing.
        params.add(new NameValueParams("phone",String.valueOf(mPhone)));
        params.add(new NameValueParams("userpwd",String.valueOf(mUserpwd)));
    }


    @Override
    protected String getApi() {
        return "api_users_21cn_bind.do";
    }
}
