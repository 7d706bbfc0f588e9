package com.cn21.clientccg;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.WebView;

import com.cn21.clientccg.action.SelfAction;
import com.cn21.clientccg.beans.AgentInfoBean;
import com.cn21.clientccg.beans.BaseBean;
import com.cn21.clientccg.beans.NotificationBean;
import com.cn21.clientccg.beans.NotificationBean.EntityBean;
import com.cn21.clientccg.beans.OrderInfoBean;
import com.cn21.clientccg.service.ClientCCGService;
import com.cn21.clientccg.util.ClientCCGUtil;
import com.cn21.clientccg.util.EncryptUtil;
import com.cn21.clientccg.util.ProxyUtils;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * ICG_SDK主类，主要用于初始化SDK，设置相应的监听回调
 * */
public class MainClientCCG {

	public interface OnICGMonitorListener {
		public void onAgentInfoReceive(AgentInfoBean agentBean);
		public void onAgentInfoCancel();
		public void onNotificationReceive(NotificationBean nbean);
	}
	
	private final String TARGET_VERSION = "1.6";
	private static MainClientCCG sCCG = null;
	
	private WeakReference<Context> mContextReference = null;
	private String mClientId = null, mClientSecret = null, mToken = null, mMobile = null;
	private String mAppSign = null, mAppPackageName = null;
	private SelfAction mClientAction = null;
	private MainHandler mHandler = null;
	private String mUAKey = null;
	private OnICGMonitorListener mListener = null;
	
	private MainClientCCG() {
		mClientAction = new SelfAction();
	}
	
	/**
	 * The null check is not synchronised, so two threads calling this for the first time can each
	 * build an instance.
	 */
	public static MainClientCCG getInstance() {
		if(sCCG == null) {
			sCCG = new MainClientCCG();
		}
		return sCCG;
	}
	
	/**
	 * 初始化SDK（不设置监听器）
	 * 
	 * @param context
	 *            当前任意上下文的引用
	 * @param clientId
	 *            在开发平台申请得到的clientId
	 * @param clientSecret
	 *            在开发平台申请得到的clientSecret
	 * @param flag
	 *            WIFI条件下的测试标记（TEST_WIFI），true为开启，false为关闭
	 * */
	public void initCCG(final Context context, final String clientId, 
			final String clientSecret, final boolean flag) {
		initCCG(context, clientId, clientSecret, flag, null);
	}
	
	/**
	 * 初始化SDK，设置功能监听器并启动后台服务
	 * 
	 * @param context
	 *            当前任意上下文的引用
	 * @param clientId
	 *            在开发平台申请得到的clientId
	 * @param clientSecret
	 *            在开发平台申请得到的clientSecret
	 * @param flag
	 *            WIFI条件下的测试标记（TEST_WIFI），true为开启，false为关闭
	 * @param listener
	 *            功能监听器
	 * */
	public void initCCG(final Context context, final String clientId, 
			final String clientSecret, final boolean flag,
			OnICGMonitorListener listener) {
		mContextReference = new WeakReference<Context>(context);
		
		mClientId = clientId;
		mClientSecret = clientSecret;
		// The clientId "test" uses a fixed signature instead of reading the package signature.
		if("test".equals(mClientId)) {
			mAppSign = "TEST_APP_SIGN_PLACEHOLDER";
		}
		else {
			mAppSign = ClientCCGUtil.getAppSignature(context);
		}
		mAppPackageName = ClientCCGUtil.getPackageName(context);
		
		mHandler = new MainHandler(this);
		
		mListener = listener;
		
		// TEST_WIFI is a static field, so its value applies to every caller, not just to this
		// instance.
		ClientCCGUtil.TEST_WIFI = flag;
		
		// Action 7 passes the package name to the background service. Every service command
		// travels as a Bundle under DATA, with an int code under ACTION.
		Bundle data = new Bundle();
		data.putInt(ACTION, 7);
		data.putString(DATA, mAppPackageName);
		startService(data);
	}
	
	/**
	 * 设置ICG业务的功能监听器
	 * 
	 * @param listener
	 * 			代理信息包或通知包监听器
	 */
	public void setOnICGMonitorListener(OnICGMonitorListener listener) {
		mListener = listener;
	}
	
