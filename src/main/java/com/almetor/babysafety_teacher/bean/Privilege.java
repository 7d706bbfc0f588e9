/*
 * Holds five permission flags, set directly or read from a configuration JSON object, and compares
 * instances by those flags.
 */
package com.almetor.babysafety_teacher.bean;

import org.json.JSONObject;

public class Privilege {

	private boolean checkNotice;
	private boolean checkHomework;
	private boolean checkBlog;
	private boolean openChat;
	private boolean openDynamic;

	public Privilege(boolean checkNotice, boolean checkHomework,
			boolean checkBlog, boolean openChat, boolean openDynamic) {
		super();
		this.checkNotice = checkNotice;
		this.checkHomework = checkHomework;
		this.checkBlog = checkBlog;
		this.openChat = openChat;
		this.openDynamic = openDynamic;
	}
	
	/**
	 * The conf_notice, conf_work and conf_dynamic codes are inverted, so 0 or an absent key makes
	 * the flag true. The two open flags are true for any non-zero value. An empty object therefore
	 * turns all checks on and both opens off, and {"conf_work":1,"conf_open_msg":1} turns
	 * checkHomework off and openChat on.
	 */
	public Privilege(JSONObject obj) {
		checkNotice = obj.optInt("conf_notice", 0)==0;
		checkHomework  = obj.optInt("conf_work", 0)==0;
		checkBlog = obj.optInt("conf_dynamic", 0)==0;
		openChat = obj.optInt("conf_open_msg", 0)!=0;
		openDynamic = obj.optInt("conf_open_dynamic", 0)!=0;
	}

	public boolean isCheckNotice() {
		return checkNotice;
	}

	public void setCheckNotice(boolean checkNotice) {
		this.checkNotice = checkNotice;
	}

	public boolean isCheckHomework() {
		return checkHomework;
	}

	public void setCheckHomework(boolean checkHomework) {
		this.checkHomework = checkHomework;
	}

	public boolean isCheckBlog() {
		return checkBlog;
	}

	public void setCheckBlog(boolean checkBlog) {
		this.checkBlog = checkBlog;
	}

	public boolean isOpenChat() {
		return openChat;
	}

	public void setOpenChat(boolean openChat) {
		this.openChat = openChat;
	}

	public boolean isOpenDynamic() {
		return openDynamic;
	}

	public void setOpenDynamic(boolean openDynamic) {
		this.openDynamic = openDynamic;
	}

	/**
	 * Two instances are equal when all five flags match; anything that is not a Privilege,
	 * including null, is unequal.
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof Privilege) {
			Privilege pri = (Privilege)o;
			return (pri.checkBlog==checkBlog) &&
					(pri.checkHomework==checkHomework) &&
					(pri.checkNotice==checkNotice) &&
					(pri.openChat==openChat) &&
					(pri.openDynamic==openDynamic);
		}
		return false;
	}
	
}
