/*
 * Immutable server envelope carrying the code, message, requested URL and typed data. Callers
 * check errorCode before using the data, which may be null.
 */
package com.almetor.babysafety_teacher.bean;

/**
 * 服务器返回的信封：error_code、error_info、request_url 以及解析好的 data_list 数据。
 * error_code 为 1 表示成功。
 */
public class Result2<T> {

    /**
     * 1 means success; any other value is a failure code.
     */
    private final int errorCode;
    private final String errorInfo;
    private final String requestUrl;
    private final T data;

    public Result2(int errorCode, String errorInfo, String requestUrl, T data) {
        this.errorCode = errorCode;
        this.errorInfo = errorInfo;
        this.requestUrl = requestUrl;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    /** 解析后的数据；失败或 Void 请求时为 null */
    public T getData() {
        return data;
    }
}
