/*
 * Uploads one image for a dynamic post and returns the server's Id reply. Every constructor
 * funnels into the five-argument one, which stores the path and starts the request. setParams
 * compresses the image into a multipart part, and parseBody wraps the JSON reply in an Id.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.List;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadBlogImg extends MultiLoader<Id>{
	
	public static final int HASH_CODE = 1868782432;
	
	public UploadBlogImg(String filePath, OnFailSessionObserver2 sessionObserver) {
		
		// Starts with only a session observer: no extra parameter and no load or parse observer.
		this(filePath, sessionObserver, null, null, null);
	}
	
	public UploadBlogImg(String filePath, OnFailSessionObserver2 sessionObserver, OnLoadObserver2 loadObserver, OnParseObserver2<? super Id> parseObserver2) {
		
		// Supplies null for the extra parameter.
		this(filePath, sessionObserver, null, loadObserver, parseObserver2);
	}
	
	public UploadBlogImg(String filePath, OnFailSessionObserver2 sessionObserver, Object para, OnLoadObserver2 loadObserver, OnParseObserver2<? super Id> parseObserver2) {
		
		super(sessionObserver, para, loadObserver, parseObserver2);
		// Assigned before startRequest because setParams reads it when it builds the image part.
		this.imagePath = filePath;
		startRequest();
	}
	
	private String imagePath;

	@Override
	protected Id parseBody(JSONObject body) throws JSONException {
		return new Id(body);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		
		// Same compression as the notice upload. The decoded bitmap's compressed bytes are sent
		// with the path as the file name.
		ByteArrayBody body = new ByteArrayBody(Graphic.compressImage2(Graphic.getByOptionsBitmap(imagePath, false)), imagePath);
		params.add(new NameValueParams("image", body));
	}

	@Override
	protected String getApi() {
		 return "api_teacher_dynamic_upload.do";
	}
	
	/**
	 * Standalone entry point that prints the String hashCode of this class's simple name. It plays
	 * no part in the request.
	 */
	public static void main(String[] args) {
		
		System.out.println(UploadBlogImg.class.getSimpleName().hashCode());
	}

}
