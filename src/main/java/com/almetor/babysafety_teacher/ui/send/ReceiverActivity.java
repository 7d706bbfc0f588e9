package com.almetor.babysafety_teacher.ui.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.DataSetChangeObserver;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.adapter.NotiRecvAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.request.NotiHWReceiverReq;
import com.almetor.babysafety_teacher.ui.widget.ClearEditText;
import com.almetor.babysafety_teacher.ui.widget.SideBar;
import com.almetor.babysafety_teacher.ui.window.ReceiverWindow;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showBackBtn = true,showTitleText = R.string.text_add_receiver)
public class ReceiverActivity extends BaseFragmentActivity implements
		TextWatcher, SideBar.OnTouchingLetterChangedListener, View.OnClickListener,
		DataSetChangeObserver<Integer>, ReceiverWindow.ConfirmListener {

	public static final String TAG = "request_api";

	private PullToRefreshListView listView;
	private NotiRecvAdapter adapter;
	private ClearEditText searchEdt;
	private TextView confirmText;

	private List<NoticeReceiver> selectList;

	private ReceiverWindow window;

	public static final int DEFAULT_CODE = 0;
	public static final int NOTI_HW_CODE = 1;

	public static void startActivity_(Activity activity) {
		startActivity_(activity, DEFAULT_CODE);
	}

	public static void startActivity_(Activity activity, int type) {
		activity.startActivityForResult(
				new Intent(activity, ReceiverActivity.class).putExtra(TAG,
						type), 102);
	}

	public static void startActivity_(Activity activity,
			ArrayList<NoticeReceiver> selectList) {
		activity.startActivityForResult(
				new Intent(activity, ReceiverActivity.class)
						.putParcelableArrayListExtra("receiver_callback_tag_teacher",
								selectList), 102);
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.add_receiver_layout);

		SideBar sideBar = (SideBar) findViewById(R.id.sidebar);
		TextView dialog = (TextView) findViewById(R.id.dialog);
		searchEdt = (ClearEditText) findViewById(R.id.filter_edit);
		listView = (PullToRefreshListView) findViewById(R.id.receiver_list_view_id);

		selectList = getIntent().getParcelableArrayListExtra(
				"receiver_callback_tag_teacher");

		if (selectList == null) {
			adapter = new NotiRecvAdapter(this, new NotiHWReceiverReq(), listView, this);
		} else {
			adapter = new NotiRecvAdapter(this, selectList, listView, this);
		}

		searchEdt.addTextChangedListener(this);
		sideBar.setTextView(dialog);
		sideBar.setOnTouchingLetterChangedListener(this);
		confirmText = (TextView) findViewById(R.id.image_right_text_view_id);
		confirmText.setOnClickListener(this);

		findViewById(R.id.image_left_text_view_id).setOnClickListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		adapter.searchForKey(s.toString());
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void onTouchingLetterChanged(String s) {
		int position = adapter.getPositionForSection(s.charAt(0));
		if (position != -1) {
			listView.getRefreshableView().setSelection(position + 1);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left_text_view_id:
			v.setSelected(!v.isSelected());
			adapter.checkInstalledAll(v.isSelected());

			if (v.isSelected()) {
				if (window == null)
					window = new ReceiverWindow(this, adapter.getDataList(),
							this);
				window.showAtTop(this);
			}
			break;
		case R.id.image_right_text_view_id:
			setResult(
					RESULT_OK,
					new Intent().putParcelableArrayListExtra(
							"receiver_callback_tag_teacher",
							adapter.getSelectedList()));
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void notify(Integer integer) {
		if (integer != null) {
			confirmText.setText(String.format("确认(%d)", integer));
		}
	}

	@Override
	public void confirmInWindow() {
		setResult(RESULT_OK, new Intent().putParcelableArrayListExtra(
				"receiver_callback_tag_teacher", adapter.getSelectedList()));
		finish();
	}

}
