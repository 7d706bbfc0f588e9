/*
 * Leader version of the homework detail page that adds reviewing and deleting. The title bar's
 * right button opens a review window for status 1 or a delete window for status 2 or 3. Their
 * buttons come back to onClick, which sends the matching request. onParseSuccess2 then broadcasts
 * list refreshes and sets RESULT_OK.
 */
package com.almetor.babysafety_teacher.leader.ui.send.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.request.L_ChkHwRequest;
import com.almetor.babysafety_teacher.request.L_DelHwRequest;
import com.almetor.babysafety_teacher.ui.send.homework.HWDetActivity;
import com.almetor.babysafety_teacher.ui.window.CheckWindow;
import com.almetor.babysafety_teacher.ui.window.DelDetWindow;

@SuppressWarnings("deprecation")
public class L_HWDetActivity extends HWDetActivity {

	private CheckWindow checkWindow;
	private DelDetWindow delDetWindow;
	private L_ChkHwRequest chkHwRequest;
	private int chkStatus;
	private L_DelHwRequest delHwRequest;

	/**
	 * 启动页面（context）
	 * 
	 * @param context上下文
	 * @param hwId作业id
	 */
	@SuppressWarnings("unused")
	public static void startActivity_(Context context, int hwId) {
		context.startActivity(new Intent(context, L_HWDetActivity.class).putExtra(TAG, hwId));
	}

	/**
	 * 启动页面（activity）
	 * 
	 * @param context上下文
	 * @param hwId作业id
	 * @param req回调请求码
	 */
	public static void startActivity_(Activity context, int hwId, int req) {
		context.startActivityForResult(new Intent(context, L_HWDetActivity.class).putExtra(TAG, hwId), req);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pass_id:
			checkStatus(3);
			break;
		case R.id.no_pass_id:
			checkStatus(2);
			break;
		case R.id.right_text_id:
			// A null hw maps to 0, so no window opens before the detail has loaded.
			switch (hw == null ? 0 : hw.getStatus()) {
			case 1:
				if (checkWindow == null) {
					checkWindow = new CheckWindow(this, this);
				}
				checkWindow.showAtTop(this);
				break;
			case 2:
			case 3:
				if (delDetWindow == null) {
					delDetWindow = new DelDetWindow(this, this);
				}
				// The delete window's title is shown only for status 3.
				delDetWindow.setTitleVisible(hw.getStatus() == 3);
				delDetWindow.showAtTop(this);
				break;
			default:
				break;
			}
			break;

		case R.id.common_delete_id:
		case R.id.common_confirm_window_yes:
			// The first delete click only builds the request; later clicks resend the same one.
			if (delHwRequest == null) {
				delHwRequest = new L_DelHwRequest(hw.getId()+"", this, this);
			} else {
				delHwRequest.startRequest();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onParseSuccess2(Object result, int requestCode, Object params) {
		switch (requestCode) {
		case L_DelHwRequest.HASH_CODE:
			updateData();
			setResult(RESULT_OK);
			finish();
			break;
		// A review keeps the page open and reruns the inherited detail request so the new status
		// shows.
		case L_ChkHwRequest.HASH_CODE:
			request.startRequest();
			updateData();
			setResult(RESULT_OK);
			break;
		default:
			break;
		}
	}

	@Override
	public void manageTopStatus() {
		// Only status 1, which the list filters treat as not yet reviewed, gets the check label;
		// every other status offers delete.
		rightText.setText(hw.getStatus() == 1 ? getResources().getString(R.string.check) :
			getResources().getString(R.string.del));
	}

	private void checkStatus(int status) {
		// A request is reused only for the same status; switching between pass (3) and fail (2)
		// builds a new one.
		if (chkHwRequest == null || chkStatus != status) {
			chkStatus = status;
			chkHwRequest = new L_ChkHwRequest(hw.getId()+"", status, this, this);
		} else {
			chkHwRequest.startRequest();
		}
		checkWindow.dismiss();
	}
	
	
	private void updateData() {
		// Class id 0 is also refreshed because L_HWFragment rewrites its all-class codes to 0.
		L_HWFragment.updateHWList(this, hw.getClassid());
		L_HWFragment.updateHWList(this, 0);
	}

}
