/*
 * Pairs a record id with its type, so the same id can appear under different types.
 */
package com.almetor.babysafety_teacher.bean;

/**
 * 本地记录表的一行：数据 id 和它的类型（如已读表里 0 通知、1 作业、5 安全信息）。
 */
public class Id2 {

    private int id;
    private int type;

    public Id2(int id, int type) {
        this.id = id;
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public int getType() {
        return type;
    }
}
