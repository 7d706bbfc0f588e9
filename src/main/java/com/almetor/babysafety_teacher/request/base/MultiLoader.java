/*
 * Lets one screen run several requests at once and tell their callbacks apart. The loader
 * registers itself as its own parse, load and fail observer on the base lists. Each of those
 * callbacks fans out to the matching "2" observer list, with the request type and callBackData
 * added. Screens compare the request type with each request's HASH_CODE. Observers passed to a
 * constructor are registered right after the loader itself, so they run after it and after
 * anything the superclass constructors registered.
 */
package com.almetor.babysafety_teacher.request.base;

import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;

import java.util.ArrayList;
import java.util.List;

/**
 * 可被一个界面同时监听多个请求的 Loader：把开始、结束、数据和失败回调转给 "2" 系列观察者，
 * 并带上请求类型（类名简称的 hashCode，即各请求的 HASH_CODE）和调用者给的 callBackData。
 */
public abstract class MultiLoader<T> extends Loader<T> implements OnParseObserver<T>,
        BaseRequest.LoadObserver, OnFailSessionObserver {

    /**
     * Kept apart from the base lists: the screen's observers live here, and the base lists hold
     * the loader itself.
     */
    private final List<OnParseObserver2<? super T>> parseObservers2 = new ArrayList<OnParseObserver2<? super T>>();
    private final List<OnLoadObserver2> loadObservers2 = new ArrayList<OnLoadObserver2>();
    private final List<OnFailSessionObserver2> failObservers2 = new ArrayList<OnFailSessionObserver2>();

    /**
     * Passed back untouched with the finish, data and failure callbacks; null unless a constructor
     * or setCallBackData supplies it.
     */
    private Object callBackData;

    protected MultiLoader() {
        // No observers at all; they can be added later through the register methods.
        this(null, null, null, null);
    }

    protected MultiLoader(OnFailSessionObserver2 failObserver, OnLoadObserver2 loadObserver,
            OnParseObserver2<? super T> parseObserver) {
        this(failObserver, null, loadObserver, parseObserver);
    }

    protected MultiLoader(OnFailSessionObserver2 failObserver, Object callBackData,
            OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
        super();
        // Runs after the superclass constructors, so any observers they registered stay ahead of
        // these bridge callbacks.
        init(failObserver, callBackData, loadObserver, parseObserver);
    }

    protected MultiLoader(OnFailSessionObserver2 failObserver, Object callBackData,
            OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver,
            boolean logined, boolean needCache) {
        super(logined, needCache);
        init(failObserver, callBackData, loadObserver, parseObserver);
    }

    private void init(OnFailSessionObserver2 failObserver, Object callBackData,
            OnLoadObserver2 loadObserver, OnParseObserver2<? super T> parseObserver) {
        this.callBackData = callBackData;
        // The casts pick the base-class overloads, so the loader joins the base lists rather than
        // its own "2" lists.
        registerParserObserver((OnParseObserver<T>) this);
        registerLoadObserver((BaseRequest.LoadObserver) this);
        registerFailObserver((OnFailSessionObserver) this);
        // Resolves to the OnParseObserver2 overload; a null argument is ignored.
        registerParserObserver(parseObserver);
        registerLoadObserver2(loadObserver);
        // This also resolves to the OnFailSessionObserver2 overload and fills failObservers2.
        registerFailObserver(failObserver);
    }

    public void registerParserObserver(OnParseObserver2<? super T> observer) {
        if (observer != null && !parseObservers2.contains(observer))
            parseObservers2.add(observer);
    }

    public void registerLoadObserver2(OnLoadObserver2 observer) {
        if (observer != null && !loadObservers2.contains(observer))
            loadObservers2.add(observer);
    }

    public void registerFailObserver(OnFailSessionObserver2 observer) {
        if (observer != null && !failObservers2.contains(observer))
            failObservers2.add(observer);
    }

    /**
     * 回调时原样带回的数据
     */
    public void setCallBackData(Object callBackData) {
        this.callBackData = callBackData;
    }

    /**
     * 请求类型：类名简称的 hashCode
     */
    private int requestType() {
        // Computed on every call from the runtime class. A subclass's HASH_CODE must equal the
        // hashCode of that class's simple name to match, and two classes with the same simple name
        // report the same type.
        return getClass().getSimpleName().hashCode();
    }

    @Override
    public void onPreLoadObserver() {
        for (OnLoadObserver2 observer : new ArrayList<OnLoadObserver2>(loadObservers2))
            observer.onPreLoadObserver(requestType());
    }

    @Override
    public void onLoadFinishObserver() {
        for (OnLoadObserver2 observer : new ArrayList<OnLoadObserver2>(loadObservers2))
            observer.onLoadFinishObserver(requestType(), callBackData);
    }

    @Override
    public void onParseSuccess(T data) {
        for (OnParseObserver2<? super T> observer : new ArrayList<OnParseObserver2<? super T>>(parseObservers2))
            observer.onParseSuccess(data, requestType(), callBackData);
    }

    @Override
    public void onFailSession(String errorInfo, int code) {
        for (OnFailSessionObserver2 observer : new ArrayList<OnFailSessionObserver2>(failObservers2))
            observer.onFailSession(errorInfo, code, requestType(), callBackData);
    }
}
