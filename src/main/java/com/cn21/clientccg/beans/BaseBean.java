package com.cn21.clientccg.beans;

import java.io.Serializable;

/**
 * 接口返回结果的基类：结果码（0为成功）和说明
 */
public class BaseBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private int result;
    private String msg;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    /**
     * 设置错误码，错误码同时作为结果码
     */
    public void setError(int code) {
        this.result = code;
    }

    /**
     * 设置错误码和说明
     */
    public void setError(int code, String msg) {
        this.result = code;
        this.msg = msg;
    }
}