	/**
	 * 关闭SDK
	 * 
	 */
	public void closeCCG() {
		stopService();
		
		mClientId = null;
		mClientSecret = null;
		
		mMobile = null;
		mToken = null;
		
		mAppSign = null;
		
		// Once mHandler is null, sendMessage drops every message until initCCG runs again.
		mHandler = null;
		mListener = null;
		
		// closeCCG throws a NullPointerException if called before initCCG, because
		// mContextReference is still null then. stopService runs first, while the context can
		// still be reached.
		mContextReference.clear();
	}
	
	/**
	 * 关闭SDK
	 * 
	 * @param context
	 * 			当前任意上下文的引用
	 * @deprecated
	 */
	@Deprecated
	public void closeCCG(final Context context) {
		closeCCG();
	}
	
	/**
	 * 设置SDK的开发环境，是否为测试环境
	 * 
	 * @param isTest
	 * 		true则为使用测试环境，false为使用正式环境。
	 */
	public void setEnvironment(boolean isTest) {
		if(mClientAction != null) {
			mClientAction.setEnvironment(isTest);
		}
	}
	
	/**
	 * 打开或关闭输出调试信息的开关
	 * 
	 * @param isDebug
	 * 		true时说明为开发调试状态
	 */
	public static void setDebugEnabled(boolean isDebug) {
		ClientCCGUtil.setDebugEnvironment(isDebug);
	}
	
	/**
	 * 开始请求获取代理信息包，获取代理的方式：使用IMSI或手机号，二者至少需有一个可获取。
	 * 
	 * @param mobile
	 * 			手机号码
	 * @return 请求结果码
	 * 
	 * <br><br><b>错误返回码说明：</b>
	 * <ul>
	 * <li><b>-99999</b>：需传入当前上下文引用</li>
	 * <li><b>-99996</b>：获取代理信息回调监听器不可为null</li>
	 * <li><b>-10001</b>：IMSI或手机号码不可都为null</li>
	 * </ul>
	 * 
	 * 获取到代理信息包时，回调的监听器方法为<a href="#onAgentInfoReceive(com.cn21.clientccg.beans.AgentInfoBean)">onAgentInfoReceive(AgentInfoBean agentBean)</a>
	 * */
	public int beginAgentMonitor(String mobile) {
		int ret;
		// Error codes are checked in this order: a missing context (-99999), then a missing
		// listener (-99996), then a missing IMSI and mobile together (-10001).
		if(mContextReference == null || mContextReference.get() == null) {
			ret = -99999;
		}
		else if(mListener == null) {
			ret = -99996;
		}
		else {
			String imsi = ClientCCGUtil.getIMSI(mContextReference.get());
			if( TextUtils.isEmpty(imsi) && TextUtils.isEmpty(mobile) ) {
				ret = -10001;
			}
			else {
				Bundle data = new Bundle();
				data.putString(MOBILE, mobile);
				data.putString(IMSI, imsi);
				data.putInt(ACTION, 2);
				// Returns 0 once the command is queued. The agent info arrives later through
				// onAgentInfoReceive.
				startService(data);
				ret = 0;
			}
		}
		return ret;
	}
	
	/**
	 * 停止请求获取代理信息包
	 * 
	 * */
	public void stopAgentMonitor() {
		Bundle data = new Bundle();
		data.putInt(ACTION, 4);
		startService(data);
	}
	
	/**
	 * 获取代理信息包的同步方法，在后台线程中使用
	 * 
	 * @param mobile
	 * 			手机号码
	 * @return 代理信息包实体对象 
	 * @deprecated 
	 * */
	@Deprecated
	public AgentInfoBean getAgentInfo(final Context context, final String mobile) {
		return getAgentInfo(mobile);
	}
	
