/*
 * Form for writing and sending new homework with a title, content, finish date, up to nine images
 * and one or more receiver classes. Pressing send checks the text and receivers, then uploads the
 * images one at a time with HwUpImgReq. Each next upload is chained from onParseSuccess and the
 * returned ids are collected in photoIds, after which L_SendHwReq posts the homework. Receivers
 * are chosen in an attached L_SdHwRecvFragment, which reaches the classes list through getClasses;
 * when it is detached, OnLoadListener rewrites the receiver label. On success the affected lists
 * are refreshed by broadcast, RESULT_OK is set and the activity closes.
 */
package com.almetor.babysafety_teacher.leader.ui.send.homework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.OnClasListener;
import com.almetor.babysafety_teacher.action.OnFmLoadListener;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.ImageListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.ClassInfo;
import com.almetor.babysafety_teacher.bean.UploadImgResult;
import com.almetor.babysafety_teacher.leader.ui.send.L_ReceiverFragment;
import com.almetor.babysafety_teacher.request.HwUpImgReq;
import com.almetor.babysafety_teacher.request.L_SendHwReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.window.TimeSelector;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow2;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@HandleTitleBar(showBackText = R.string.title_cacel, showTitleText = R.string.title_homework_string_id,
		showRightText = R.string.text_send)
