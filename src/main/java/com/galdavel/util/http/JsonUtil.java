/*
 * Maps a JSON object onto a class by reflection. fromJson parses the text. toBean creates the
 * class through its no-argument constructor and fills the matching fields. convert recurses into
 * nested objects and arrays by each field's declared type.
 */
package com.galdavel.util.http;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * JSON 转实体：每个 JSON 键写入同名字段（含父类字段）。Fields may be a String, a nested bean or
 * a List of those; keys without a field are ignored.
 */
public class JsonUtil {

    public static <T> T fromJson(String json, Class<T> cls) throws Exception {
        if (json == null) {
            // A null text is rejected as a JSONException, the same type the JSONObject constructor
            // throws for malformed text.
            throw new JSONException("json is null");
        }
        return toBean(new JSONObject(json), cls);
    }

    private static <T> T toBean(JSONObject obj, Class<T> cls) throws Exception {
        T bean = cls.getDeclaredConstructor().newInstance();
        // Walks up from cls to just below Object, so inherited fields are filled too. Fields of
        // the same name at two levels both receive the value.
        for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int mod = f.getModifiers();
                // Static and transient fields are never written. Absent keys and JSON null keys
                // leave the field at its constructor default.
                if (Modifier.isStatic(mod) || Modifier.isTransient(mod) || !obj.has(f.getName())
                        || obj.isNull(f.getName())) {
                    continue;
                }
                f.setAccessible(true);
                f.set(bean, convert(obj.get(f.getName()), f.getType(), f.getGenericType()));
            }
        }
        return bean;
    }

    private static Object convert(Object value, Class<?> type, Type generic) throws Exception {
        if (value == null || value == JSONObject.NULL) {
            return null;
        }
        if (type == String.class) {
            return value.toString();
        }
        if (List.class.isAssignableFrom(type)) {
            JSONArray array = (JSONArray) value;
            // A raw List field has no type argument, and a wildcard argument is not a Class. In
            // both cases the items are read as String.
            Type item = generic instanceof ParameterizedType
                    ? ((ParameterizedType) generic).getActualTypeArguments()[0] : String.class;
            Class<?> itemCls = item instanceof Class ? (Class<?>) item : String.class;
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < array.length(); i++) {
                list.add(convert(array.get(i), itemCls, itemCls));
            }
            return list;
        }
        // Any type other than String or a List is read as a nested bean, so its JSON value is cast
        // to JSONObject.
        return toBean((JSONObject) value, type);
    }
}