	/**
	 * 获取代理信息包的同步方法，在后台线程中使用
	 * 
	 * @param mobile
	 * 			手机号码
	 * @return 代理信息包实体对象 
	 * */
	public AgentInfoBean getAgentInfo(String mobile) {
		AgentInfoBean bean;
		if(mContextReference == null || mContextReference.get() == null) {
			bean = new AgentInfoBean();
			bean.setError(-99999);
		}
		else {
			String imsi = ClientCCGUtil.getIMSI(mContextReference.get());
			if(TextUtils.isEmpty(imsi) && TextUtils.isEmpty(mobile)) {
				bean = new AgentInfoBean();
				bean.setError(-10001);
			}
			else {
				bean = getAgentInfo(imsi, mobile);
			}
		}
		return bean;
	}
	
	/**
	 * 获取代理信息包的同步方法，在后台线程中使用
	 * 
	 * @param imsi
	 * 		IMSI（根据具体卡对应）
	 * @param mobile
	 * 		手机号码
	 * @return 代理信息包实体对象
	
	<br><b>错误返回码说明：</b>
	<ul>
	<li><b>-10024</b>：请求服务正常返回，但无法解析，请检查返回Json数据结构、属性等是否正确</li>
	<li><b>-99997</b>：当前处于WIFI环境，无法获取代理信息，不设置代理连接的情况下，无法使用各应用的正常网络功能和内容服务</li>
	<li><b>-99998</b>：解析JSON数据错误</li>
	<li><b>-99999</b>：需传入当前上下文引用</li>
	</ul>
	 */
	public AgentInfoBean getAgentInfo(String imsi, final String mobile) {
		AgentInfoBean resultBean = new AgentInfoBean();
		if(mContextReference == null || mContextReference.get() == null) {
			resultBean.setError(-99999);
		}
		else {
			boolean isWifi = false;
			// With the TEST_WIFI flag set, is3rd is used instead of isWifi to decide whether to
			// refuse the request.
			if(ClientCCGUtil.TEST_WIFI)  {
				isWifi = ClientCCGUtil.is3rd(mContextReference.get());
			}
			else {
				isWifi = ClientCCGUtil.isWifi(mContextReference.get());
			}
			if(isWifi) {
				resultBean.setError(-99997);
			}
			else {
				JSONObject params = new JSONObject();
				try {
					params.put("clientId", mClientId);
					params.put("appSign", mAppSign);
					params.put("imsi", imsi);
					params.put("mobile", mobile);
				} 
				catch (JSONException e) {
					e.printStackTrace();
					resultBean.setError(-99998);
					return resultBean;
				}
				
				JSONObject jobj = mClientAction.doAction(1, params);
				if(jobj != null) {
					resultBean.setMsg(jobj.optString("msg"));
					resultBean.setResult(jobj.optInt("result"));
					
					resultBean.setMobile(jobj.optString("mobile"));
					resultBean.setDomain(jobj.optString("domain"));
					resultBean.setPort(jobj.optString("port"));
					resultBean.setExpireInterval(jobj.optInt("mins"));
					
					// A result of 0 is the only success case. Token, key and UA key are derived
					// from it, and the service is told with action 5 and a DATA of true. Any other
					// result drops the stored token.
					if(resultBean.getResult() == 0) {
						mToken = jobj.optString("token");
						String timeStamp = jobj.optString("timeStamp");
						String key = obtainDynamicKey(mAppSign, mToken, timeStamp);

						resultBean.setToken(mToken);
						resultBean.setTimestamp(timeStamp);
						resultBean.setKey(key);
						
						getUAKey(mToken, key, timeStamp);
						resultBean.setUAkey(mUAKey);
						
						mMobile = resultBean.getMobile();
						
						Bundle data = new Bundle();
						data.putInt(ACTION, 5);
						data.putBoolean(DATA, true);
						startService(data);
					}
					else {
						mToken = null;
					}
					
					// msgFlag is checked whether or not the result was 0. When the result was not
					// 0, mMobile is the value from an earlier success, or null.
					if(jobj.optBoolean("msgFlag")) {
						Bundle data = new Bundle();
						data.putString(MOBILE, mMobile);
						data.putString(IMSI, imsi);
						data.putInt(ACTION, 3);
						startService(data);
					}
				}
				else {
					resultBean.setError(-10024);
				}
			}
		}
		return resultBean;
	}
	
