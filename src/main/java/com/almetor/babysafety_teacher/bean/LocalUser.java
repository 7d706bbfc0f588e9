/*
 * Holds the logged-in account kept on the device: account, password, a version number, wallpaper,
 * the User, and a set of permission codes parsed from the comma-separated module ids.
 * checkAuthCode answers permission checks against that set.
 */
package com.almetor.babysafety_teacher.bean;

import android.text.TextUtils;

import com.almetor.babysafety_teacher.app.AppManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * 本地存储的登录用户信息
 */
public class LocalUser {
	private String account;		//账号
	private int userVersion;	//用户版本号
	private String password;	//密码
	private User user;
	private String wallpaper;		//墙纸
	private Set<Integer> authCode;

	public LocalUser(String account, String password, User user) {
		this.account = account;
		this.password = password;
		// This constructor always records version 3; the other one takes the version as given.
		this.userVersion = 3;
		// The wallpaper is carried over from the LocalUser of the account AppManager currently
		// holds, so that chain must already exist when this constructor runs.
		this.wallpaper = AppManager.getInstance().getAccount().getLocalUser().getWallpaper(); //壁纸
		this.user = user;
		setAuthCode(user.getModuleIds());
	}

	public LocalUser(String acount,String password, int version, int cid, String cname,
			String headPic,String identity, String schoolLogo, int schoolId,
			String schoolName, int uid, String uname, String moduleIds,
			String phone,boolean firstLogin, int gradeId, String wallpaper,String sessionkey) {
		this.account = acount;
		this.password = password;
		userVersion = version;
		this.wallpaper = wallpaper; //壁纸
		setAuthCode(moduleIds);
		user = new User(cid, cname, headPic, identity, schoolLogo, schoolId,
				schoolName, uid, uname, moduleIds, phone,firstLogin, gradeId,sessionkey);
	}

	public String getAccount() {
		return account;
	}
	/**密码*/
	public String getPassword() {
		return password;
	}
	/**设置密码*/
	public void setPassword(String password) {
		this.password = password;
	}

	public User getUser() {
		return user;
	}
	public void setUser(User user) {
		this.user = user;
	}
	/*版本号*/
	public int getUserVersion() {
		return userVersion;
	}
	/*壁纸*/
	public String getWallpaper() {
		return wallpaper;
	}
	/**设置壁纸*/
	public void setWallpaper(String wallpaper) {
		this.wallpaper = wallpaper;
	}

	/**判断用户是否有某级权限*/
	public boolean checkAuthCode(int code) {
		// authCode is only created when moduleIds was non-null; otherwise this call throws
		// NullPointerException.
		return authCode.contains(code);
	}
	private void setAuthCode(String moduleIds) {
		if(moduleIds!=null) {
			// For example, "1, 2,,7" splits into four parts; the empty one is skipped and the rest
			// give {1, 2, 7}.
			String[] code = moduleIds.split(",");
			authCode = new HashSet<Integer>(code.length);
			// The try wraps the whole loop, so the first non-numeric part ends parsing and keeps
			// only the codes read before it. A blank part such as a single space passes isEmpty
			// and then fails to parse.
			try {
				for(String _code : Arrays.asList(code)) {
					if(!TextUtils.isEmpty(_code)) authCode.add(Integer.parseInt(_code.trim()));
				}
			} catch(NumberFormatException e) {
				e.printStackTrace();
			}
		}
	}

}
