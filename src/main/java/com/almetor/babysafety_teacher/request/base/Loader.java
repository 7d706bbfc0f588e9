/*
 * Base for loaders whose response body is a JSON array. Only the first element reaches the
 * subclass's object parser, and an empty array yields an empty JSONObject instead.
 */
package com.almetor.babysafety_teacher.request.base;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class Loader<T> extends BaseLoader<T> {

	protected Loader() {
		super();
	}

	protected Loader(boolean logined, boolean needCache) {
		super(logined, needCache);
	}

	@Override
	protected T parseBody(String bodyStr) throws JSONException {
		JSONArray jsonArray = new JSONArray(bodyStr);
		if (jsonArray.length() > 0) {
			JSONObject jsonObj = jsonArray.getJSONObject(0);
			return parseBody(jsonObj);
		} else {
			return parseBody(new JSONObject());
		}
	}

	protected abstract T parseBody(JSONObject jsonObj) throws JSONException;
}
