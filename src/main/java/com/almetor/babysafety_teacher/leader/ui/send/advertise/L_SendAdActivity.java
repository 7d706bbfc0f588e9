/*
 * Composes and sends an advertisement. The text is built once in initView from the signed-in
 * user's details. Tapping the receiver label attaches an L_AdRecvFragment. That fragment can reach
 * the live receivers list through getReceivers, and OnLoadListener redraws the recipient summary
 * and count from it. Tapping send refuses an empty list, and otherwise builds an L_SendAdReq. A
 * successful parse shows a toast, returns RESULT_OK and closes the activity.
 */
package com.almetor.babysafety_teacher.leader.ui.send.advertise;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.action.OnRvListener;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.request.L_SendAdReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.base.BaseRequest;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showBackText = R.string.title_cacel, showTitleText = R.string.title_send_ad_id, showRightText = R.string.text_send)
public class L_SendAdActivity extends BaseNetworkActivity implements View.OnClickListener,
		OnParseObserver<Void>, BaseRequest.LoadObserver, OnRvListener, OnFmLoadListener {

	public static final String TAG = L_SendAdActivity.class.getSimpleName();
	
	private String content;
	
	private TextView leftText;
	private TextView rightText;
	
	private L_ReceiverFragment fragment;
	
	/**
	 * Shared by reference with whoever calls getReceivers, so edits made elsewhere are what gets
	 * sent and summarised.
	 */
	private ArrayList<NewReceiver> receivers = new ArrayList<NewReceiver>();
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		
		setContentView(R.layout.send_ad_activity);
		
		leftText = (TextView) findViewById(R.id.left_text_view_id);
		leftText.setText(R.string.text_receiver);
		
		rightText = (TextView) findViewById(R.id.right_text_view_id);
		rightText.setOnClickListener(this);
		
		findViewById(R.id.right_text_id).setOnClickListener(this);
		
		// The class name plus a comma is inserted only for teacher accounts, and an empty string
		// otherwise. The relation is wrapped in parentheses only when non-empty, so a user name
		// "N" with relation "R" yields "N(R)", and with no relation just "N".
		content = getString(R.string.text_ad_content,
				getUser_2().getSchoolName(),
				getApp().getAccount().isTeacher() ? String.format("%s,", getUser_2().getClassName()) : "",
				String.format("%1$s%2$s", getUser_2().getUserName(), TextUtils.isEmpty(getUser_2().getRelation()) ? "" : String.format("(%s)", getUser_2().getRelation())));
		
		((TextView) findViewById(R.id.send_ad_text_context)).setText(content);
	}
	
	@Override
	public void onClick(View v) {
		FragmentTransaction transaction;
		switch (v.getId()) {
		case R.id.right_text_view_id:
			InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the receiver page covers the screen.
			inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

			transaction = getSupportFragmentManager().beginTransaction().setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The fragment is added once under TAG and re-attached if detached later. If it is
			// already attached, the committed transaction changes nothing.
			if (fragment == null) {
				transaction.add(R.id.common_container_layout_id, fragment = new L_AdRecvFragment(), TAG);
			} else if (fragment.isDetached()) {
				transaction.attach(fragment);
			}
			transaction.commit();
			break;
		case R.id.right_text_id:
			// The null test is defensive, since the field is initialised and never reassigned
			// here.
			if (receivers == null || receivers.isEmpty()) {
				displayToast("请选择接收人");
				return;
			}
			// The activity fills each of the three callback roles. No reference to the request is
			// kept.
			new L_SendAdReq(content, receivers, this, this, this);
			break;
		}
	}

	@Override
	public void onParseSuccess(Void t) {
		displayToast("发送成功", 1000);
		// RESULT_OK lets the opening list activity see that something was sent.
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void OnLoadListener(Fragment fragment) {
		int size = 0;
		StringBuilder builder = new StringBuilder("收件人：");
        for (NewReceiver receiver : receivers) {
            builder.append(receiver.getName()).append(String.format("(%s)", receiver.getRelateName())).append("、");
            size++;
        }
        // Each entry ends with a separator, and only the last one is dropped. For two receivers
        // A(X) and B(Y), the text becomes the prefix plus "A(X)、B(Y)" and the count reads 2. With
        // no receivers, the guard keeps the prefix's own final character from being deleted.
        if (size > 0) {
        	builder.deleteCharAt(builder.length() - 1);
        }
        leftText.setText(builder);
        rightText.setText(String.format("添加(%d)", size));
	}

	@Override
	public List<NewReceiver> getReceivers() {
		return receivers;
	}
}
