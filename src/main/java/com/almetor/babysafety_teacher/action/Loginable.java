/*
 * Reports whether a model is in the logged-in state.
 */
package com.almetor.babysafety_teacher.action;

public interface Loginable {

	/**已登录状态*/
	boolean isLogin();

}
