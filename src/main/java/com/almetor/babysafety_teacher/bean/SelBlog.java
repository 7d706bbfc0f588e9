/*
 * Adds a selection flag to Blog so a blog entry can be used where Selectable is expected. Each
 * constructor only forwards to the matching Blog constructor, and the flag starts false whatever
 * data is passed.
 */
package com.almetor.babysafety_teacher.bean;

import com.almetor.babysafety_teacher.action.Selectable;

import java.util.LinkedList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SelBlog extends Blog implements Selectable {

	/**
	 * Kept only in memory; no constructor reads it from JSON or from arguments.
	 */
	private boolean selected = false;
	
	public SelBlog(JSONObject jsonObj) throws JSONException {
		super(jsonObj);
	}
	
	public SelBlog(int id, int classId, int uId, int relateId,
			String userName, String message, int commentCount,
			int likeCount, long time, String relateName, String avatar,
			LinkedList<Comment> commentList, List<Like> likeList,
			List<ImgEntity> photoList, int state) {
		super(id, classId, uId, relateId, userName, message,
				commentCount, likeCount, time, relateName, avatar,
				commentList, likeList, photoList, state);
	}

	public SelBlog() {
		super();
	}

	@Override
	public boolean isSelected() {
		return selected;
	}

	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