	/**
	 * 注销代理信息的同步方法，在后台线程中使用
	 * 
	 * @return 执行结果
	
	<br><b>错误返回码说明：</b>
	<ul>
	<li><b>-99999</b>：需传入当前上下文引用</li>
	<li><b>-10024</b>：请求服务正常返回，但无法解析，请检查返回Json数据结构、属性等是否正确</li>
	<li><b>-99998</b>：解析JSON数据错误</li>
	</ul> 
	 * */
	public BaseBean expireAgentInfo() {
		BaseBean resultBean = new BaseBean();
		if(mContextReference == null || mContextReference.get() == null) {
			resultBean.setError(-99999);
		}
		else if(mToken == null) {
			// No token is held, so there is nothing to cancel on the server and the call reports
			// success without a request.
			resultBean.setError(0, "注销成功");
		}
		else {
			JSONObject param = new JSONObject();
			try {
				param.put("clientId", mClientId);
				param.put("mobile", mMobile);
				param.put("token", mToken);
				param.put("appSign", mAppSign);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				resultBean.setError(-99998);
				return resultBean;
			}
			
			JSONObject jobj = mClientAction.doAction(5, param);
			if(jobj != null) {
				resultBean.setMsg(jobj.optString("msg"));
				resultBean.setResult(jobj.optInt("result"));
				// Only a successful cancel sends action 5 with false, the opposite of the true
				// sent after a successful getAgentInfo.
				if(resultBean.getResult() == 0) {
					Bundle data = new Bundle();
					data.putInt(ACTION, 5);
					data.putBoolean(DATA, false);
					startService(data);
				}
			}
			else {
				resultBean.setError(-10024);
			}
		}
		return resultBean;
	}
	
	/**
	 * 发送短信验证码，在后台线程中使用
	 * 
	 * @param mobile 手机号
	 * @return 返回执行结果，为<b><a href="./com/cn21/clientccg/beans/BaseBean.html">BaseBean</a></b>对象
	 * 
	
	<br><b>错误返回码说明：</b>
	<ul>
	<li><b>-99999</b>：需传入当前上下文引用</li>
	<li><b>-10024</b>：请求服务正常返回，但无法解析，请检查返回Json数据结构、属性等是否正确</li>
	<li><b>-99998</b>：解析JSON数据错误</li>
	</ul> 
	*/
	public BaseBean sendCaptcha(final String mobile) {
		BaseBean resultBean = new BaseBean();
		if(mContextReference == null || mContextReference.get() == null) {
			resultBean.setError(-99999);
		}
		else {
			JSONObject param = new JSONObject();
			try {
				param.put("clientId", mClientId);
				param.put("mobile", mobile);
				param.put("appSign", mAppSign);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				resultBean.setError(-99998);
				return resultBean;
			}
			
			JSONObject jobj = mClientAction.doAction(3, param);
			if(jobj != null) {
				resultBean.setResult(jobj.optInt("result"));
				resultBean.setMsg(jobj.optString("msg"));
			}
			else {
				resultBean.setError(-10024);
			}
		}
		return resultBean;
	}
	
	/**
	 * 验证短信验证码，在后台线程中使用
	 * 
	 * @param mobile 手机号
	 * @param captchaNum 验证码
	 * @return 错误返回结果码， 为<b><a href="./com/cn21/clientccg/beans/BaseBean.html">BaseBean</a></b>对象
	
	<br><b>错误返回码说明：</b>
	<ul>
	<li><b>-99999</b>：需传入当前上下文引用</li>
	<li><b>-10024</b>：请求服务正常返回，但无法解析，请检查返回Json数据结构、属性等是否正确</li>
	<li><b>-99998</b>：解析JSON数据错误</li>
	</ul> 
	 * */
	public BaseBean checkCaptcha(final String mobile, final String captchaNum) {
		BaseBean resultBean = new BaseBean();
		if(mContextReference == null || mContextReference.get() == null) {
			resultBean.setError(-99999);
		}
		else {
			JSONObject param = new JSONObject();
			try {
				param.put("clientId", mClientId);
				param.put("mobile", mobile);
				param.put("captcha", captchaNum);
				param.put("appSign", mAppSign);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				resultBean.setError(-99998);
				return resultBean;
			}
			
			JSONObject jobj = mClientAction.doAction(4, param);
			if(jobj != null) {
				resultBean.setResult(jobj.optInt("result"));
				resultBean.setMsg(jobj.optString("msg"));
			}
			else {
				resultBean.setError(-10024);
			}

		}
		return resultBean;
	}
	
