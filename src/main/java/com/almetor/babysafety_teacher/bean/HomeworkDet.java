/*
 * Holds one homework record parsed from a JSON object and keeps the raw JSON text alongside the
 * extracted fields. The photo_list array becomes ImgEntity objects, and from them separate lists
 * of non-empty full-size and thumbnail URLs are built; member_list becomes Receiver objects.
 * Missing keys default to -1 or empty strings, and the getters hand out the live lists.
 */
package com.almetor.babysafety_teacher.bean;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功课明细
 */
public class HomeworkDet implements Serializable {
	private int id;
	/**
	 * Raw text of the source JSON. The setters change only the fields, so after a set call this
	 * text can differ from them.
	 */
	private String json;
	private String schoolid;
	private int classid;
	private String title;
	private String committime;
	private String dateline;
	private String content;
	private String username;
	private int userId;
	private ArrayList<String> imgUrlList = new ArrayList<String>();
	private ArrayList<Receiver> memberList = new ArrayList<Receiver>();
	private ArrayList<String> thumbUrlList = new ArrayList<String>();
	private ArrayList<ImgEntity> imgInfoList = new ArrayList<ImgEntity>();
	private int status;
	
	public HomeworkDet() {
	}

	public HomeworkDet(JSONObject json) throws JSONException {
		this.json = json.toString();
		this.id = json.has("id") ? json.getInt("id") : -1;
		this.schoolid = json.has("schoolid") ? json.getString("schoolid") : "";
		this.classid = json.has("classid") ? json.getInt("classid") : -1;
		this.title = json.has("title") ? json.getString("title") : "";
		// The JSON key read here is comtime.
		this.committime = json.has("comtime") ? json.getString("comtime") : "";
		this.dateline = json.has("dateline") ? json.getString("dateline") : "";
		this.username = json.has("username") ? json.getString("username") : "";
		this.content = json.has("content") ? json.getString("content") : "";
		this.userId = json.has("userid") ? json.getInt("userid") : -1;
		// optInt also gives -1 when status is present but not numeric, whereas the other int
		// fields throw in that case.
		this.status = json.optInt("status", -1);
		JSONArray arr = new JSONArray();
		if (json.has("photo_list")) {
			arr = json.getJSONArray("photo_list");
		}
		for (int i = 0; i < arr.length(); i++) {
			JSONObject obj = arr.getJSONObject(i);
			ImgEntity info = new ImgEntity(obj);
			imgInfoList.add(info);
			
			// Empty URLs are skipped, so imgUrlList and thumbUrlList can be shorter than
			// imgInfoList, and their indices need not line up with it or with each other.
			String imgUrl = info.getImgUrl();
			if(!imgUrl.equals("")){
				imgUrlList.add(imgUrl);
			}
			String thumbUrl = info.getThumbUrl();
			if(!thumbUrl.equals("")){
				thumbUrlList.add(thumbUrl);
			}
		}
		JSONArray memListarray = new JSONArray();
		if(json.has("member_list")){
			memListarray = json.getJSONArray("member_list");
		}
		for (int i = 0; i < memListarray.length(); i++) {
			JSONObject obj = memListarray.getJSONObject(i);
			Receiver reciver = new Receiver(obj);
			memberList.add(reciver);
		}
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSchoolid() {
		return schoolid;
	}

	public void setSchoolid(String schoolid) {
		this.schoolid = schoolid;
	}

	public int getClassid() {
		return classid;
	}

	public void setClassid(int classid) {
		this.classid = classid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCommittime() {
		return committime;
	}

	public void setCommittime(String committime) {
		this.committime = committime;
	}

	public String getDateline() {
		return dateline;
	}

	public void setDateline(String dateline) {
		this.dateline = dateline;
	}

	public String getContent() {
		return content;
	}
	
	public String getUserName(){
		return username;
	}
	
	/**
	 * Returns the receivers parsed from member_list.
	 */
	public ArrayList<Receiver> getReciverList() {
		return memberList;
	}

	public ArrayList<String> getImgUrlList() {
		return imgUrlList;
	}
	public ArrayList<String> getThumbUrlList() {
		return thumbUrlList;
	}
	public int getUserId(){
		return this.userId;
	}
	
	/**审阅状态*/
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	/*原始内容*/
	public String getJson() {
		return json;
	}
	/*图片信息*/
	public ArrayList<ImgEntity> getImgInfoList() {
		return imgInfoList;
	}

}
