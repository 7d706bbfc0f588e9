/*
 * One track point, whose coordinates are read with a fallback of -1 when a value is absent or
 * empty. For example, {"x":"31.2","y":""} gives x 31.2 and y -1.
 */
package com.almetor.babysafety_teacher.bean;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校车轨迹上的一个 GPS 点（SchoolBusMap 的 localxy 数组的一项）：
 * x 为纬度、y 为经度，与 buslocationx/y 相同。
 */
public class LocationNode {

    private double x;
    private double y;

    public LocationNode(JSONObject json) throws JSONException {
        // An absent or empty value gives -1 instead of making getDouble throw.
        x = (json.has("x") && !TextUtils.isEmpty(json.getString("x"))) ? json.getDouble("x") : -1;
        y = (json.has("y") && !TextUtils.isEmpty(json.getString("y"))) ? json.getDouble("y") : -1;
    }

    /** 纬度 */
    public double getX() {
        return x;
    }

    /** 经度 */
    public double getY() {
        return y;
    }
}