public class L_SendHWActivity extends BaseNetworkActivity implements View.OnClickListener, TimeSelector.CallbackTimer,
		OnParseObserver2<Object>, OnFailSessionObserver, AdapterView.OnItemClickListener, OnFmLoadListener, OnClasListener {

	/**
	 * Tag for the receiver fragment; OnLoadListener checks it to recognise that fragment.
	 */
	public static final String TAG = L_SendHWActivity.class.getSimpleName();

	protected EditText titleText;
	protected EditText contentText;
	private TextView leftText;
	protected TextView rightText;
	protected TextView timeView;
	protected GridView gridView;

	/* 选择的时间 */
	protected Calendar calendar;

	private UpImgWindow2 window;
	private TimeSelector timeSelector;
	/**
	 * Target file for the camera shot; kept in the instance state because the activity may be
	 * recreated while the camera app runs.
	 */
	private String camPhotoPath;
	protected ImageListAdapter adapter;
	private L_ReceiverFragment fragment;

	private DisplayImageOptions options;

	/**
	 * Local paths of the chosen images, in display and upload order.
	 */
	protected ArrayList<String> imgList = new ArrayList<String>();

	/**
	 * Server ids from finished uploads, added in the same order as imgList.
	 */
	protected List<String> photoIds = new ArrayList<String>();

	/**
	 * Receiver classes; the send button needs it non-empty, and its ids decide which lists
	 * updateData refreshes.
	 */
	private ArrayList<ClassInfo> classes = new ArrayList<ClassInfo>();

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.send_homework_layout);

		leftText = (TextView) findViewById(R.id.left_text_view_id);
		leftText.setText(R.string.text_receiver);
		rightText = (TextView) findViewById(R.id.right_text_view_id);
		timeView = (TextView) findViewById(R.id.finish_time_view_id);
		findViewById(R.id.right_text_id).setOnClickListener(this);
		findViewById(R.id.right_text_view_id).setOnClickListener(this);
		findViewById(R.id.send_homework_time_layout_id).setOnClickListener(this);
		contentText = (EditText) findViewById(R.id.send_content_id);
		titleText = (EditText) findViewById(R.id.send_title_id);

		// The finish date starts as today and is shown as year-month-day; that text is what gets
		// sent.
		calendar = Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		timeView.setText(String.format("%tY-%<tm-%<td", calendar));

		options = new DisplayImageOptions.Builder().cloneFrom(getApp().getDefLoaderOp()).showImageOnLoading(0).cacheInMemory(false)
				.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer()).decodingOptions(Graphic.getByOptions()).build();

		gridView = (GridView) findViewById(R.id.gv_image);
		gridView.setAdapter(adapter = new ImageListAdapter(this, options));
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgList.clear();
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
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 100:
			if (resultCode == RESULT_OK) {
				// Case 100 is the camera shot started in onClick; the result carries no path, so
				// the saved path is checked on disk instead.
				File file = new File(camPhotoPath);
				if (file.exists()) {
					if (imgList != null) {
						imgList.add(camPhotoPath);
					}
					adapter.notifyDataSetChanged(imgList);
				} else {
					displayToast(getString(R.string.fail_to_get_image_src));
				}
			}
			break;
		case 101:
			if (resultCode == RESULT_OK) {
				// The picker hands back the complete selection, so it replaces the list instead of
				// appending.
				imgList.clear();
				imgList.addAll(data.getStringArrayListExtra("image_fetch_tag"));
				adapter.notifyDataSetChanged(imgList);
			}
			break;
		case 199: // 删除后返回的图片列表
			imgList.clear();
			imgList.addAll(data.getStringArrayListExtra("view_image_tag"));
			adapter.notifyDataSetChanged(imgList);
			break;
		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// Back first closes an attached receiver picker; only without one does it leave the
		// screen.
		if (fragment != null && !fragment.isDetached()) {
			detachFragment(fragment);
		} else {
			super.onBackPressed();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			String title = titleText.getText() == null ? "" : titleText.getText().toString();
			String content = contentText.getText() == null ? "" : contentText.getText().toString();
			// Title and content must both be non-empty before receivers are checked; each failure
			// shows a toast.
			if (TextUtils.isEmpty(title) || TextUtils.isEmpty(content)) {
				displayToast("标题或内容不能为空");
			} else if (classes != null && !classes.isEmpty()) {
				if (!imgList.isEmpty()) {
					// With images the send is deferred: upload starts at index 0 and
					// onParseSuccess sends once the last image is done.
					new HwUpImgReq(this, 0, this, this, imgList.get(0));
				} else {
					// Without images the homework is sent straight away with the empty photoIds.
					new L_SendHwReq(this, this, this, title, content, classes, photoIds, timeView.getText()
							.toString());
				}
			} else {
				displayToast("接收人不能为空");
			}
			break;
		case R.id.right_text_view_id:
			// 隐藏软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().setTransition(
					FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			// The picker is added once under TAG and re-attached on later clicks; if it is already
			// attached, the empty transaction still commits.
			if (fragment == null) {
				transaction.add(R.id.common_container_layout_id, fragment = new L_SdHwRecvFragment(), TAG);
			} else if (fragment.isDetached()) {
				transaction.attach(fragment);
			}
			transaction.commit();
			break;
		case R.id.send_homework_time_layout_id:
			if (timeSelector == null) {
				timeSelector = new TimeSelector(this, this);
			}
			// The selector opens on the date already chosen.
			timeSelector.showAtTop(this, calendar.getTimeInMillis());
			// 隐藏软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.text_view_up_id:
			File file = new File(Constant.SD_IMG_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}
			// Files are named after DateUtil.nowDate() inside the image cache directory, which is
			// created first if absent.
			camPhotoPath = Constant.SD_IMG_CACHE.concat("up_load_image_").concat(DateUtil.nowDate()).concat(".jpg");
			startActivityForResult(
					new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(camPhotoPath))), 100);
			window.dismiss();
			break;
		case R.id.text_view_mid_id:
			// The current list and a limit of 9 go to the folder picker.
			PhotoFoldersActivity.startActivity_(this, imgList, 9);
			window.dismiss();
			break;
		default:
			break;
		}
	}

	@Override
	public void callback(int year, int month, int day, int flag) {
		// Only the date part changes and flag is not used; month goes straight to Calendar.set,
		// which counts January as 0.
		calendar.set(year, month, day);
		timeView.setText(String.format("%tY-%<tm-%<td", calendar));
	}

	@Override
	public void onParseSuccess(Object result, int requestCode, Object params) {
		switch (requestCode) {
		case HwUpImgReq.HASH_CODE: // 上传图片
			UploadImgResult model = (UploadImgResult) result;

			photoIds.add(model.getId());
			// params is the index of the image just uploaded. With 3 images, indexes 0 and 1 are
			// below 2, so the next upload starts; after index 2 the homework is sent.
			int position = (Integer) params;
			if (position < imgList.size() - 1) { // 图片未传输完毕
				new HwUpImgReq(this, ++position, this, this, imgList.get(position));
			} else {
				// Title and content are read again here, not taken from the values checked when
				// send was pressed.
				new L_SendHwReq(this, this, this, titleText.getText().toString(), contentText.getText().toString(),
						classes, photoIds, timeView.getText().toString());
			}
			break;
		case L_SendHwReq.HASH_CODE: // 发布作业成功
			displayToast("发送成功", 1000);
			setResult(RESULT_OK);
			updateData();
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onFailSession(String result, int errCode, int requestCode, Object params) {
		super.onFailSession(result, errCode, requestCode, params);
		// Dropping the ids means a later send uploads every image again from index 0, so no ids
		// from a broken run mix in.
		photoIds.clear();// 失败清除之前的所有图片
	}

	@Override
	public List<ClassInfo> getClasses() {
		return classes;
	}

	@Override
	public void OnLoadListener(Fragment fragment) {
		// Acts only when the receiver picker has just been detached.
		if (fragment.isDetached() && TAG.equals(fragment.getTag())) {
			// Builds e.g. "收件人：A、B" for classes A and B; the trailing separator is removed, and
			// with no classes only the prefix remains.
			StringBuilder sb = new StringBuilder("收件人：");
			if (classes != null) {
				for (ClassInfo info : classes) {
					sb.append(info.getName()).append("、");
				}
				if (classes.size() > 0) {
					sb.deleteCharAt(sb.length() - 1);
				}
			}
			leftText.setText(sb);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "+" cell is the add slot; any other cell opens the viewer on that image with all
		// current paths.
		if ("+".equals(parent.getItemAtPosition(position))) {
			// 隐藏软键盘
			((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
					view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Caps the selection at nine images.
			if (imgList.size() >= 9) {
				displayToast("最多只能选9张图片");
			} else {
				if (window == null) {
					window = new UpImgWindow2(this, this);
				}
				window.showAtTop(this);
			}
		} else {
			ImageViewer2.startActivity_(this, parent.getItemAtPosition(position) == null ? "" : parent
					.getItemAtPosition(position).toString(), (ArrayList<String>) ((ImageListAdapter) parent.getAdapter())
					.getPaths());
		}
	}

	public void updateData() {
		// A set removes duplicate class ids so each list gets one broadcast; class 0 is sent last
		// for the all-class lists.
		Set<Integer> classIds = new HashSet<Integer>();
		for (ClassInfo ci : classes) {
			classIds.add(ci.getId());
		}
		for (Integer classId : classIds) {
			L_HWFragment.updateHWList(this, classId);
		}
		L_HWFragment.updateHWList(this, 0);
	}
}
