/*
 * Shows one notice to a leader and lets them mark it as passed or not passed, or delete it.
 * onClick either opens a popup window or sends a check or delete request. The matching success
 * branch in onParseSuccess2 sets RESULT_OK for the caller and broadcasts list refreshes for the
 * notice's class and for the all-classes lists. After a check the notice is fetched again; after a
 * delete the screen closes.
 */
package com.almetor.babysafety_teacher.leader.ui.send.notice;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.request.L_ChkNtRequest;
import com.almetor.babysafety_teacher.request.L_DelNtRequest;
import com.almetor.babysafety_teacher.ui.send.notice.NoticeDetActivity;
import com.almetor.babysafety_teacher.ui.window.CheckWindow;
import com.almetor.babysafety_teacher.ui.window.DelDetWindow;

/**
 * Notice detail for the leader: check or delete a notice.
 */
public class L_NoticeDetActivity extends NoticeDetActivity{
	/**
	 * Opens the detail for the notice id, passed as an int extra under TAG.
	 */
	public static void startActivity_(Context context, int id) {
		context.startActivity(new Intent(context, L_NoticeDetActivity.class).putExtra(TAG, id));
	}

	/**
	 * Same as above, but the caller gets RESULT_OK once a check or delete succeeds.
	 */
	public static void startActivity_(Activity context, int id, int requestCode) {
		context.startActivityForResult(new Intent(context, L_NoticeDetActivity.class)
				.putExtra(TAG, id), requestCode);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// The delete button and the confirm window's yes button share this branch. The first
			// click builds the request object, and later clicks reuse it by calling startRequest.
			case R.id.common_delete_id:
			case R.id.common_confirm_window_yes:
				if (delNtRequest == null) {
					delNtRequest = new L_DelNtRequest(noticeDetail.getId(), this, this);
				} else {
					delNtRequest.startRequest();
				}
				break;
			case R.id.pass_id:
				checkStatus(3);
				break;
			case R.id.no_pass_id:
				checkStatus(2);
				break;
			case R.id.right_text_id:
				// The right title button depends on status: 1 opens the check window, while 2 and
				// 3 open the delete window. A null notice counts as 0 and does nothing.
				switch (noticeDetail == null ? 0 : noticeDetail.getStatus()) {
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
						// The delete window shows its title only for status 3.
						delDetWindow.setTitleVisible(noticeDetail.getStatus() == 3);
						delDetWindow.showAtTop(this);
						break;
					default:
						break;
				}
				break;
			case R.id.notice_detail_preview:
				// The selected state switches between the full text (up to 9999 lines) and a
				// 5-line preview, and the button label follows it.
				v.setSelected(!v.isSelected());
				content.setMaxLines(v.isSelected() ? 9999 : 5);
				previewBtn.setText(getString(v.isSelected() ? R.string.text_shrink_full_text : R.string
						.text_expand_full_text));
				break;
			default:
				break;
		}
	}

	private CheckWindow checkWindow;
	private DelDetWindow delDetWindow;
	private L_ChkNtRequest chkNtRequest;
	private int chkNtStatus;
	private L_DelNtRequest delNtRequest;//del request

	@Override
    public void onParseSuccess2(Object result, int id, Object callBackData) {
	   switch (id){
		   case L_ChkNtRequest.HASH_CODE:
			   // The notice is fetched again so its new status shows, and the class and
			   // all-classes lists are told to refresh.
			   noticeRequest.startRequest();
			   setResult(RESULT_OK);
			   updateData();
			   break;
		   case L_DelNtRequest.HASH_CODE:
			   updateData();
			   setResult(RESULT_OK);
			   finish();
			   break;
		   default:
			   break;
	   }
    }

	@Override
	public void manageTopStatus() {
		// Only status 1 gets the check label; every other status gets the delete label, which
		// matches the windows opened in onClick.
		rightText.setText(noticeDetail.getStatus() == 1 ? getResources().getString(R.string
				.check) : getResources().getString(R.string.del));
	}

	private void checkStatus(int status){
		// The status is fixed when the request is built, so a new request is made when none exists
		// or the status differs from the last one. Repeating the same status reuses the old
		// object.
		if (chkNtRequest == null || chkNtStatus != status) {
			chkNtStatus = status;
			chkNtRequest = new L_ChkNtRequest(noticeDetail.getId(), status, this, this);
		} else {
			chkNtRequest.startRequest();
		}
		checkWindow.dismiss();
	}

	private void updateData(){
		// Refreshes the list for the notice's own class and, through id 0, the all-classes lists.
		L_NoticeFragment.updateNoticeList(this, noticeDetail.getClassId());
		L_NoticeFragment.updateNoticeList(this, 0);
	}

}