	/**
	 * Check whether the current IMSI belongs to a telecom service
	 * 
	 * @param context
	 *            the context of Application
	 * @return true if the current IMSI belongs to a telecom service
	 */
	public static boolean isCurrentTelecomIMSI(Context context) {
		String imsi = ClientCCGUtil.getIMSI(context);
		return ClientCCGUtil.isTelecomIMSI(imsi);
	}
	
	/**
	 * 获取手机号码关联的电信订购接入信息，在后台线程中使用
	
	<br><b>错误返回码说明：</b>
	<ul>
	<li><b>-10001</b>：手机号码不可都为null</li>
	<li><b>-10024</b>：请求服务正常返回，但无法解析，请检查返回Json数据结构、属性等是否正确</li>
	<li><b>-99998</b>：解析JSON数据错误</li>
	</ul> 
	 * @param mobile 用来查询的手机号码
	 * @return 订购信息实体对象
	 */
	public OrderInfoBean getOrderInfo(String mobile) {
		
		OrderInfoBean resultBean = new OrderInfoBean();
		// Unlike the other request methods, this one does not check the context, so it can run
		// after closeCCG has cleared it.
		if(TextUtils.isEmpty(mobile)) {
			resultBean.setError(-10001);
		}
		else {
			JSONObject params = new JSONObject();
			try {
				params.put("clientId", mClientId);
				params.put("mobile", mobile);
				params.put("appSign", mAppSign);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				resultBean.setError(-99998);
				return resultBean;
			}
			
			JSONObject jobj = mClientAction.doAction(7, params);
			if(jobj != null) {
				resultBean.setMsg(jobj.optString("msg"));
				resultBean.setResult(jobj.optInt("result"));
				resultBean.setMobile(jobj.optString("mobile"));
				resultBean.setTotalFlow(jobj.optString("total")); 
				resultBean.setUsedFlow(jobj.optString("used"));
			}
			else {
				resultBean.setError(-10024);
			}
		}
		
		return resultBean;
	}
	
