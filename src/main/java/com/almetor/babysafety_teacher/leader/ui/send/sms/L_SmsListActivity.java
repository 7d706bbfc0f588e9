/*
 * SMS list screen whose click handler opens L_SendSmsActivity for a result.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.content.Intent;
import android.view.View;

import com.almetor.babysafety_teacher.ui.send.sms.SmsListActivity;

public class L_SmsListActivity extends SmsListActivity {
	
	@Override
	public void onClick(View v) {
		// Any clicked view leads here; request code 1.
		startActivityForResult(new Intent(this, L_SendSmsActivity.class), 1);
	}
}
