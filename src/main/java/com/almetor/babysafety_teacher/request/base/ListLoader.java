/*
 * Parses the data_list array into a list, hands each element to the subclass's per-item parseBody
 * and keeps the server's order; everything else is inherited from BaseLoader.
 */
package com.almetor.babysafety_teacher.request.base;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 列表请求：data_list 的每一项由 parseBody(JSONObject) 解析，按原顺序组成列表。
 */
public abstract class ListLoader<T> extends BaseLoader<List<T>> {

    protected ListLoader() {
        super();
    }

    protected ListLoader(boolean logined, boolean needCache) {
        super(logined, needCache);
    }

    @Override
    protected List<T> parseBody(String bodyStr) throws JSONException {
        JSONArray jsonArray = new JSONArray(bodyStr);
        // Sized to the array up front; an empty array gives an empty list, not null.
        List<T> list = new ArrayList<T>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++)
            list.add(parseBody(jsonArray.getJSONObject(i)));
        return list;
    }

    /**
     * Called on the worker thread, once per element, in array order.
     */
    protected abstract T parseBody(JSONObject jsonObj) throws JSONException;
}
