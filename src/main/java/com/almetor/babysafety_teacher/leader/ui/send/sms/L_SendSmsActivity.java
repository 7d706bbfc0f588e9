/*
 * Composes and sends an SMS from the leader side. initView builds the text box, the sender line
 * and the receiver bar. Tapping the receiver count opens L_SmsRecvFragment, and the activity
 * exposes its receiver list through getReceivers. When that fragment is detached, OnLoadListener
 * rebuilds the receiver label and both id lists from that list. The send button checks the text
 * and the receivers, then issues SendSmsRequest with the id lists, and onParseSuccess closes the
 * screen with RESULT_OK.
 */
package com.almetor.babysafety_teacher.leader.ui.send.sms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.action.OnRvListener;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.request.SendSmsRequest;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.task.EditHintListener;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

@HandleTitleBar(showBackText = R.string.title_cacel, showTitleText = R.string.title_sms_string_id, showRightText = R.string.text_send )
public class L_SendSmsActivity extends BaseNetworkActivity implements
		OnClickListener, OnParseObserver<Void>, OnFailSessionObserver, OnRvListener, OnFmLoadListener {
	/**
	 * Fragment tag for the receiver picker; OnLoadListener only reacts to a detached fragment that
	 * carries this tag.
	 */
	public static final String TAG = "send_sms_activity";

	private EditText editText;
	private TextView leftText, rightText;
	private L_ReceiverFragment fragment;
	
	/**
	 * Chosen receivers, handed out by reference through getReceivers; the send check only looks at
	 * its size.
	 */
	private ArrayList<NewReceiver> receivers = new ArrayList<NewReceiver>();
	/**
	 * Child ids of parent receivers, rebuilt in OnLoadListener and passed first to SendSmsRequest.
	 */
	private ArrayList<String> selRecvUids = new ArrayList<String>();
	/**
	 * User ids of teacher and president receivers, rebuilt together with selRecvUids.
	 */
	private ArrayList<String> selRecvTids = new ArrayList<String>();
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.send_sms_layout);
		editText = (EditText) findViewById(R.id.send_sms_edt_text_id);
		User user = getApp().getUser_2();		
		
		// Send button listener; the sender line set next reads school, class, then name and
		// relation with no separator between the last two.
		findViewById(R.id.right_text_id).setOnClickListener(this);
		((TextView) findViewById(R.id.sender_info_text_id)).setText(String.format("%1$s, %2$s, %3$s%4$s", user.getSchoolName(), user.getClassName(), user.getUserName(), user.getRelation()));
		leftText = (TextView) findViewById(R.id.left_text_view_id);
		leftText.setText(R.string.text_receiver);
		rightText = (TextView) findViewById(R.id.right_text_view_id);
		
		leftText.setOnClickListener(this);
		rightText.setOnClickListener(this);
		// Built with the text box and the sms_word_number_hint view; the instance is not stored.
		new EditHintListener(editText, (TextView)findViewById(R.id.sms_word_number_hint));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_view_id:
			// Hides the keyboard before the picker is shown.
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The first tap creates the picker and adds it under TAG; later taps reattach it only
			// if it is detached, otherwise the commit carries no change.
			if (fragment == null) {
				ft.add(R.id.common_container_layout_id, fragment = new L_SmsRecvFragment(), TAG);
			} else if (fragment.isDetached()){
				ft.attach(fragment);
			}
			ft.commit();
			break;
		case R.id.right_text_id:
			// Checks run in order: empty text, more than 300 characters, then no receivers; each
			// failure shows a toast and stops the send.
			String send_msg = editText.getText() == null ? "" : editText.getText().toString();
			if (TextUtils.isEmpty(send_msg)) {
				displayToast(getString(R.string.text_send_msg_not_empty));
				return;
			} else if (send_msg.length() > 300) {
				displayToast(getString(R.string.text_send_msg_too_long));
				return;
			}
			// Only receivers is checked here; the id lists sent below are the ones last rebuilt by
			// OnLoadListener.
			if (receivers == null ||  receivers.size() <= 0) {
				displayToast("接收人不能为空");
				return;
			}
			// This activity acts as all three listeners, so a parsed success arrives at
			// onParseSuccess.
			new SendSmsRequest(selRecvUids, selRecvTids, send_msg, this, this, this);
			break;
		}
	}

	@Override
	public void onParseSuccess(Void t) {
		displayToast("发送成功");
		// RESULT_OK goes back to the caller, such as L_SmsListActivity, which starts this screen
		// with request code 1.
		setResult(Activity.RESULT_OK);
		finish();
	}

	@Override
	public List<NewReceiver> getReceivers() {
		return receivers;
	}
	
	@Override
	public void OnLoadListener(Fragment fm) {
		if (fm.isDetached() && L_SendSmsActivity.TAG.equals(fm.getTag())) {
			if (receivers == null)
				return; 
			StringBuilder sb = new StringBuilder("收件人：");
			int selectedCount = 0;
			// Both id lists are cleared and refilled so they match receivers; a receiver that is
			// neither teacher, president nor parent still counts and shows in the label but adds
			// no id.
			selRecvTids.clear();
			selRecvUids.clear();
			NewReceiver recv = null;
			for (Iterator<NewReceiver> iter = receivers.iterator(); iter.hasNext();) {
				recv = iter.next();
				sb.append(recv.getName()).append("(").append(recv.getRelateName()).append(")")
					.append("、");
				selectedCount++;
				if (recv.isTeacher() || recv.isPresident()) {
					selRecvTids.add(String.valueOf(recv.getUserId()));
				} else if (recv.isParent()) {
					selRecvUids.add(String.valueOf(recv.getChildId()));
				}
			}
			// Drops the trailing separator; e.g. receivers A (mother) and B (teacher) give the
			// prefix then A(mother)、B(teacher), and the button reads 添加(2).
			if (receivers.size() > 0) {
				sb.deleteCharAt(sb.length()-1);
			}
			leftText.setText(sb);
			rightText.setText(String.format("添加(%d)", selectedCount));
		}
	}
}
