/*
 * Serializes a list of strings as a JSON array of single-key objects using org.json.
 */
package com.galdavel.util;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StringUtil {

    /**
     * Writes each string as an object under key, e.g. ["a","b"] with key "tag" gives
     * [{"tag":"a"},{"tag":"b"}]; the Status constructor reads this form back. A null list gives "[]".
     */
    public static String translList2Json(List<String> list, String key) {
        JSONArray array = new JSONArray();
        if (list != null) {
            for (String str : list) {
                JSONObject jsonObject = new JSONObject();
                try {
                    // A null string gives an empty object, because org.json's put removes the key
                    // for a null value. A thrown error is only printed, so the array always keeps
                    // one entry per list item.
                    jsonObject.put(key, str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                array.put(jsonObject);
            }
        }
        return array.toString();
    }
}
