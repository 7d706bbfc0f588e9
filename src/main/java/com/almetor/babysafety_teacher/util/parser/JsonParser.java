/*
 * Turns JSON response text into Result2 objects holding an error code, error info, a request URL
 * and a typed list built from the "data_list" array. Each element becomes a T either through a
 * caller-supplied BodyParser or through beanFactory, which calls T's public JSONObject constructor
 * by reflection. getResulet only checks for success. The three synchronized methods share the
 * class lock, so only one of them runs at a time.
 */
package com.almetor.babysafety_teacher.util.parser;

import android.util.Log;

import com.almetor.babysafety_teacher.bean.Result2;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JsonObject => Object
 * 
 *
 */
public class JsonParser {

	/**
	 * Callback that maps one "data_list" element to a T; the first parse calls it once per
	 * element, in array order.
	 */
	public interface BodyParser<T> {
		public T ParseBody(JSONObject jsonObject);
	}

	/**
	 * @return a new result with the parsed fields and data_list; a field the json lacks keeps the
	 *         value of result, and result itself comes back when the json cannot be parsed
	 */
	public synchronized static <T> Result2<List<T>> parse(String json, Result2<List<T>> result, BodyParser<T> parser) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			// Fields start from the caller's result, so a key the JSON lacks keeps the old value.
			int errorCode = result.getErrorCode();
			String errorInfo = result.getErrorInfo();
			String requestUrl = result.getRequestUrl();

			if (jsonObject.has("error_code"))
				errorCode = jsonObject.getInt("error_code");

			if (jsonObject.has("error_info"))
				errorInfo = jsonObject.getString("error_info");

			if (jsonObject.has("request_url"))
				requestUrl = jsonObject.getString("request_url");

			JSONArray jsonArray;
			// A missing "data_list" gives an empty list, never null.
			if (jsonObject.has("data_list"))
				jsonArray = jsonObject.getJSONArray("data_list");
			else
				jsonArray = new JSONArray("[]");

			List<T> dataList = new ArrayList<T>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); ++i) {
				// Every element must be a JSON object; otherwise getJSONObject throws, the whole
				// parse is abandoned, and the unchanged result is returned.
				jsonObject = jsonArray.getJSONObject(i);
				T t = parser.ParseBody(jsonObject);
				dataList.add(t);
			}

			return new Result2<List<T>>(errorCode, errorInfo, requestUrl, dataList);

		} catch (JSONException e) {
			parsFailLog("Result<T> 解析失败");
			e.printStackTrace();
		}

		return result;
	}

	/**
	 * Same as the BodyParser version, except that elements come from beanFactory and may be null
	 * when T cannot be built.
	 */
	public synchronized static <T> Result2<List<T>> parse(String json, Result2<List<T>> result, Class<T> clazz) {

		try {
			JSONObject jsonObject = new JSONObject(json);
			int errorCode = result.getErrorCode();
			String errorInfo = result.getErrorInfo();
			String requestUrl = result.getRequestUrl();

			if (jsonObject.has("error_code"))
				errorCode = jsonObject.getInt("error_code");

			if (jsonObject.has("error_info"))
				errorInfo = jsonObject.getString("error_info");

			if (jsonObject.has("request_url"))
				requestUrl = jsonObject.getString("request_url");

			JSONArray jsonArray;

			if (jsonObject.has("data_list"))
				jsonArray = jsonObject.getJSONArray("data_list");
			else
				jsonArray = new JSONArray("[]");

			List<T> dataList = new ArrayList<T>(jsonArray.length());
			for (int i = 0; i < jsonArray.length(); ++i) {
				jsonObject = jsonArray.getJSONObject(i);
				T t = beanFactory(clazz, jsonObject);
				dataList.add(t);
			}

			return new Result2<List<T>>(errorCode, errorInfo, requestUrl, dataList);

		} catch (JSONException e) {
			parsFailLog("Result<T> 解析失败");
			e.printStackTrace();
		}

		return result;
	}

	public synchronized static boolean getResulet(String json) {
		
		try {
			JSONObject jsonObject = new JSONObject(json);
			// Only an "error_code" equal to 1 gives true; a missing code becomes -4098 and
			// malformed JSON is caught, so both give false.
			int errorCode = 0;

			// -4098: no error code in the response
			if (jsonObject.has("error_code"))
				errorCode = jsonObject.getInt("error_code");
			else
				errorCode = -4098;

			// These values are read and discarded, so they never change the returned answer.
			if (jsonObject.has("error_info"))
				jsonObject.getString("error_info");

			if (jsonObject.has("request_url"))
				jsonObject.getString("request_url");

			// 1 means success
			if (errorCode == 1)
				return true;
			else
				return false;
			
		} catch (JSONException e) {
			return false;
		}

	}

	/**
	 * Needs a public constructor that takes one JSONObject; when a reflective step fails, the
	 * trace is printed and null is returned.
	 */
	public static <T> T beanFactory(Class<T> clazz, JSONObject jsonObject) {

		T t = null;

		try {
			// public T(JSONObject jsonObject)
			Constructor<T> constructor = clazz.getConstructor(new Class[] { JSONObject.class });
			t = constructor.newInstance(new Object[] { jsonObject });

		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		return t;
	}

	public static void parsFailLog(String str) {
		// Logs at error level under one fixed tag, so every parse failure can be filtered
		// together.
		Log.e("---------Json parse fail--------", "解析失败的类型信息 ： " + str);
	}
}
