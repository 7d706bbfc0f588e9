/*
 * Sends userid, utype and phone to api_users_21cn_check.do. The three-argument constructor only
 * attaches observers and never starts the request. The utype constructor copies the uid and
 * account string from AppManager's account, and it starts the request only when that uid is
 * positive and the account string is empty by StringUtil.isEmpty. Response bodies are not parsed.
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

public class SignInCn21Req extends MultiLoader<Void> {

    private int mUserid;
    private int mUtype;
    private String mPhone;

    public SignInCn21Req(OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super Void> parser) {
        super(failSessionObserver, loadObserver, parser);
    }

    public SignInCn21Req(int utype, OnFailSessionObserver2 failSessionObserver, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super Void> parser) {
        this(failSessionObserver, loadObserver, parser);
        // The uid and phone are copied once here, so later changes to the account are not
        // reflected in this request.
        mUserid = AppManager.getInstance().getAccount().getUid();
        mPhone = AppManager.getInstance().getAccount().getAccount();
        mUtype = utype;

        // With a uid of 12 and an empty account the request starts. A uid of 0, or any non-empty
        // account, means nothing is sent unless the caller starts the request itself.
        if (mUserid > 0 && StringUtil.isEmpty(mPhone)) {
            startRequest();
        }
    }

    @Override
    protected Void parseBody(JSONObject object) throws JSONException {
        return null;
    }

    @Override
    protected void setParams(List<NameValueParams> params) {
        params.add(new NameValueParams("userid", String.valueOf(mUserid)));
        params.add(new NameValueParams("utype", String.valueOf(mUtype)));
        // String.valueOf turns a null mPhone into the four-character text null.
        params.add(new NameValueParams("phone", String.valueOf(mPhone)));
    }

    @Override
    protected String getApi() {
        return "api_users_21cn_check.do";
    }

    public static final int HASH_CODE = -587326958;

}
