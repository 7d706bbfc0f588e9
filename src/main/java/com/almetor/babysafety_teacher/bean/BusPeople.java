/*
 * Holds the name of one person attached to a bus, read from JSON or given directly.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.util.parser.JsonParser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 车辆人员
 * 实体类
 */
public class BusPeople {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Parsing errors are caught here: the failure is logged with this class name and the name
     * falls back to empty, so this constructor never throws JSONException.
     */
    public BusPeople(JSONObject busPeopleObj) {
        try {
            name = busPeopleObj.has("name") ? busPeopleObj.getString("name")
                    : "";
        } catch (JSONException e) {
            JsonParser.parsFailLog(getClass().getName());
            name = "";
        }
    }


    public BusPeople(String name) {
        this.name = name;
    }
}
