/*
 * Holds five feature-permission flags, cached in a Privilege object and stored in the "privilege"
 * file. init loads the cache, using false for any missing key, at construction and after clear.
 * updatePrivilege swaps the cache and starts a thread whose run writes all five flags in one
 * commit.
 */
package com.almetor.babysafety_teacher.preference;

import android.content.Context;
import android.content.SharedPreferences;

import com.almetor.babysafety_teacher.bean.Privilege;

/**用来保存用户可以使用的权限*/
public class PrivilegePref extends BasePreference implements Runnable{

	public PrivilegePref(Context context){
		super(context);
		init();
	}
	
	@Override
	public SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	@Override
	public void clear() {
		super.clear();
		// Rebuilding after the wipe makes all five flags read false until the next update.
		init();
	}
	
	private Privilege privilege;
	private static final String PREF_NAME = "privilege";
	private static final String CHECK_NOTICE = "checkNotice";
	private static final String CHECK_HOMEWORK = "checkHomework";
	private static final String CHECK_BlOG = "checkBlog";
	private static final String OPEN_CHAT = "openChat";
	private static final String OPEN_DYNAMIC = "openDynamic";

	private void init(){
		boolean checkNotice = preferences.getBoolean(CHECK_NOTICE, false);
		boolean checkHomework = preferences.getBoolean(CHECK_HOMEWORK, false);
		boolean checkBlog = preferences.getBoolean(CHECK_BlOG, false);
		boolean openChat = preferences.getBoolean(OPEN_CHAT, false);
		boolean openDynamic = preferences.getBoolean(OPEN_DYNAMIC, false);
		privilege = new Privilege(checkNotice, checkHomework, checkBlog, openChat, openDynamic);
	}

	public synchronized void updatePrivilege(Privilege privilege){
		this.privilege = privilege;
		// The instance itself is the Runnable; run reads the privilege field when it executes, so
		// it stores whatever is current at that moment.
		new Thread(this).start();
	}

	public boolean isCheckNotice() {
		return privilege.isCheckNotice();
	}

	public boolean isCheckHomework() {
		return privilege.isCheckHomework();
	}

	public boolean isCheckBlog() {
		return privilege.isCheckBlog();
	}

	public boolean isOpenChat() {
		return privilege.isOpenChat();
	}

	public boolean isOpenDynamic() {
		return privilege.isOpenDynamic();
	}

	@Override
	public void run() {
		// Locks on the class object rather than the instance lock held by updatePrivilege, so
		// writes from every PrivilegePref run one at a time.
		synchronized (PrivilegePref.class) {
			preferences.edit() 
			.putBoolean(CHECK_NOTICE, privilege.isCheckNotice())
			.putBoolean(CHECK_HOMEWORK, privilege.isCheckHomework())
			.putBoolean(CHECK_BlOG, privilege.isCheckBlog())
			.putBoolean(OPEN_DYNAMIC, privilege.isOpenDynamic())
			.putBoolean(OPEN_CHAT, privilege.isOpenChat())
			.commit();
		}
	}
}
