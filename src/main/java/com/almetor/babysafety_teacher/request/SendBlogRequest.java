/*
 * Posts a new blog entry for the user held by AppManager. The constructor stores the text and the
 * image paths and starts the request, and setParams sends uid, msg and the paths joined into one
 * comma-separated photoids value.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发表博客
 */
public class SendBlogRequest extends MultiLoader<Void>{
	public static final int HASH_CODE =-401347643;
	private String content;
	private List<String> imgPaths;
	
	/**
	 * This short form takes only a failure observer; the callback data and the load and parse
	 * observers are all null.
	 */
	public SendBlogRequest(String content, List<String> imgPaths, OnFailSessionObserver2 onFailSessionObserver2) {
		this(content, imgPaths, null, onFailSessionObserver2, null, null);
	}

	public SendBlogRequest(String content, List<String> imgPaths
			, Object callBackData
			, OnFailSessionObserver2 onFailSessionObserver2
			, OnLoadObserver2 onLoadObserver2
			, OnParseObserver2<? super Void> onParseObserver2) {
		super(onFailSessionObserver2, callBackData, onLoadObserver2, onParseObserver2);
		this.content = content;
		this.imgPaths = imgPaths;
		startRequest();
	}

	@Override
	protected Void parseBody(JSONObject jsonObject) throws JSONException {
		return null;
	}

	@Override
	protected void setParams(List<NameValueParams> nvps) {
		nvps.add(new NameValueParams("uid", String.valueOf(AppManager.getInstance().getUser_2().getUid())));
		nvps.add(new NameValueParams("msg", content));
		
		StringBuilder builder = new StringBuilder();
		// Each path gets a trailing comma and the last comma is removed afterward, so ["a","b"]
		// becomes "a,b" and an empty list gives an empty string. A null list throws
		// NullPointerException in this loop.
		for (String path : imgPaths) {
			builder.append(path).append(",");
		}
		if (builder.length() > 0) {
			builder.deleteCharAt(builder.length()-1);
		}
		nvps.add(new NameValueParams("photoids", builder.toString()));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_add.do";
	}
	
	/**
	 * Prints the class's simple name and then the String hashCode of that name.
	 */
	public static void main(String[] args) {
		System.out.println(SendBlogRequest.class.getSimpleName());
		System.out.println(SendBlogRequest.class.getSimpleName().hashCode());
	}
}
