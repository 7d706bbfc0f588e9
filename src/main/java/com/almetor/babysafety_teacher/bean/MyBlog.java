/*
 * Holds one blog post parsed from a server JSON object: author, counters, timestamp and attached
 * photos. The JSON constructor fills every field, using -1, 0 or an empty string for absent keys,
 * and turns each photo_list entry into an ImgEntity. The two URL lists are built lazily from
 * photoList on first request and then cached, so photoList must be set before either getter is
 * called.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyBlog {
	private int id;
	private int classId;
	private String UId;
	private int relateId;
	private String userName;
	private String message;
	private int commentCount;
	private int likeCount;
	private long time;
	private String relateName;
	private List<ImgEntity> photoList;
	private int state;
	private List<String> imageList;
	private List<String> bigImgLis;

	public MyBlog() {
		super();
	}

	public MyBlog(int id, int classId, String uId, int relateId,
			String userName, String message, int commentCount, int likeCount,
			long time, String relateName, List<ImgEntity> photoList, int state) {
		super();
		this.id = id;
		this.classId = classId;
		UId = uId;
		this.relateId = relateId;
		this.userName = userName;
		this.message = message;
		this.commentCount = commentCount;
		this.likeCount = likeCount;
		this.time = time;
		this.relateName = relateName;
		this.photoList = photoList;
		this.state = state;
	}

	/**
	 * Absent keys never throw, but a key that is present with the wrong type makes getInt or
	 * getString throw JSONException to the caller.
	 */
	public MyBlog(JSONObject jo) throws JSONException {
		id = jo.has("id") ? jo.getInt("id") : -1;
		classId = jo.has("classid") ? jo.getInt("classid") : -1;
		UId = jo.has("userid") ? jo.getString("userid") : "";
		relateId = jo.has("relateid") ? jo.getInt("relateid") : -1;
		userName = jo.has("username") ? jo.getString("username") : "";
		message = jo.has("message") ? jo.getString("message") : "";
		commentCount = jo.has("comment_count") ? jo.getInt("comment_count") : 0;
		likeCount = jo.has("like_count") ? jo.getInt("like_count") : 0;
		// ctime arrives in seconds. Multiplying by 1000L makes the product long, so large values
		// don't overflow int; for example 1500000000 becomes 1500000000000 ms.
		time = jo.has("ctime") ? (jo.getInt("ctime") * 1000L) : 0;
		relateName = jo.has("relatename") ? jo.getString("relatename") : "";
		state = jo.has("status") ? jo.getInt("status") : -1;
		JSONArray array;
		if (jo.has("photo_list")) {
			array = jo.getJSONArray("photo_list");
		} else {
			array = new JSONArray();
		}
		// In this constructor a missing photo_list gives an empty list rather than null, so the
		// lazy getters below can iterate it.
		photoList = new ArrayList<ImgEntity>(array.length());
		for (int k = 0; k < array.length(); k++) {
			ImgEntity photo = new ImgEntity(array.getJSONObject(k));
			photoList.add(photo);
		}
	}

	public int getId() {
		return id;
	}

	public int getClassId() {
		return classId;
	}

	public String getUId() {
		return UId;
	}

	public int getRelateId() {
		return relateId;
	}

	public String getUserName() {
		return userName;
	}

	public String getMessage() {
		return message;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public int getLikeCount() {
		return likeCount;
	}

	public void setLikeCount(int likeCount) {
		this.likeCount = likeCount;
	}

	public long getTime() {
		return time;
	}

	public String getRelateName() {
		return relateName;
	}

	public List<ImgEntity> getPhotoList() {
		return photoList;
	}

	public int getState() {
		return state;
	}
	
	/**
	 * Built once from the thumbnail URLs in photoList order and then returned as is, so later
	 * changes to photoList are not reflected.
	 */
	public List<String> getImageList() {
		if (imageList==null) {
			imageList = new ArrayList<String>(photoList.size());
			for (ImgEntity entity: photoList) {
				imageList.add(entity.getThumbUrl());
			}
		}
		return imageList;
	}
	
	/**
	 * Same caching as getImageList, but collects the full-size image URLs.
	 */
	public List<String> getBigImgLis() {
		if (bigImgLis==null) {
			bigImgLis = new ArrayList<String>(photoList.size());
			for (ImgEntity entity: photoList) {
				bigImgLis.add(entity.getImgUrl());
			}
		}
		return bigImgLis;
	}
}
