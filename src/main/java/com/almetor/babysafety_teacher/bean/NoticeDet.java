/*
 * Parses a notice's details from JSON: header fields, attached photos and the list of recipients.
 * Each photo_list entry becomes an ImgEntity and also feeds separate full-size and thumbnail URL
 * lists, while each member_list entry becomes a Receiver. The raw JSON text is kept alongside the
 * parsed fields.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NoticeDet {
	private String id;
	private String title;
	private String userName;
	private int userId;
	private String dateline;
	private String content;
	private ArrayList<String> imgUrlList;
	private ArrayList<String> thumbUrlList;
	private int status;
	private String json;
	private ArrayList<Receiver> memberList = new ArrayList<Receiver>();
	private int classId;

	/**
	 * This list is initialised at declaration, and the URL lists in the block below are set up the
	 * same way, so the no-arg constructor also yields empty lists rather than nulls.
	 */
	private ArrayList<ImgEntity> noticeImgList = new ArrayList<ImgEntity>();
	{
		imgUrlList = new ArrayList<String>();
		thumbUrlList = new ArrayList<String>();
	}

	public NoticeDet() {
	}

	
	public NoticeDet(JSONObject jo) throws JSONException {
		// getJson returns this serialized text of the whole input object.
		json = jo==null?"":jo.toString();
		id = jo.has("id") ? jo.getString("id") : "";
		content = jo.has("content") ? jo.getString("content") : "";
		title = jo.has("title") ? jo.getString("title") : "";
		status = jo.has("status") ? jo.getInt("status") : -1;
		userName = jo.has("username") ? jo.getString("username") : "";
		userId = jo.has("userid") ? jo.getInt("userid") : -1;
		dateline = jo.has("dateline") ? jo.getString("dateline") : "";
		classId = jo.optInt("classid", -1);
		JSONArray array;
		if (jo.has("photo_list")) {
			array = jo.getJSONArray("photo_list");
		} else {
			array = new JSONArray();
		}
		for (int i = 0; i < array.length(); i++) {
			JSONObject jobj = array.getJSONObject(i);
			ImgEntity cni = new ImgEntity(jobj);
			noticeImgList.add(cni);
			String imgUrl = cni.getImgUrl();
			// Empty URLs are skipped, so the two URL lists can be shorter than noticeImgList and
			// their indexes need not match it; for example, three photos with one blank thumb give
			// three images but only two thumbs.
			if (!imgUrl.equals("")) {
				imgUrlList.add(imgUrl);
			}
			String thumbUrl = cni.getThumbUrl();
			if (!thumbUrl.equals("")) {
				thumbUrlList.add(thumbUrl);
			}
		}
		JSONArray memListarray ;
		if (jo.has("member_list")) {
			memListarray = jo.getJSONArray("member_list");
		}else {
			memListarray = new JSONArray();
		}
		// A member entry with a field of the wrong type makes the Receiver constructor throw
		// JSONException, which aborts the whole parse.
		for (int i = 0; i < memListarray.length(); i++) {
			JSONObject jobj = memListarray.getJSONObject(i);
			Receiver reciver = new Receiver(jobj);
			memberList.add(reciver);
		}
	}

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getName() {
		return userName;
	}

	public int getUserId() {
		return userId;
	}

	public String getDateline() {
		return dateline;
	}

	public String getContent() {
		return content;
	}

	public ArrayList<String> getImgUrlList() {
		return imgUrlList;
	}

	public ArrayList<String> getThumbUrlList() {
		return thumbUrlList;
	}

	public ArrayList<Receiver> getReciverList() {
		return memberList;
	}

	public int getStatus() {
		return status;
	}

	public int getClassId() {
		return classId;
	}

	
	public String getJson() {
		return json;
	}


	public List<ImgEntity> getNoticeImgList() {
		return noticeImgList;
	}
	

}
