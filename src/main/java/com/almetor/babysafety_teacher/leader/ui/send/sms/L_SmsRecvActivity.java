/*
 * Leader-side SMS receiver screen with no changes to SmsRecvActivity.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import com.almetor.babysafety_teacher.ui.send.sms.SmsRecvActivity;

public class L_SmsRecvActivity extends SmsRecvActivity {

}
