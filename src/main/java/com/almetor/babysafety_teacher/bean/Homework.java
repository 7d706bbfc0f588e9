/*
 * Parses one homework row. Missing keys fall back to -1 or "", so a partial row still builds;
 * SelHw adds a selection flag on top.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 作业列表的一行：标题、发布时间、上交日期和审核状态（1 待审核，2 未通过，3 已通过）。
 */
public class Homework {

    private int id;
    private String title;
    private String dateline;
    private String committime;
    private int status;

    public Homework(JSONObject json) throws JSONException {
        // -1 is the id when the key is absent.
        id = json.has("id") ? json.getInt("id") : -1;
        title = json.has("title") ? json.getString("title") : "";
        dateline = json.has("dateline") ? json.getString("dateline") : "";
        // The committime field is filled from the comtime key, as in HomeworkDet.
        committime = json.has("comtime") ? json.getString("comtime") : "";
        // -1 when absent, which lies outside the review values 1 to 3.
        status = json.has("status") ? json.getInt("status") : -1;
    }

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getDateline() {
        return dateline;
    }

    /** 上交日期 yyyy-MM-dd */
    public String getCommittime() {
        return committime;
    }

    public int getStatus() {
        return status;
    }
}
