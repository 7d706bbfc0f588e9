/*
 * Uploads one image for a notice and hands the reply back as an NtUpImgResult. The constructor
 * stores the file path and starts the request at once. setParams turns the file into a compressed
 * multipart part, and parseBody wraps the JSON reply.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.NtUpImgResult;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.List;

import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONException;
import org.json.JSONObject;

public class UpNtImgReq extends MultiLoader<NtUpImgResult> {

	public static final int HASH_CODE = 469991196;
	
	private String filePath;
	
	public UpNtImgReq(OnFailSessionObserver2 session_observer, Object para, OnLoadObserver2 load_observer, OnParseObserver2<? super NtUpImgResult> parse_observer, String filePath) {
		super(session_observer, para, load_observer, parse_observer, true, false);
		// Assigned before startRequest because setParams reads it to build the image part.
		this.filePath = filePath;
		startRequest();
	}
	
	@Override
	protected NtUpImgResult parseBody(JSONObject body) throws JSONException {
		return new NtUpImgResult(body);
	}

	@Override
	protected void setParams(List<NameValueParams> params) {
		
		// Decodes the file into a bitmap, compresses it with Graphic and sends the bytes with the
		// path as the part's file name.
		ByteArrayBody body = new ByteArrayBody(Graphic.compressImage2(Graphic.getByOptionsBitmap(filePath, false)), filePath);
		params.add(new NameValueParams("image", body));
	}

	@Override
	protected String getApi() {
		return "api_teacher_notice_upload.do";
	}

}