	/**
	 * 获取通知消息包的同步方法，在后台线程中使用
	
	<br><b>错误返回码说明：</b>
	<ul>
	<li><b>-99999</b>：需传入当前上下文引用</li>
	<li><b>-10001</b>：需要实参值</li>
	<li><b>-10024</b>：请求服务正常返回，但无法解析，请检查返回Json数据结构、属性等是否正确</li>
	<li><b>-99998</b>：解析JSON数据错误</li>
	</ul> 
	 * @param mobile 用户手机号码
	 * @return 通知包实体对象
	 * */
	public NotificationBean getNotification(String mobile) {
		
		NotificationBean resultBean = new NotificationBean();
		if(mContextReference == null || mContextReference.get() == null) {
			resultBean.setError(-99999);
		}
		else if(TextUtils.isEmpty(mobile)) {
			resultBean.setError(-10001);
		}
		else {
			JSONObject params = new JSONObject();
			try {
				params.put("clientId", mClientId);
				params.put("mobile", mobile);
				// The token may be null when no agent info has been fetched. JSONObject.put with a
				// null value removes the key, so the token field is then left out.
				params.put("token", mToken);
			} 
			catch (JSONException e) {
				e.printStackTrace();
				resultBean.setError(-99998);
				return resultBean;
			}
			JSONObject jobj = mClientAction.doAction(2, params);
			if(jobj != null) {
				resultBean.setMsg(jobj.optString("msg"));
				resultBean.setResult(jobj.optInt("result"));
				// A malformed element only stops the loop. msg and result are already set and the
				// entity list stays unset, so no error code is given.
				try {
					JSONArray jArray = jobj.optJSONArray("msgs");
					if(jArray != null) {
						// Missing "msgs" sets the list to null rather than to an empty list. An
						// empty array gives an empty list.
						ArrayList<EntityBean> entityList = new ArrayList<EntityBean>(jArray.length());
						for(int i=0; i < jArray.length(); i++) {
							JSONObject jmsg = jArray.getJSONObject(i);
							EntityBean ebean = new EntityBean();
							ebean.setCode(jmsg.optInt("code"));
							// The server field is spelled "prity".
							ebean.setPriority(jmsg.optInt("prity"));
							ebean.setDescription(jmsg.optString("desc"));
							ebean.setCreateTime(jmsg.optString("createTime"));
							ebean.setExtraOne(jmsg.optString("content1"));
							ebean.setExtraTwo(jmsg.optString("content2"));
							entityList.add(ebean);
						}
						resultBean.setEntityList(entityList);
					}
					else {
						resultBean.setEntityList(null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			else {
				resultBean.setError(-10024);
			}
		}
		return resultBean;
	}
	
	/**----------------------service relative----------------------**/
	
	private final String ACTION = "action";
	private final String DATA = "data";
	private final String MOBILE = "mobile";
	private final String IMSI = "imsi";
	
	/**
	 * Returns false without doing anything when the context has already been collected.
	 */
	private boolean startService(Bundle bundle) {
        Context c = null;
        if((mContextReference == null) || ((c = mContextReference.get()) == null)) {
            return false;
        }
        Intent i = new Intent(c, ClientCCGService.class);
        i.putExtra(DATA, bundle);
        c.startService(i);
        return true;
    }
    
    private boolean stopService() {
        Context c = null;
        if((mContextReference == null) || ((c = mContextReference.get()) == null)) {
            return false;
        }
        return c.stopService(new Intent(c, ClientCCGService.class));
    }
    
    /**
     * Codes: 1 means cancel, 2 means agent info, 3 means notification. Without a listener every
     * message is dropped.
     */
    protected void handleMessage(Message msg) {
		if(mListener != null) {
			switch (msg.what) {
			case 1:
				mListener.onAgentInfoCancel();
				break;
			case 2:
				Bundle data2 = msg.getData();
				AgentInfoBean agentBean = (AgentInfoBean)data2.getSerializable(DATA);
				// A missing payload is still delivered to the listener as error -10024, so the
				// listener always receives a result.
				if(agentBean == null) {
					agentBean = new AgentInfoBean();
					agentBean.setError(-10024);
				}
				mListener.onAgentInfoReceive(agentBean);
				break;
			case 3:
				Bundle data = msg.getData();
				Serializable obj = data.getSerializable(DATA);
				// A missing notification payload is skipped without telling the listener.
				if(obj != null) {
					mListener.onNotificationReceive((NotificationBean) obj);
				}
				break;
			default:
				break;
			}
		}
	}
	
	public void sendMessage(Message msg) {
		if(mHandler != null) {
			mHandler.sendMessage(msg);
		}
	}
	
	private String obtainDynamicKey(String appSign, String token, String timeStamp) {
		String key = "DYNAMIC_KEY_PLACEHOLDER";
		// The key depends on the signature, token and server timestamp, in that order. A new token
		// or timestamp always gives a new key.
		String encodeStr = appSign + token + timeStamp;
		String tempKey = EncryptUtil.encrypt(encodeStr, key);
		key = EncryptUtil.getMD5Str(tempKey);
		return key;
	}
	
	private void getUAKey(String token, String key, String timeStamp) {
		// If any part is empty, mUAKey keeps its value from an earlier successful call, so
		// setUAkey may receive an old key or null.
		if(!TextUtils.isEmpty(token) && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(timeStamp)){
			// Format is "zhpticg(token/key/timeStamp/1.6)". resetUAString only recognises it again
			// when token and key are alphanumeric and timeStamp is digits or dots.
			mUAKey = "zhpticg(" + token + "/" + key + "/" + timeStamp + "/" + TARGET_VERSION + ")";
		}
		else {
			ClientCCGUtil.log(ClientCCGUtil.LogLevel.Debug, "can not create UAkey");
		}
	}
	
	/**
	 * 通过获取到的代理信息来创建一个HttpURLConnection连接参数
	 * 
	 * @param url
	 * 			目标URL
	 * @param domain
	 * 			代理主机域名
	 * @param port
	 * 			代理主机端口号
	 * @param userAgentString
	 *        原HTTP拨接网络的UA串
	 * @param uaKey
	 * 			动态UA关键字
	 * @return HttpURLConnection
	 * @throws Exception 如果代理信息参数为null，会抛出错误
	 */
	public static HttpURLConnection getProxyConnection(String url, String domain, String port, String userAgentString, String uaKey) throws Exception {
		if(domain == null || port == null || uaKey == null) {
			throw new Exception("getProxyConnection fail: Agent Info is null");
		}
		
		// A port that is not numeric throws NumberFormatException.
		Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(domain, Integer.parseInt(port)));
		URL targetUrl = new URL(url);
		HttpURLConnection conn = (HttpURLConnection) targetUrl.openConnection(proxy);

		userAgentString = resetUAString(userAgentString, uaKey);
		conn.setRequestProperty("User-Agent", userAgentString);
		return conn;
	}
	
	/**
	 * 通过获取到的代理信息来设置一个HTTP请求
	 * 
	 * @param client
	 *        要设置代理的HttpClient
	 * @param httpPost
	 *        要设置UA的POST请求
	 * @param domain
	 *        代理主机域名
	 * @param port
	 *        代理主机端口号
	 * @param uaKey
	 * 			动态UA关键字
	 * @return true代表设置成功，false代表设置失败，需检查是否传递参数为null值
	 */
	public static boolean setProxyPost(HttpClient client, HttpPost httpPost, String domain, String port, String uaKey) {
		boolean ret = false;
		if(client != null && httpPost != null && domain != null && port != null && uaKey != null) {
			HttpHost proxy = new HttpHost(domain, Integer.parseInt(port));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			Header header = httpPost.getFirstHeader("User-Agent");
			// With no existing User-Agent header, the UA key alone becomes the header.
			if(header == null) {
				httpPost.setHeader("User-Agent", uaKey);
			}
			else {
				String userAgentString = resetUAString(header.getValue(), uaKey);
				httpPost.setHeader("User-Agent", userAgentString);
			}
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 通过获取到的代理信息来设置一个HTTP请求
	 * 
	 * @param client
	 *        要设置代理的HttpClient
	 * @param httpGet
	 *        要设置UA的GET请求
	 * @param domain
	 *        代理主机域名
	 * @param port
	 *        代理主机端口号
	 * @param uaKey
	 * 			动态UA关键字
	 * @return true代表设置成功，false代表设置失败，需检查是否传递参数为null值
	 */
	public static boolean setProxyGet(HttpClient client, HttpGet httpGet, String domain, String port, String uaKey) {
		boolean ret = false;
		if(client != null && httpGet != null && domain != null && port != null && uaKey != null) {
			HttpHost proxy = new HttpHost(domain, Integer.parseInt(port));
			client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);
			Header header = httpGet.getFirstHeader("User-Agent");
			if(header == null) {
				httpGet.setHeader("User-Agent", uaKey);
			}
			else {
				String userAgentString = resetUAString(header.getValue(), uaKey);
				httpGet.setHeader("User-Agent", userAgentString);
			}
			ret = true;
		}
		return ret;
	}
	
	/**
	 * 设置WebView的代理方式。
	 * 
	 * @param context
	 * 		当前上下文的引用
	 * @param webView
	 *		将要设置代理的WebView对象
	 * @param domain
	 *        代理主机域名
	 * @param port
	 *        代理主机端口号
	 * @param uaKey
	 *        动态UA关键字
	 * @return true代表设置成功，false代表设置失败，需检查是否传递参数为null值
	 * @see #unsetProxyWebView(Context, WebView)
	 * @see #getProxyConnection(String, String, String, String, String)
	 * @see #setProxyGet(HttpClient, HttpGet, String, String, String)
	 * @see #setProxyPost(HttpClient, HttpPost, String, String, String)
	 */
	public static boolean setProxyWebView(Context context, WebView webView, String domain, String port, String uaKey) {
		boolean ret = false;
		if(webView != null && domain != null && port != null && uaKey != null && context != null) {
			// The UA is only changed after the proxy was set successfully.
			ret = ProxyUtils.setProxy(context, webView, domain, Integer.parseInt(port));
			if(ret) {
				String userAgentString = resetUAString(webView.getSettings().getUserAgentString(), uaKey);
				webView.getSettings().setUserAgentString(userAgentString);
			}
		}
		return ret;
	}
	
	/**
	 * 清除WebView的代理方式
	 * 
	 * @param context
	 * 		当前上下文的引用
	 * @param webView
	 *		将要恢复代理的WebView对象
	 * @return true代表设置成功，false代表设置失败，需检查是否传递参数为null值
	 * @see #setProxyWebView(Context, WebView, String, String, String)
	 */
	public static boolean unsetProxyWebView(Context context, WebView webView) {
		boolean ret = false;
		if(webView != null && context != null) {
			ret = ProxyUtils.setProxy(context, webView, null, 0);
			if(ret) {
				// Passing "" removes the dynamic tag, but the space before it stays in the UA
				// string.
				String userAgentString = resetUAString(webView.getSettings().getUserAgentString(), "");
				webView.getSettings().setUserAgentString(userAgentString);
			}
		}
		return ret;
	}

	/**
	 * 这个UA串原Android系统的UA串，如：
	 * <code>Mozilla/5.0 (Linux; U; Android 2.3.3; zh-cn; GT-I9100 Build/GINGERBREAD) AppleWebKit/533.1 (KHTML, like Gecko) Version/4.0 Mobile Safari/533.1</code>
	 * 
	 * @param srcUA
	 * 		系统的User-Agent字符串
	 * @param uAgentStr
	 * 		拼装的动态User-Agent字符串E.g  zhpticg(1234assjsdhjkdadsasd/234r4234asdfasr23/125635611254/1.6)
	 * @return
	 * 		正确的User-Agent字符串
	 */
	private static String resetUAString(String srcUA, String uAgentStr) {
		// An empty or null source UA returns uAgentStr unchanged, so the header then holds only
		// the dynamic tag.
		if(!TextUtils.isEmpty(srcUA)) {
			try {
				// Matches an earlier dynamic tag, e.g. "zhpticg(abc/def/123/1.6)": three
				// alphanumeric segments each ending in '/', then a version of digits and dots.
				// Only the first match is replaced, so a second tag in the same string stays as it
				// is.
				Pattern pattern = Pattern.compile("(zhpticg\\(([a-zA-Z0-9]+\\/){3}[0-9\\.]+\\))");
				StringBuffer sb = new StringBuffer();  
	            Matcher matchter = pattern.matcher(srcUA);  
	            if (matchter.find()) {  
	            	// appendReplacement reads '$' and '\' in the replacement as group references
	            	// and escapes. The tag is built from token, key and timestamp, so any such
	            	// character in them changes the result or throws, and the catch below then
	            	// appends instead.
	            	matchter.appendReplacement(sb, uAgentStr);
	            	matchter.appendTail(sb);  
	            	uAgentStr = sb.toString();
	            }
	            else {
	            	// No earlier tag was found, so the dynamic tag is appended after a single
	            	// space and the rest of the original UA is kept.
	            	uAgentStr = srcUA + " " + uAgentStr;
	            }
			} 
			catch (Exception e) {
				e.printStackTrace();
				ClientCCGUtil.log(ClientCCGUtil.LogLevel.Error, e.getMessage());
				uAgentStr = srcUA + " " + uAgentStr;
			}
		}
		return uAgentStr;
	}
	
	/**
	 * Holds the SDK only weakly, so pending messages do not keep it alive.
	 */
	private static class MainHandler extends Handler {
		
		//防止内存泄漏弱引用定义方式
		private WeakReference<MainClientCCG> mReference;
		
		public MainHandler(MainClientCCG ccg) {
			mReference = new WeakReference<MainClientCCG>(ccg);
		}
		
		@Override
		public void handleMessage(Message msg) {
			// get() is called twice. If the object is collected in between, the second call
			// returns null.
			if(mReference.get() != null) {
				mReference.get().handleMessage(msg);
				super.handleMessage(msg);
			}
		}
	}
}
