/*
 * Likes or unlikes a space post. It sends the current user's uid, the post id "did", a second user
 * id "uid2", and "like_opt". The response is parsed into an Id. The shorter constructor passes no
 * load observer and delegates to the full one, which stores the values and starts the request at
 * once.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Id;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver2;
import com.almetor.babysafety_teacher.request.action.OnLoadObserver2;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.request.base.MultiLoader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LikeRequest extends MultiLoader<Id> {

	public static final int HASH_CODE = -16966952;

	private int did;
	private int uid2;
	private boolean like;

	public LikeRequest(OnFailSessionObserver2 failSession, Object callBackTag,
			OnParseObserver2<? super Id> parseObserver, int did, int uid2, boolean like) {
		// Passes null as the load observer; the other arguments are forwarded as they are.
		this(failSession, callBackTag, null, parseObserver, did, uid2, like);
	}

	public LikeRequest(OnFailSessionObserver2 failSession, Object callBackTag,
			OnLoadObserver2 loadObserver, OnParseObserver2<? super Id> parseObserver,
			int did, int uid2, boolean like) {
		super(failSession, callBackTag, loadObserver, parseObserver);
		this.did = did;
		this.uid2 = uid2;
		this.like = like;

		// Placed after the three assignments so that did, uid2 and like are set before the request
		// starts.
		startRequest();
	}

	@Override
	protected Id parseBody(JSONObject body) throws JSONException {
		return new Id(body);
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		paramsList.add(new NameValueParams("uid", String.valueOf(AppManager
				.getInstance().getUser_2().getUid())));
		paramsList.add(new NameValueParams("did", String.valueOf(did)));
		paramsList.add(new NameValueParams("uid2", String.valueOf(uid2)));
		// The boolean becomes "1" when liking and "2" when not; no other value is ever sent.
		paramsList.add(new NameValueParams("like_opt", like ? "1" : "2"));
	}

	@Override
	protected String getApi() {
		return "api_teacher_dynamic_like.do";
	}

	/**
	 * Prints the String hash code of the simple class name "LikeRequest" to standard output. The
	 * request logic does not use it.
	 */
	public static void main(String[] args) {
		System.out.println(LikeRequest.class.getSimpleName().hashCode());
	}
}
