/*
 * Opens an edit screen for an existing homework, filled from the detail JSON, reusing
 * SendHWActivity2's form. On send, images whose path starts with "http" keep their existing photo
 * ids, and local paths are uploaded one at a time. The upload position goes out as callback data
 * and comes back in onParseSuccess to start the next upload. When the uploads end, L_ModHwRequest
 * sends the text, date and all collected photoIds. localImgList and photoIds are shared across
 * these calls.
 */
package com.almetor.babysafety_teacher.ui.send.homework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.HomeworkDet;
import com.almetor.babysafety_teacher.bean.ImgEntity;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.bean.Receiver;
import com.almetor.babysafety_teacher.bean.UploadImgResult;
import com.almetor.babysafety_teacher.request.HwUpImgReq;
import com.almetor.babysafety_teacher.request.L_ModHwRequest;
import com.almetor.babysafety_teacher.util.CusDateFormatter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@HandleTitleBar(showBackText = R.string.title_cacel, showRightText = R.string.text_send, showTitleText = R.string.title_mod_homework)
public class ModHWActivity extends SendHWActivity2 implements View.OnTouchListener {

	private static final String JSON = "json";

	/**
	 * Uses request code 0. HWDetActivity's onActivityResult checks only the result code.
	 */
	public static void _startActivityForResult(Activity activity, String json) {
		activity.startActivityForResult(new Intent(activity, ModHWActivity.class).putExtra(JSON, json), 0);

	}

	private List<ImgEntity> imgInfolist = new ArrayList<ImgEntity>();
	private List<String> localImgList = new ArrayList<String>();
	private String hwId = "";

	@SuppressWarnings("unchecked")
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		findViewById(R.id.right_text_id).setOnTouchListener(this);
		try {
			// A JSONException is only printed, leaving the form as SendHWActivity2 set it up.
			JSONObject obj = new JSONObject(getIntent().getStringExtra(JSON));
			HomeworkDet hwDet = new HomeworkDet(obj);
			titleText.setText(hwDet.getTitle());
			contentText.setText(hwDet.getContent());
			calendar.setTime(CusDateFormatter.getDate(hwDet.getCommittime()));
			timeView.setText(String.format("%tY-%<tm-%<td", calendar));
			// Loads the image URLs into imgList and the adapter. imgInfolist holds their ids for
			// the send step.
			adapter.notifyDataSetChanged(imgList = hwDet.getImgUrlList());
			imgInfolist = hwDet.getImgInfoList();
			hwId = hwDet.getId() + "";
			// The receiver list is rebuilt with only user names, each marked selected.
			selectList = new ArrayList<NoticeReceiver>();
			List<Receiver> receiverList = hwDet.getReciverList();
			for (Receiver rec : receiverList) {
				NoticeReceiver receiver = new NoticeReceiver();
				receiver.setUserName(rec.getUserName());
				receiver.setSelected(true);
				selectList.add(receiver);
			}
			rightText.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Sending happens on finger-up. Every event returns true.
		if (event.getAction() == MotionEvent.ACTION_UP) {

			String title = titleText.getText() == null ? "" : titleText.getText().toString();
			String content = contentText.getText() == null ? "" : contentText.getText().toString();
			// An empty title or content shows a toast and sends nothing.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				displayToast("标题或内容不能为空");
				return true;
			} else {
				List<String> netImgList = new ArrayList<String>();
				localImgList.clear();
				photoIds.clear();
				for (String path : imgList) {
					// The "http" prefix also matches https URLs, so those count as existing
					// images.
					if (path.startsWith("http")) {
						netImgList.add(path);
					} else {
						// localImgList is cleared on each tap, so each send lists every local
						// path once.
						localImgList.add(path);
					}
				}

				// Only existing images still in the list keep their ids. If URLs A (id 7) and B
				// (id 9) were loaded and B was removed, photoIds holds just 7.
				for (ImgEntity cni : imgInfolist) {
					if (netImgList.contains(cni.getImgUrl())) {
						photoIds.add(cni.getId());
					}
				}

				// Starts the upload chain at index 0. With no local images, the edit is sent at
				// once.
				if (!localImgList.isEmpty()) {
					new HwUpImgReq(this, 0, this, this, localImgList.get(0));
				} else {
					new L_ModHwRequest(hwId, title, content, timeView.getText().toString(), photoIds, this, this,
							this);
				}

			}
		}
		return true;
	}

	@Override
	public void onParseSuccess(Object response, int reqCode, Object callBackData) {
		switch (reqCode) {
		case HwUpImgReq.HASH_CODE:
			UploadImgResult result = (UploadImgResult) response;
			photoIds.add(result.getId());
			// Position is the index just uploaded. With three local images, indexes 0 and 1 each
			// start the next upload. At index 2, 2 is not less than 2, so the edit is sent with
			// the two kept ids plus the three new ones.
			int position = (Integer) callBackData;
			if (position < localImgList.size() - 1) {
				new HwUpImgReq(this, ++position, this, this, localImgList.get(position));
			} else {
				// Sends the title and content as they read now, not as they were when the send was
				// tapped.
				new L_ModHwRequest(hwId, titleText.getText().toString(), contentText.getText().toString(), timeView
						.getText().toString(), photoIds, this, this, this);
			}
			break;
		case L_ModHwRequest.HASH_CODE:
			displayToast("修改成功");
			// RESULT_OK makes HWDetActivity fetch the detail again.
			setResult(RESULT_OK);
			finish();
			break;
		}
	}
}
