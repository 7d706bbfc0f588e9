/*
 * Holds an image id with its thumbnail and full-size URLs, read from JSON, where any absent key
 * becomes an empty string; the class is marked deprecated.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class Photo {
	private String id;
	private String thumb;
	private String imgUrl;

	public Photo(String id, String thumb, String imgUrl) {
		super();
		this.id = id;
		this.thumb = thumb;
		this.imgUrl = imgUrl;
	}

	public Photo(JSONObject jo) throws JSONException {
		id = jo.has("id") ? jo.getString("id") : "";
		thumb = jo.has("thumb") ? jo.getString("thumb") : "";
		imgUrl = jo.has("img_url") ? jo.getString("img_url") : "";
	}

	public String getId() {
		return id;
	}

	public String getThumb() {
		return thumb;
	}

	public String getImgUrl() {
		return imgUrl;
	}

}
