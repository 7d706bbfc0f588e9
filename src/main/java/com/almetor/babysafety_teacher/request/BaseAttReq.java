/*
 * Gives dated attendance list requests a query time, with login and cache on. The no-argument form
 * reads the clock once at construction, so a kept object keeps asking for that day until setTime
 * changes it.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.request.base.ListLoader;

/**
 * 按日期查询的考勤列表请求；日期是 getTime()（毫秒），默认为现在，即今天。
 */
public abstract class BaseAttReq<T> extends ListLoader<T> {

    private long time;

    public BaseAttReq() {
        this(System.currentTimeMillis());
    }

    public BaseAttReq(long time) {
        super(true, true);
        this.time = time;
    }

    /**
     * 查询日期（毫秒）
     */
    public long getTime() {
        return time;
    }

    /**
     * 改变查询日期，下一次 startRequest 生效
     */
    public void setTime(long time) {
        this.time = time;
    }
}
