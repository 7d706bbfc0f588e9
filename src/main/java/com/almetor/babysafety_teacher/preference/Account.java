/*
 * Keeps the signed-in user's login profile in a private preferences file and mirrors it in memory
 * as a LocalUser, which init builds at construction and again after clear. Whole-profile updates
 * replace the in-memory object first, then write every field from a background thread through
 * saveAccount. Single-field setters update memory and commit their one key straight away. The
 * password is stored only in its AESEncrypt form and is decrypted on read. Agent connection
 * parameters and the cn21 token, coin and sign-in state are read and written directly to the file,
 * without the in-memory copy.
 */
package com.almetor.babysafety_teacher.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.cn21.clientccg.beans.AgentInfoBean;
import com.almetor.babysafety_teacher.bean.LocalUser;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.bean.UserInfoCn21;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.EncryptTool;

/**用来保存用户登录信息*/
public class Account extends BasePreference{
	private final String ACCOUNT_TAG = "account";
	private final String NAME_TAG = "name";
	private final String SCHOOL_ID_TAG = "school_id";
	private final String SCHOOL_NAME_TAG = "school_name";
	private final String UID_TAG = "uid";
	private final String CLASS_ID_TAG = "class_id";
	private final String CLASS_NAME_TAG = "class_name";
	private final String SCHOOL_ICON_URL_TAG = "school_icon_url";
	private final String USERTYPE_TAG="usertype";
	private final String MODULE_ID_TAG="module_ids";
	private final String HEAD_PIC_TAG = "head_pic";
	private final String PHONE_TAG = "phone";
	private final String FIRST_LOGIN_TAG = "first_login";
	private final String PASSWORD_TAG = "password";
	private final String GROUP_ID_TAG = "group_id";
	private final String WALLPAPER_TAG = "wallpaper";
	private final String SESSION_TAG = "session";
	private final String USER_INFO_VERSION_TAG = "user_info_version";
	private final String ACCOUNT_INFOS_TAG = "teacher_Infos2";
	private final String  AGENT_TAG = "agent";
	private final String  TOKEN_TAG = "token";
	private final String  TIMESTAMP_TAG = "timestamp";
	private final String  KEY_UA_TAG = "ua_key";
	private final String  DOMAIN_TAG = "domain";
	private final String  PORT_TAG = "port";
	private final String  AGENT_TIME_TAG = "agenttime";
	private final String  CN21_ACCESSTOKEN = "accessToken";
	private final String  CN21_EXPIRESIN = "expiresIn";
	private final String  CN21_PASSWORD = "cn21Password";
	private final String  CN21_COIN = "cn21Coin";
	private final String  CN21_SIGN = "cn21IsSign";//是否签到
	private final String  CN21_SIGN_TIME = "cn21IsSignTime";//签到时间
	private final String  CN21_SIGN_DAY = "cn21IsSignDay";//签到天
	private final String  CN21_BINGDING_TIME = "cn21SignInTime";//绑定时间

	/**
	 * The base constructor has already opened the preferences file, so init can read it to build
	 * the cached user.
	 */
	public Account(Context context){
		super(context);
		init();
	}
	
