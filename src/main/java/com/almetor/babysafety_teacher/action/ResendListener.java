/*
 * Callback asked to send the given ChatMsg again.
 */
package com.almetor.babysafety_teacher.action;

import com.almetor.babysafety_teacher.bean.ChatMsg;

public interface ResendListener {
	
	void resend(ChatMsg msg);

}
