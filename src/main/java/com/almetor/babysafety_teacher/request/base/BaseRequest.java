/*
 * Adds three observer lists to the asynchronous Request and fixes the order in which they are
 * called. preRequest tells the load observers that a request starts. doRequestComplete turns the
 * worker's Response either into a failure or into a call to deliverResult, which subclasses
 * implement, and then tells the load observers the request has ended. rawData is shared with
 * subclasses, which fill it while the request runs, and it is read back through getRawData.
 */
package com.almetor.babysafety_teacher.request.base;

import com.almetor.babysafety_teacher.bean.Response;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;

import java.util.ArrayList;
import java.util.List;

/**
 * 带观察者的请求：开始时通知 LoadObserver.onPreLoadObserver，结束时先分发数据或失败，
 * 最后通知 LoadObserver.onLoadFinishObserver。观察者按注册顺序调用，null 和重复注册被忽略。
 *
 * @param <R> 服务器结果（Result2）
 */
public abstract class BaseRequest<R> extends Request<Response<R>> {

    /** 传输失败（没有拿到回复），CacheWrapper 此时改用缓存 */
    public static final int CODE_NETWORK_FAIL = -4097;

    /** 回复中没有 error_code，或回复不是可解析的 JSON */
    public static final int CODE_NO_ERROR_CODE = -4098;

    /**
     * 请求开始和结束的监听
     */
    public static interface LoadObserver {

        void onPreLoadObserver();

        void onLoadFinishObserver();
    }

    /**
     * Protected so subclasses can read them; registration skips null and anything already present,
     * judged by equals.
     */
    protected final List<LoadObserver> loadObservers = new ArrayList<LoadObserver>();

    protected final List<OnFailSessionObserver> failObservers = new ArrayList<OnFailSessionObserver>();

    /** Body text of the last reply; null after a transport failure. */
    protected volatile String rawData;

    public void registerLoadObserver(LoadObserver observer) {
        if (observer != null && !loadObservers.contains(observer))
            loadObservers.add(observer);
    }

    public void registerFailObserver(OnFailSessionObserver observer) {
        if (observer != null && !failObservers.contains(observer))
            failObservers.add(observer);
    }

    /**
     * 最近一次回复的原文（缓存用）
     */
    public String getRawData() {
        return rawData;
    }

    /**
     * 完整的请求地址（含参数），用作缓存的键；第一次启动前也可调用。
     */
    public abstract String getCompleteUrl();

    /**
     * 把缓存的回复原文当作网络回复解析，交给数据观察者。
     */
    public abstract void loadLocalData(String rawData);

    /**
     * 把服务器结果分发出去：成功交给数据观察者，否则交给失败观察者。
     */
    protected abstract void deliverResult(R result);

    @Override
    protected void preRequest() {
        // Iterating a copy lets an observer register further observers during the callback without
        // a ConcurrentModificationException.
        for (LoadObserver observer : new ArrayList<LoadObserver>(loadObservers))
            observer.onPreLoadObserver();
    }

    /**
     * A transport failure reaches the fail observers with code -4097; a reply goes through
     * deliverResult. The load observers always hear of the end last.
     */
    @Override
    protected void doRequestComplete(Response<R> response) {
        if (response == null || !response.getIsSuccessful()) {
            // A null Response is treated like a failed transfer, with an empty message.
            notifyFail(response == null ? "" : response.getResponseInfo(), CODE_NETWORK_FAIL);
        } else {
            deliverResult(response.getData());
        }
        // The end is announced after the data or failure, so a load observer already has the
        // result when it hears the request has ended.
        for (LoadObserver observer : new ArrayList<LoadObserver>(loadObservers))
            observer.onLoadFinishObserver();
    }

    protected void notifyFail(String errorInfo, int code) {
        // Subclasses also call this for server-side errors, passing the server's code instead of
        // -4097.
        for (OnFailSessionObserver observer : new ArrayList<OnFailSessionObserver>(failObservers))
            observer.onFailSession(errorInfo, code);
    }
}
