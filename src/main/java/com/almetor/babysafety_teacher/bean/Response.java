/*
 * Immutable outcome of a request, with a user-facing message and optional data. isSuccessful
 * covers only the transport, so the server's own answer lies in the data.
 */
package com.almetor.babysafety_teacher.bean;

/**
 * 一次请求的结果：isSuccessful 为 false 表示传输失败（没有拿到服务器的回复），
 * responseInfo 是给用户看的说明。
 */
public class Response<T> {

    private final boolean isSuccessful;
    private final String responseInfo;
    private final T data;

    /**
     * All three fields are fixed here; there are no setters.
     */
    public Response(boolean isSuccessful, String responseInfo, T data) {
        this.isSuccessful = isSuccessful;
        this.responseInfo = responseInfo;
        this.data = data;
    }

    public boolean getIsSuccessful() {
        return isSuccessful;
    }

    public String getResponseInfo() {
        return responseInfo;
    }

    public T getData() {
        return data;
    }
}