	@Override
	public SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(ACCOUNT_INFOS_TAG, Context.MODE_PRIVATE);
	}

	@Override
	public void clear() {
		// The phone number is taken from memory before the wipe so that it survives; init then
		// rebuilds the user from a file holding only the phone, so ids come back as -1 and other
		// strings as "".
		String phone = getUser().getPhone();

		super.clear();
		editString(PHONE_TAG, phone);
		init();
	}
	
	/**
	 * Cached profile used by getUser, the role checks and the setters; init always assigns it, so
	 * it is non-null after construction.
	 */
	private LocalUser localUser;
	
	private void init(){
		String account = getString(ACCOUNT_TAG);
		String name = getString(NAME_TAG);
		// -1 marks an id that was never saved.
		int schoolId = getInt(SCHOOL_ID_TAG, -1);
		String schoolName = getString(SCHOOL_NAME_TAG);
		int uid = getInt(UID_TAG, -1);
		int classId = getInt(CLASS_ID_TAG, -1);
		String className = getString(CLASS_NAME_TAG);
		String schoolIcon = getString(SCHOOL_ICON_URL_TAG);
		String userType = getString(USERTYPE_TAG);
		String moduleId=getString(MODULE_ID_TAG);
		String headPIc = getString(HEAD_PIC_TAG);
		String phone = getString(PHONE_TAG);
		int groupId = getInt(GROUP_ID_TAG, -1);
		boolean firstLogin = getBoolean(FIRST_LOGIN_TAG);
		String wallpaper = getString(WALLPAPER_TAG);
		// Defaults to 1 when the key is absent, while saveAccount always writes 3.
		int userInfoVersion = getInt(USER_INFO_VERSION_TAG, 1);

		String savedPsw = getString(PASSWORD_TAG);
		String s = "";
		// Only a non-empty stored value is decrypted; otherwise the password handed to LocalUser
		// stays "".
		if(!TextUtils.isEmpty(savedPsw)){
			savedPsw = s = EncryptTool.AESDecrypt(savedPsw);
		}
		
		String sessionId = getString(SESSION_TAG);
		
		localUser = new LocalUser(
				account, s, userInfoVersion, classId, 
				className, headPIc, userType, schoolIcon, schoolId, schoolName,
				uid, name, moduleId, phone, 
				firstLogin, groupId, wallpaper, sessionId);
	}
	
	public LocalUser getLocalUser() {
		return localUser;
	}
	
	public User getUser(){
		return localUser.getUser();
	}
	
	/**
	 * The cache is replaced before the thread starts, so readers see the new values at once, while
	 * the file is written later.
	 */
	public synchronized void updateAccount(LocalUser localUser){
		this.localUser = localUser;
		new Thread(new SaveThread()).start();
	}
	
	public synchronized void updateAccountRemainSession(LocalUser localUser){
		// Mutates the incoming object by copying the current session id into it, so the new
		// profile keeps the live session.
		localUser.getUser().setSessionId(this.localUser.getUser().getSessionId());
		updateAccount(localUser);
	}
	
	public synchronized void updateUser(User user){
		localUser.setUser(user);
		new Thread(new SaveThread()).start();
	}
	
	/**
	 * Writes all profile fields in one commit. It is synchronized on this Account, like the update
	 * methods, so background saves run one after another. The wallpaper is not part of this write;
	 * setWallpaper commits it on its own.
	 */
	public synchronized void saveAccount(LocalUser localUser){
		preferences.edit()
		.putString(ACCOUNT_TAG, localUser.getAccount())
		.putString(NAME_TAG, localUser.getUser().getUserName())
		.putInt(SCHOOL_ID_TAG, localUser.getUser().getSchoolId())
		.putString(SCHOOL_NAME_TAG, localUser.getUser().getSchoolName())
		.putInt(UID_TAG, localUser.getUser().getUid())
		.putInt(CLASS_ID_TAG, localUser.getUser().getClassId())
		.putString(CLASS_NAME_TAG, localUser.getUser().getClassName())
		.putString(SCHOOL_ICON_URL_TAG, localUser.getUser().getSchoolIcon())
		.putString(USERTYPE_TAG, localUser.getUser().getUserType())
		.putString(MODULE_ID_TAG, localUser.getUser().getModuleIds())
		.putString(HEAD_PIC_TAG, localUser.getUser().getHeadPic())
		.putString(PHONE_TAG, localUser.getUser().getPhone()) 
		.putBoolean(FIRST_LOGIN_TAG, localUser.getUser().isFirstLogin())
		.putString(PASSWORD_TAG, EncryptTool.AESEncrypt(localUser.getPassword()))
		.putInt(GROUP_ID_TAG, localUser.getUser().getGroupId())
		.putString(SESSION_TAG, localUser.getUser().getSessionId())
		.putInt(USER_INFO_VERSION_TAG, 3)
		.commit();
	}
	
	public class SaveThread implements Runnable{
		@Override
		public void run() {
			// Reads the localUser field when the thread runs, not when it was started, so two
			// quick updates can both save the latest profile.
			saveAccount(localUser);
		}
	}
	
	public boolean isTeacher(){
		return localUser.getUser().isTeacher();
	}
	
	public boolean isPresident(){
		return localUser.getUser().isPresident();
	}
	
	public boolean isParent(){
		return localUser.getUser().isParent();
	}
	
	public String getRelation(){
		return localUser.getUser().getRelation();
	}

	public void setPhone(String phone){
		// Unlike updateAccount, this changes memory and file together on the calling thread.
		localUser.getUser().setPhone(phone);
		editString(PHONE_TAG, phone);
	}
	
	public void setWallpaper(String path){
		localUser.setWallpaper(path);
		editString(WALLPAPER_TAG, path);
	}
	
	public void setPsw(String psw){
		localUser.setPassword(psw);
		// 与saveAccount一致，本地只保存加密后的密码
		editString(PASSWORD_TAG, TextUtils.isEmpty(psw) ? psw : EncryptTool.AESEncrypt(psw));
	}
	
	public void disableAccount(){
		// -1 is also the default for a missing uid, so a disabled account reads the same as one
		// never saved.
		localUser.getUser().setUid(-1);
		editInt(UID_TAG, -1);
	}
	
	public void clearSession(){
		// Clearing stores "" rather than removing the key, so getString returns "" either way.
		setSession("");
	}
	
	public void setSession(String session){
		localUser.getUser().setSessionId(session);
		editString(SESSION_TAG, session);
	}
	
	//  获取用户登录的帐号账号
	public String getAccount() {
		// Reads the phone key, not ACCOUNT_TAG.
		return getString(PHONE_TAG);
	}
	
	// 获取用户配置文件的版本号
	public int getVersionCode(){
		// Falls back to 0 when the key is absent, unlike the 1 that init uses.
		return getInt(USER_INFO_VERSION_TAG);
	}
	
	public String getPsw(){
		String savedPsw = getString(PASSWORD_TAG);
		return TextUtils.isEmpty(savedPsw) ? "" : EncryptTool.AESDecrypt(savedPsw);
	}
	
	public void setAlreadyLogin(){
		editBoolean(FIRST_LOGIN_TAG, false);
	}
	
	public int getUid(){
		return getInt(UID_TAG, -1);
	}
	
	// 设置是否接入云代理
	public void setAgent(boolean agent){
		editBoolean(AGENT_TAG, agent);
	}
	
	// 获取是否接入云代理
	public boolean getAgent(){
		return getBoolean(AGENT_TAG);
	}

	// 设置上一次接入云代理的时间
	public void setAgentTime(String time){
		editString(AGENT_TIME_TAG, time);
	}
	
	//  获取上一次接入云代理的时间
	public String getAgentTime(){
		return getString(AGENT_TIME_TAG);
	}

	//  获取cn21的密钥
	public String getCn21Key(){
		return getString(KEY_UA_TAG);
	}
	// token timestamp key domain port
	public void setAgentParameters(AgentInfoBean resultBean){
		// All five agent fields go in one commit, so they are updated together.
		preferences.edit()
		.putString(TOKEN_TAG, resultBean.getToken())
		.putString(TIMESTAMP_TAG, resultBean.getTimestamp())
		.putString(KEY_UA_TAG, resultBean.getUAkey())
		.putString(DOMAIN_TAG, resultBean.getDomain())
		.putString(PORT_TAG, resultBean.getPort())
		.commit();
	}
	
	public void setAgentParametersNull(){
		// Stores empty strings instead of removing the keys, so the getters return "" just as they
		// do for keys never set.
		preferences.edit()
		.putString(TOKEN_TAG, "")
		.putString(TIMESTAMP_TAG, "")
		.putString(KEY_UA_TAG, "")
		.putString(DOMAIN_TAG, "")
		.putString(PORT_TAG, "")
		.commit();
	}
	
	
	public void setCn21AccessToken(String accessToken){
		editString(CN21_ACCESSTOKEN, accessToken);
	}
	
	public String getCn21AccessToken(){
		return getString(CN21_ACCESSTOKEN);
	}
		

	public void seCn21ExpiresIn(String time){
		editString(CN21_EXPIRESIN, time);
	}
	
	public String getCn21ExpiresIn(){
		return getString(CN21_EXPIRESIN);
	}
	
	public void setCn21Password(String password){
		editString(CN21_PASSWORD, password);
	}
	
	public String getCn21Password(){
		return getString(CN21_PASSWORD);
	}
	
	public void setCn21Coin(String coin){
		editString(CN21_COIN, coin);
	}
	
	public String getCn21Coin(){
		return getString(CN21_COIN);
	}
	
	public void setCn21Sign(boolean isSign){
		editBoolean(CN21_SIGN, isSign);
	}
	
	public Boolean getCn21Sign(){
		// Reads true when the flag was never set.
		return getBoolean(CN21_SIGN, true);
	}
	
	public void setCn21SignTime(String time){
		editString(CN21_SIGN_TIME, time);
	}
	
	public String getCn21SignTime(){
		return getString(CN21_SIGN_TIME);
	}	
	
	public void setCn21SignDay(int dat){
		editInt(CN21_SIGN_DAY, dat);
	}
	
	public int getCn21SignDay(){
		// -1 when no day was ever stored.
		return getInt(CN21_SIGN_DAY, -1);
	}
	
	public void setCn21BindingTime(long time){
		editLong(CN21_BINGDING_TIME, time);
	}
	
	public Long getCn21BindingTime(){
		// -1 from BasePreference.getLong when never set, boxed to Long.
		return getLong(CN21_BINGDING_TIME);
	}
	
	public void setCn21Configure(UserInfoCn21 userInfoCn21){
		// Stores the bean's token and, under the expires-in key, the value
		// DateUtil.getDateMillisecond() returns at call time, both in one commit.
		preferences.edit()
		.putString(CN21_ACCESSTOKEN, userInfoCn21.getAccessToken())
		.putString(CN21_EXPIRESIN, String.valueOf(DateUtil.getDateMillisecond()))
		.commit();
	}
	
	public String[] getAgentParameters(){
		// The order is fixed as domain, port, key, and each entry is "" when unset.
		String[] agentParameters={getString(DOMAIN_TAG),
				getString(PORT_TAG),getString(KEY_UA_TAG)};
		return agentParameters;
	}
}
