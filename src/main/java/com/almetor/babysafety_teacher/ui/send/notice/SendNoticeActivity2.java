/*
 * Composes and sends a notice with a title, body, up to three images and chosen teacher and parent
 * receivers. Images come into imgList through onActivityResult, from the camera, a folder picker
 * or an image viewer. Receivers come back from ReceiverActivity and are split into teacher and
 * parent id lists. Sending uploads the images one at a time, chaining each upload from the
 * previous success through the index in callBackData and collecting the returned ids in photoIds.
 * It then posts the notice with those ids, and a failure clears the collected ids.
 */
package com.almetor.babysafety_teacher.ui.send.notice;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.bean.NtUpImgResult;
import com.almetor.babysafety_teacher.request.SendNtReq;
import com.almetor.babysafety_teacher.request.UpNtImgReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.send.ReceiverActivity;
import com.almetor.babysafety_teacher.ui.widget.LocalHorImgViewer2;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow2;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showBackText = R.string.title_cacel, showRightText = R.string.text_send, showTitleText = R.string.title_send_notice)
public class SendNoticeActivity2 extends BaseNetworkActivity implements
		View.OnClickListener, OnParseObserver2<Object>, OnFailSessionObserver {
	public static final String TAG = SendNoticeActivity2.class.getSimpleName();
	protected TextView rightText;
	protected EditText titleText;
	protected EditText contentText;
	protected LocalHorImgViewer2 imageLayout;
	protected ImageLoader loader;
	protected ArrayList<String> imgList = new ArrayList<>();
	protected DisplayImageOptions options;
	/**
	 * Holds the list returned by ReceiverActivity, selected entries or not; null until the first
	 * return, which onResume and the send check rely on.
	 */
	protected ArrayList<NoticeReceiver> selectList;
	private TextView leftText;
	private UpImgWindow2 window;
	/**
	 * Target file for the camera intent; kept in instance state so request code 100 can still find
	 * it if the activity is recreated while the camera app is open.
	 */
	private String camPhotoPath;
	/**
	 * Parent uids, with teacher ids in the next list; both are rebuilt from selectList each time
	 * the receiver screen returns.
	 */
	private ArrayList<String> selRecvUids = new ArrayList<>();
	private ArrayList<String> selRecvTids = new ArrayList<>();
	/**
	 * Server ids of images uploaded in the current send attempt, in upload order.
	 */
	protected List<String> photoIds = new ArrayList<>();
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.base_send_layout2);
		findViewById(R.id.image_add_icon_id9).setOnClickListener(this);
		findViewById(R.id.image_add_icon_id9).setVisibility(View.VISIBLE);
		
		findViewById(R.id.right_text_id).setOnClickListener(this);

		titleText = (EditText) findViewById(R.id.send_content_edt_title);
		contentText = (EditText) findViewById(R.id.send_content_edt_content);
		
		leftText = (TextView) findViewById(R.id.left_text_view_id);
		leftText.setText(R.string.text_receiver);
		
		rightText = (TextView) findViewById(R.id.right_text_view_id);
		imageLayout = (LocalHorImgViewer2) findViewById(R.id.horizontal_image_viewer);
		// Three matches the limit that the add button and the picker call also enforce.
		imageLayout.setMaxCount(3);
		rightText.setOnClickListener(this);
		loader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.cloneFrom(getApp().getDefLoaderOp())
				.showImageOnLoading(0)
				.cacheInMemory(false).cacheOnDisk(true)
				.displayer(new SimpleBitmapDisplayer())
				.decodingOptions(Graphic.getByOptions()).build();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Builds the receiver label from selected entries only: each name, a teacher marker when
		// it applies, and a separator. The trailing separator is removed when at least one name
		// was added, so selected A and B give the prefix, A, separator, B, and the button reads 2.
		if (selectList != null) {
			StringBuilder builder = new StringBuilder("收件人：");
			int count = 0;
			for (NoticeReceiver r : selectList) {
				if (r.isSelected()) {
					builder.append(r.getUserName())
							.append(r.isTeacher() ? "(教师)" : "").append("、");
					count++;
				}
			}
			if (count > 0) {
				builder.deleteCharAt(builder.length() - 1);
			}
			leftText.setText(builder);
			rightText.setText(String.format("添加(%d)", count));
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (imgList != null) {
			imgList.clear();
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("cam_photo_path", camPhotoPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		camPhotoPath = savedInstanceState.getString("cam_photo_path");
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		switch (requestCode) {
		// Camera result: the photo is added only if the file exists at camPhotoPath; otherwise a
		// toast reports the failure.
		case 100:
			if (resultCode == RESULT_OK) {
				File file = new File(camPhotoPath);
				if (file.exists()) {
					if (imgList != null) {
						imgList.add(camPhotoPath);
					}
					imageLayout.update(imgList, loader, options);
				} else {
					displayToast(getString(R.string.fail_to_get_image_src));
				}
			}
			break;
		// The image viewer result replaces the whole list with the returned paths, so images
		// removed there disappear here too.
		case 199:
			imgList.clear();
			imgList.addAll(intent.getStringArrayListExtra("view_image_tag"));
			imageLayout.update(imgList, loader, options);
			break;
		// The picker was given the current list and returns the full selection, so its result
		// replaces imgList rather than adding to it.
		case 101:
			if (resultCode == RESULT_OK) {
				imgList.clear();
				imgList.addAll(intent
						.getStringArrayListExtra("image_fetch_tag"));
				imageLayout.update(imgList, loader, options);
			}
			break;
		case 102:
			if (intent != null) {
				selectList = intent
						.getParcelableArrayListExtra("receiver_callback_tag_teacher");
				selRecvUids.clear();
				selRecvTids.clear();
				if (selectList != null) {
					// Teachers go to selRecvTids and parents to selRecvUids, both as string ids;
					// an entry that is neither goes to no list.
					for (NoticeReceiver receiver : selectList) {
						if(receiver.isTeacher()){
							selRecvTids.add(String.valueOf(receiver.getUid()));
						}else if(receiver.isParent()){
							selRecvUids.add(String.valueOf(receiver.getUid()));
						}
					}
				}
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_add_icon_id9:
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(v.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
			// The count is checked before the chooser opens, so no fourth image can be started
			// from here.
			if (imgList.size() >= 3) {
				displayToast("最多只能选3张图片");
			} else {
				if (window == null) {
					window = new UpImgWindow2(this, this);
				}
				window.showAtTop(this);
			}

			break;
		case R.id.text_view_up_id:
			File file = new File(Constant.SD_IMG_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The file name is built from the cache directory, a fixed prefix and
			// DateUtil.nowDate(), with the directory created first so the camera has somewhere to
			// write.
			camPhotoPath = Constant.SD_IMG_CACHE.concat("up_load_image_")
					.concat(DateUtil.nowDate()).concat(".jpg");
			startActivityForResult(new Intent(
					MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
					MediaStore.EXTRA_OUTPUT,
					Uri.fromFile(new File(camPhotoPath))),
					100);
			window.dismiss();
			break;
		case R.id.text_view_mid_id:
			//照片选择
			PhotoFoldersActivity.startActivity_(this, imgList, 3);
			window.dismiss();
			break;
		case R.id.right_text_view_id:
			if (selectList == null) {
				ReceiverActivity.startActivity_(this, 1);
			} else {
				ReceiverActivity.startActivity_(this, selectList);
			}
			break;
		case R.id.right_text_id:
			// Null text becomes an empty string, so both null and empty fields fail the check
			// below.
			String title = titleText.getText() == null?"":titleText.getText().toString();
			String content = contentText.getText() == null?"":contentText.getText().toString();
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				displayToast("标题或内容不能为空");
			} else if (selectList == null || selectList.isEmpty()) {
				displayToast("接收人不能为空");
			} else {
				// With images, only the first upload starts here, with index 0; the remaining
				// uploads and the final send are chained from onParseSuccess.
				if (!imgList.isEmpty() ) {
					new UpNtImgReq(
							this,
							0,
							this,
							this, imgList.get(0));
				} else {
					new SendNtReq(this, this, this, title, content, selRecvTids, selRecvUids, photoIds);
				}
			}
			break;
		}
	}

	@Override
	public void onParseSuccess(Object o, int id, Object callBackData) {
		switch(id){
		case SendNtReq.HASH_CODE:
			displayToast("发送成功", 1000);
			setResult(RESULT_OK);
			finish();
			break;
		case UpNtImgReq.HASH_CODE:
			NtUpImgResult result = (NtUpImgResult) o;
			// callBackData carries the index of the image just uploaded. With three images,
			// indexes 0 and 1 each start the next upload, and index 2, equal to size minus 1,
			// sends the notice with three ids. Title and content are read again at that point.
			photoIds.add(result.getId());
			int i = (int) callBackData;
			if (i < imgList.size() - 1) {
				new UpNtImgReq(this, ++i,
						this, this, imgList.get(i));
			} else {
				new SendNtReq(this, this, this, titleText.getText() == null?"":titleText.getText().toString(),
				contentText.getText() == null?"":contentText.getText().toString(), selRecvTids
				, selRecvUids, photoIds);
			}
			break;
		}
	}

	/**
	 * 请求失败时清空已上传的图片id
	 */
	@Override
	public void onFailSession(String errorInfo, int failCode, int requestId,
			Object callBackData) {
		super.onFailSession(errorInfo, failCode, requestId, callBackData);
		// A new send uploads again from index 0, so clearing here keeps ids from a failed attempt
		// out of the next attempt's list.
		photoIds.clear();
	}
	
}
