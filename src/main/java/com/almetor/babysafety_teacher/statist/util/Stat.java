/*
 * Collects usage statistics as JSON records, buffers them and stores them as one JSON array in a
 * file under Constant.SD_BUFF_PATH, which is then uploaded. Records are built as BaseStat beans,
 * serialized by Object2JsonUtil.getJsonByBean2 and appended, comma-joined, to the in-memory
 * STAT_DATA buffer. addStatisticsData merges a string of such objects into the array file on a
 * background thread. startStat uploads any pending file and deletes it when the server answers
 * error_code 1. stopStat first adds the duration record and then flushes the buffer to the file.
 */
package com.almetor.babysafety_teacher.statist.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.app.Server;
import com.almetor.babysafety_teacher.bean.NameValueParams;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.statist.bean.BaseStat;
import com.almetor.babysafety_teacher.statist.bean.Duration;
import com.almetor.babysafety_teacher.statist.bean.FirstActivateUser;
import com.almetor.babysafety_teacher.statist.bean.InstallUser;
import com.almetor.babysafety_teacher.statist.bean.StartupUser;
import com.almetor.babysafety_teacher.util.FileUtil;
import com.almetor.babysafety_teacher.util.HttpTool;
import com.almetor.babysafety_teacher.util.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Stat {

	private User user;
	public static final String STATISTICS_FILE_PATH = Constant.SD_BUFF_PATH.concat("stat_data.txt");
	
	public static final String API_FROM_OS = "lfrom=1";
	public static final String API_ADD_STAT_DATA = Server.getDomain() + "operation_uploadLog.do?"
			+ API_FROM_OS;
	
	/**
	 * Holds comma-separated JSON objects with no surrounding brackets, so the whole text can be
	 * dropped into the array file as is.
	 */
	public StringBuilder STAT_DATA = new StringBuilder();

	public static final String OS_FROM_ANDROID = "1";		// 安卓为1
	public static final String DOWN_CHANNEL = "UMENG_CHANNEL";

	/*---- 采集 ----*/
	public static final String API_NO_STAT_INSTALL_USER = "101";	// 安装用户
	public static final String API_NO_STAT_REGISTER_USER = "102";	// 注册用户
	public static final String API_NO_STAT_STARTUP_USER = "103";	// 启动用户
	public static final String API_NO_STAT_DURATION = "104";		// 使用时长统计表
	public static final String API_NO_STAT_JUMP = "105";		// 页面跳转路径表
	
	public String STAT_SESSION_ID;
	
	public Duration duration;	// 用于计算使用时间
	
	public Stat() {
		user = AppManager.getInstance().getUser_2();
		// The first nine characters of a UUID followed by the millisecond clock, for example nine
		// characters plus 13 digits, giving 22 characters.
		STAT_SESSION_ID = SystemAid.getUUID().substring(0, 9).concat(String.valueOf(System.currentTimeMillis()));
		// Creating the Duration here starts the usage clock that addDurationStat later reads.
		duration = new Duration();
	}

	/**
	 * 添加数据
	 */
	public void addStatisticsData() {
		addStatisticsData(STAT_DATA.toString());
	}
	
   /**
     * 添加数据
     */
	public void addStatisticsData(String strData) {
		LogUtil.d("stat_save", strData);
		
		final String strdt = strData;
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				if (!TextUtils.isEmpty(strdt)) {
					try {
                        File fp = new File(Constant.SD_BUFF_PATH);
                        if (!fp.exists()) {
                            fp.mkdirs();
                        }
                        File fl = new File(STATISTICS_FILE_PATH);
                        if (!fl.exists()) {
                            fl.createNewFile();
                        }
                        // The file is expected to hold a JSON array, and its trimmed text is
                        // reopened so that the new objects land inside it.
                        StringBuilder statBuilder = new StringBuilder(FileUtil.readFileStr(fl).trim());
                        // More than two characters means it already holds an object: "[{a}]"
                        // becomes "{a},", and adding "{b}" with brackets gives "[{a},{b}]". An
                        // empty file simply yields "[" + data + "]".
                        if(statBuilder.length()>2) {
                            statBuilder.deleteCharAt(0);
                            statBuilder.deleteCharAt(statBuilder.length()-1);
                            statBuilder.append(",");
                        }
                        statBuilder.insert(0, "[");
                        statBuilder.append(strdt);
                        statBuilder.append("]");
                        FileOutputStream fs = new FileOutputStream(fl, false);
						fs.write(statBuilder.toString().getBytes());
						fs.flush();
						fs.close();
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}
	
	/**
	 * 添加发送更新数据
	 * @param context
	 */
	public void addStartupData(final Context context) {
		// Needs an Activity as context, since the listener casts it to read the screen resolution.
		final LocationClient mLocationClient = new LocationClient(context); // 声明LocationClient类
		// 注册监听函数
		mLocationClient.registerLocationListener(new BDLocationListener() {
			// Guards against repeated callbacks: the scan span keeps delivering locations, but
			// only the first non-null one produces records.
			private boolean handled;

			@Override
			public void onReceiveLocation(BDLocation location) {
				// 未获取到定位
				if(location == null) {
					// A null location stops the client, so no record is made for that start.
					mLocationClient.stop();
					return;
				}
				if(handled) {
					return;
				}
				handled = true;
				LogUtil.d("---\u83b7\u53d6\u5230\u7684\u4fe1\u606f\u662f----" + location.getAddrStr());	// 手机当前位置的地址信息

				StartupUser stuUser = new StartupUser();
				stuUser.setApiId(API_NO_STAT_STARTUP_USER);
				stuUser.setDownSource(getDownChannel(context));		// 获取安装渠道
				stuUser.setPhoModel(SystemAid.getPhoneType());
				stuUser.setPhoSys("ANDROID" + SystemAid.getPhoneSystemInfo());
				stuUser.setNwType(SystemAid.getConnectType2(context));	// 获取网络连接方式（联网方式）
				stuUser.setNwOper(SystemAid.getPhoneCardType(context));
				stuUser.setVerNo(SystemAid.getVersionName(context));	// 获取当前程序版本号
				stuUser.setResRatio(SystemAid.getPhoneRevolustion((Activity)context));	// 获取手机屏幕像素
				String addressStr = location.getAddrStr();
				if(addressStr == null){
					addressStr = "";
				}
				stuUser.setPhoAddr(addressStr);
				stuUser.setSessionId(STAT_SESSION_ID);
				stuUser.setStatTime(System.currentTimeMillis());
				stuUser.setSchoolId(String.valueOf(user.getSchoolId()));
				stuUser.setUserId(String.valueOf(user.getUid()));			// 登录用户id
				stuUser.setImeiNo(SystemAid.getImei(AppManager.getInstance()));	// 用户唯一标识
				// Serialization happens here, so the later change of apiId leaves this entry as
				// 103.
				addStat2Mem(stuUser);
				
				// 如果是首次激活则发送注册用户的数据
				if(user.isFirstLogin()) {
					// For a first login the same bean is added again as 102, so the two entries
					// differ only in apiId.
					stuUser.setApiId(API_NO_STAT_REGISTER_USER);
					addStat2Mem(stuUser);
				}
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						try {
							// Stops the client after five seconds; with a 5000 ms scan span
							// further results may arrive first and are ignored.
							Thread.sleep(5000);
							if(mLocationClient.isStarted()){ //判断是否启动了
								mLocationClient.stop();
							}
						} catch (InterruptedException e) {
							e.printStackTrace();
						}catch(IllegalArgumentException e){
							e.printStackTrace();
						}
					}
				}).start();	
			}
			
			@Override
			public void onReceivePoi(BDLocation poiLocation) {}
		});
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(false);// 是否打开GPS
		option.setAddrType("all");// 返回的定位结果包含地址信息
		option.setCoorType("bd09ll");// 返回的定位结果是百度经纬度
		option.setScanSpan(5000);// 设置发起定位请求的间隔时间为5000ms
		option.disableCache(true);// 禁止启用缓存定位
		option.setPoiNumber(5); // 最多返回POI个数
		option.setPoiDistance(1000); // poi查询距离
		option.setPoiExtraInfo(true); // 是否需要POI的电话和地址等详细信息
		
		mLocationClient.setLocOption(option);
		// Results arrive through the listener registered above. The client is stopped either on a
		// null result or five seconds after the first handled one.
		mLocationClient.start();
	}
	
	/**
	 * 获取渠道类型
	 * @param context
	 * @return
	 */
	public String getDownChannel(Context context) {
		// Returns null when the package info, its meta-data or the channel key is missing.
		String downChannel = null;
	    try {
	         ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(
	        		 context.getPackageName(), PackageManager.GET_META_DATA);
	         Bundle bundle = null;
	         if(appInfo!=null){
	              bundle = appInfo.metaData;
	         }
	         if(bundle!=null){
	        	 downChannel = bundle.getString(DOWN_CHANNEL);
	         }
	      }catch (PackageManager.NameNotFoundException e) {}
	     return downChannel;
	}
	
	/**
	 * 把数据上传给服务器方法
	 */
	public void uploadStatFile() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				File file = new File(STATISTICS_FILE_PATH);
				// There is nothing to upload when the file is absent or empty.
				if (!file.exists() || file.length() <= 0)
					return;
					List<NameValueParams> parameters = new ArrayList<NameValueParams>();
					// The whole array file is sent as the parameter named image.
					parameters.add(new NameValueParams("image", file));
					try {
						String data = HttpTool.post(API_ADD_STAT_DATA, parameters);
						// A response that is not JSON throws JSONException, which is only logged,
						// and the file is left for the next upload.
						JSONObject json = new JSONObject(data);
						int error_code = -1;
						if (json.has("error_code")) {
							error_code = json.getInt("error_code");
						}
						// Only error_code 1 deletes the file. Any other answer keeps it, and later
						// records keep being merged into it.
						if (error_code == 1) {
							if (file.exists())
                                file.delete();
						}
					} catch (RuntimeException e) {
						e.printStackTrace();
					} catch (JSONException e) {
						e.printStackTrace();
					}
			}
		}).start();
	}
	
	/**
     * 首次激活用户添加数据
     */
	private void addFisrtAcivateUserStatisticsData(final String userId, final String schoolId, final String address) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				FirstActivateUser faUser = new FirstActivateUser();
				faUser.setApiId(API_NO_STAT_REGISTER_USER);
				faUser.setDownSource(getDownChannel(AppManager.getInstance()));
				faUser.setImeiNo(SystemAid.getImei(AppManager.getInstance()));
				faUser.setVerNo(SystemAid.getVersionName(AppManager.getInstance()));
				faUser.setStatTime(System.currentTimeMillis());
				faUser.setUserId(userId);
				faUser.setSchoolId(schoolId);
				faUser.setPhoAddr(address);
				addStat2Mem(faUser);
			}
		}).start();
	}
	
	/**
	 * Records an install event: the old statistics file is replaced by one that holds only this
	 * record, and that file is then uploaded on its own.
	 */
	public void addStatData() { 
		final InstallUser installUser = new InstallUser();
		installUser.setApiId(API_NO_STAT_INSTALL_USER);
		installUser.setDownSource(getDownChannel(AppManager.getInstance()));
		installUser.setImeiNo(SystemAid.getImei(AppManager.getInstance()));
		installUser.setVerNo(SystemAid.getVersionName(AppManager.getInstance()));
		installUser.setStatTime(System.currentTimeMillis());
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				
				File file = new File(STATISTICS_FILE_PATH);
				// Deleting the file first means the install record is not merged with earlier
				// data.
				if(file.exists())
					file.delete();
				String jsonStr = Object2JsonUtil.getJsonByBean2(installUser, installUser.getClass());
				addStatisticsData(jsonStr);
				
				try {
					// addStatisticsData writes on another thread, so this gives that write two
					// seconds to finish before the file is checked and sent.
					Thread.sleep(2000);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				
				//--- 发送安装用户表提交数据
				//--- 需判断统计文件是否存在、没有则保存数据信息到内存，有就发请求
				if (!file.exists() || file.length() <= 0) {
					//	数据保存到内存
					addStat2Mem(installUser);
					return ;
				}
				int r = (int) (Math.random()*100);
				List<NameValueParams> parameters = new ArrayList<NameValueParams>();
				parameters.add(new NameValueParams("image", file));
				try {
					String resultJson = HttpTool.post(API_ADD_STAT_DATA, parameters);
					JSONObject json = new JSONObject(resultJson);
					int error_code = -1;
					if (json.has("error_code")) {
						error_code = json.getInt("error_code");
					}
					// Success deletes the file, while any other error_code keeps the record in
					// memory so that stopStat writes it again. On an exception the file stays and
					// nothing is added to memory.
					if (error_code == 1) {
						if (file.exists())
                            file.delete();
					} else {
						//	数据保存到内存
						addStat2Mem(installUser);
					}
				}catch (RuntimeException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	public void addDurationStat(Context context) {
		// Only users with an id of 0 or more get a duration record.
		if(user.getUid() >= 0) {
			duration.setApiId(API_NO_STAT_DURATION);
			duration.setImeiNo(SystemAid.getImei(context));
			duration.setSchoolId(String.valueOf(user.getSchoolId()));
			duration.setUserId(String.valueOf(user.getUid()));
			duration.setSessionId(STAT_SESSION_ID);
			// Converts the clock started in the constructor into whole seconds; for example, 600.4
			// s since construction gives 600.
			duration.setUseTime();
			addStat2Mem(duration);
		}
	}
	
	private <T extends BaseStat> void addStat2Mem(T stat) {
		String jonStr = Object2JsonUtil.getJsonByBean2(stat, stat.getClass());
		// Inserts a comma only between entries: an empty buffer plus {a} gives {a}, and adding {b}
		// then gives {a},{b}.
		STAT_DATA.append(STAT_DATA.length()>0?",":"").append(jonStr);
		LogUtil.d("stat", STAT_DATA.toString());
	}
	
	public void startStat() {
		// Starting a session only sends what earlier sessions left in the file.
		uploadStatFile();
	}

	public void stopStat(Context context) {
		// The duration record must be buffered before the flush, or it would miss this session's
		// file write.
		addDurationStat(context);
		addStatisticsData(STAT_DATA.toString());
	}
}
