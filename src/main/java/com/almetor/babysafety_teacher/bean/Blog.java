/*
 * Holds one class blog post with its comments, likes and photos, built either from given values or
 * from a server JSON object. The JSON constructor gives each scalar a fallback when its key is
 * absent, and turns the nested comm_list, like_list and photo_list arrays into Comment, Like and
 * ImgEntity objects. Thumbnail and full-size URL lists are derived lazily from photoList, and
 * expandCmt holds per-post display state.
 */
package com.almetor.babysafety_teacher.bean;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 博客
 * 
 */
public class Blog {
	private int id;
	private int classId;
	private int UId;
	private int relateId;
	private String userName;
	private String message;
	private int commentCount;
	private int likeCount;
	private long time;
	private String relateName;
	private String avatar;
	private LinkedList<Comment> commentList;
	private List<Like> likeList;
	private List<ImgEntity> photoList;
	private List<String> imageList;
	private List<String> bigImgLis;
	
	/**
	 * Taken from the blgType argument or the JSON status key; -998 marks a post whose JSON had no
	 * status.
	 */
	private int state;

	/**
	 * 是否展开评论列表
	 */
	private boolean expandCmt;

	public Blog() {
	}

	/**
	 * Stores the given lists as they are, so the caller and the post share them; expandCmt starts
	 * collapsed.
	 */
	public Blog(int id, int classId, int uid, int relateId, String userName,
			String message, int commentCount, int likeCount, long time,
			String relateName, String avatar,
			LinkedList<Comment> commentList, List<Like> likeList,
			List<ImgEntity> photoList, int blgType) {
		this.id = id;
		this.classId = classId;
		UId = uid;
		this.relateId = relateId;
		this.userName = userName;
		this.message = message;
		this.commentCount = commentCount;
		this.likeCount = likeCount;
		this.time = time;
		this.relateName = relateName;
		this.avatar = avatar;
		this.commentList = commentList;
		this.likeList = likeList;
		this.photoList = photoList;
		this.state=blgType;
		
		expandCmt = false;
	}

	/**
	 * Missing ids fall back to -1, counts and time to 0 and strings to empty; a key that is
	 * present with the wrong type still throws JSONException.
	 */
	public Blog(JSONObject json) throws JSONException {
		id = json.has("id") ? json.getInt("id") : -1;
		classId = json.has("classid") ? json.getInt("classid") : -1;
		UId = json.has("userid") ? json.getInt("userid") : -1;
		relateId = json.has("relateid") ? json.getInt("relateid") : -1;
		userName = json.has("username") ? json.getString("username") : "";
		message = json.has("message") ? json.getString("message") : "";
		commentCount = json.has("comment_count") ? json.getInt("comment_count")
				: 0;
		likeCount = json.has("like_count") ? json.getInt("like_count") : 0;
		// ctime is in seconds, and the long literal widens the product before it can overflow, so
		// 1400000000 becomes 1400000000000 milliseconds.
		time = json.has("ctime") ? json.getInt("ctime") * 1000l : 0l;
		relateName = json.has("relatename") ? json.getString("relatename") : "";
		avatar = json.has("avatar") ? json.getString("avatar") : "";
		this.state=json.has("status") ? json.getInt("status") :-998;
		
		JSONArray cmtArray;

		// An absent array is replaced by an empty one, so the loop below runs zero times and the
		// list is still non-null.
		if (json.has("comm_list")) {
			cmtArray = json.getJSONArray("comm_list");
		} else {
			cmtArray = new JSONArray();
		}
		commentList = new LinkedList<Comment>();
		for (int i = 0; i < cmtArray.length(); i++) {
			Comment comment = new Comment(cmtArray.getJSONObject(i));
			// addFirst reverses the server order: JSON comments [a, b, c] end up as [c, b, a].
			commentList.addFirst(comment);
		}

		JSONArray likeArray;
		if (json.has("like_list")) {
			likeArray = json.getJSONArray("like_list");
		} else {
			likeArray = new JSONArray();
		}
		likeList = new ArrayList<Like>(likeArray.length());
		for (int i = 0; i < likeArray.length(); i++) {
			Like like = new Like(likeArray.getJSONObject(i));
			likeList.add(like);
		}

		JSONArray imgArray;
		if (json.has("photo_list")) {
			imgArray = json.getJSONArray("photo_list");
		} else {
			imgArray = new JSONArray();
		}
		photoList = new ArrayList<ImgEntity>(imgArray.length());
		// Walking the array from its end also reverses the photos, so index 0 holds the last JSON
		// entry, while likes above keep the server order.
		for (int i = imgArray.length() - 1; i >= 0; i--) {
			ImgEntity ie = new ImgEntity(imgArray.getJSONObject(i));
			photoList.add(ie);

		}

		expandCmt = false;
	}

	public int getId() {
		return id;
	}

	public int getClassId() {
		return classId;
	}

	public int getUId() {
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

	public String getAvatar() {
		return avatar;
	}

	public LinkedList<Comment> getCommentList() {
		return commentList;
	}

	public List<Like> getLikeList() {
		return likeList;
	}

	public List<ImgEntity> getPhotoList() {
		return photoList;
	}

	/**
	 * Appends at the tail, after the comments loaded from JSON; commentCount is not changed here
	 * and is kept separately through setCommentCount.
	 */
	public void addComment(Comment comment) {
		commentList.add(comment);
	}

	public void addLike(Like like) {
		likeList.add(like);
	}

	/**
	 * Built on the first call from the thumbnail URLs of photoList and then cached, so later
	 * changes to photoList are not reflected; photoList must be non-null.
	 */
	public List<String> getImageList() {
		if (imageList == null) {
			imageList = new ArrayList<String>(photoList.size());
			for (ImgEntity ie : photoList) {
				imageList.add(ie.getThumbUrl());
			}
		}
		return imageList;
	}

	/**
	 * Same lazy caching as getImageList but with full-size URLs, so both lists share the photo
	 * order.
	 */
	public List<String> getBigImgLis() {
		if (bigImgLis == null) {
			bigImgLis = new ArrayList<String>(photoList.size());
			for (ImgEntity ie : photoList) {
				bigImgLis.add(ie.getImgUrl());
			}
		}
		return bigImgLis;
	}

	/**
	 * Linear scan that stops at the first like whose user id equals uid; an empty list yields
	 * false.
	 */
	public boolean isLike(int uid) {
		boolean result = false;
		for (Like like : likeList) {
			if (like.getUserId() == uid) {
				result = true;
				break;
			}
		}
		return result;
	}

	public boolean isExpandCmt() {
		return expandCmt;
	}

	public void setExpandCmt(boolean expandCmt) {
		this.expandCmt = expandCmt;
	}

	public int getState() {
		return state;
	}

	
}
