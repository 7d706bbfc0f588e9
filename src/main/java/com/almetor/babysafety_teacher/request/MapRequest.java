/*
 * Fetches a school bus map position for one GPS id and parses the reply into a SchoolBusMap. It
 * extends Loader rather than MultiLoader. Observers are therefore attached through the register
 * methods instead of constructor arguments. The three-argument constructor passes a null fail
 * observer to the full one, which stores gpsId, registers all three observers and then starts the
 * request.
 */
package com.almetor.babysafety_teacher.request;

import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.SchoolBusMap;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;
import com.almetor.babysafety_teacher.request.base.Loader;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取地图位置
 * 
 */
public class MapRequest extends Loader<SchoolBusMap> {

	private String gpsId;

	//没有失败处理
	public MapRequest(String gpsId,OnParseObserver<SchoolBusMap> parseObserver,BaseRequest.LoadObserver loadObserver) {
		this(gpsId, parseObserver, loadObserver,null);
	}
	
	public MapRequest(String gpsId,OnParseObserver<SchoolBusMap> parseObserver,BaseRequest.LoadObserver loadObserver,
			OnFailSessionObserver failSessionObserver) {
		this.gpsId = gpsId;
		// All observers are registered before startRequest, so each is in place before the request
		// is started.
		registerLoadObserver(loadObserver);
		registerParserObserver(parseObserver);
		registerFailObserver(failSessionObserver);
		
		startRequest();
	}

	@Override
	protected SchoolBusMap parseBody(JSONObject body) throws JSONException {
		return new SchoolBusMap(body);
	}

	@Override
	protected void setParams(List<NameValueParams> paramsList) {
		// gpsId is sent exactly as given, under the key "gpsid".
		paramsList.add(new NameValueParams("gpsid", gpsId));
	}

	@Override
	protected String getApi() {
		return "api_teacher_busmap.do";
	}
}
