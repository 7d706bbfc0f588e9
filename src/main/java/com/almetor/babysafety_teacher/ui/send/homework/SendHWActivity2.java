/*
 * Screen for composing and sending a homework item with a title, content, finish date, receivers
 * and up to 9 images from the gallery or camera. Receivers come back from the receiver screen and
 * are split into teacher uids and parent uids. On send, images are uploaded one at a time with
 * HwUpImgReq. Each success callback adds the returned id to photoIds and starts the next upload
 * with the next index. After the last image, SendHwReq carries all the collected ids, the two uid
 * lists and the date text. onActivityResult handles four request codes: receivers (102), gallery
 * (101), image viewer (199) and camera (100).
 */
package com.almetor.babysafety_teacher.ui.send.homework;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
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
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.ImageListAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.bean.UploadImgResult;
import com.almetor.babysafety_teacher.request.HwUpImgReq;
import com.almetor.babysafety_teacher.request.SendHwReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.ui.image.ImageViewer2;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.ui.send.ReceiverActivity;
import com.almetor.babysafety_teacher.ui.window.TimeSelector;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow2;
import com.almetor.babysafety_teacher.util.DateUtil;
import com.almetor.babysafety_teacher.util.Graphic;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**发送作业*/
@HandleTitleBar(showTitleText=R.string.title_homework_string_id,showBackText=R.string.title_cacel,showRightText=R.string.text_send)
public class SendHWActivity2 extends BaseNetworkActivity implements
	                                View.OnClickListener,TimeSelector.CallbackTimer,
	                                OnParseObserver2<Object>,
	                                OnFailSessionObserver ,AdapterView.OnItemClickListener{

	public static final String TAG=SendHWActivity2.class.getSimpleName();
	protected EditText titleText,contentText;
	/**收件人对应的UId*/
	private List<String> selRecvsUids=new ArrayList<String>();
	/**
	 * Uids of selected receivers that are teachers, rebuilt on each receiver result; parents go to
	 * selRecvsUids, and receivers that are neither go to no list.
	 */
	private List<String> selRecvTids=new ArrayList<String>();
	protected TextView timeView,rightText;
	private TextView leftText;
	protected Calendar calendar;
	private TimeSelector timeSelector;
	/**
	 * Full receiver list returned by the receiver screen; null until the first pick, which decides
	 * whether ReceiverActivity starts fresh or is given this list back.
	 */
	protected ArrayList<NoticeReceiver> selectList;
	
	private UpImgWindow2 window;
	/**所有的图片路径*/
	protected ArrayList<String> imgList=new ArrayList<String>();
	/**存放所有上传成功的图片id集合*/
	protected List<String> photoIds=new ArrayList<String>();
	protected GridView gridView;
	protected ImageListAdapter adapter;
	private DisplayImageOptions options;
	
	/**相机路径*/
	private String camPhotoPath;
	
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.send_homework_layout);
		
		this.leftText=(TextView) findViewById(R.id.left_text_view_id);
		leftText.setText(R.string.text_receiver);
		this.rightText=(TextView) findViewById(R.id.right_text_view_id);
		timeView=(TextView) findViewById(R.id.finish_time_view_id);
		findViewById(R.id.right_text_id).setOnClickListener(this);
		findViewById(R.id.right_text_view_id).setOnClickListener(this);
		findViewById(R.id.send_homework_time_layout_id).setOnClickListener(this);	
		contentText=(EditText) findViewById(R.id.send_content_id);
		titleText=(EditText) findViewById(R.id.send_title_id);
		// The date starts at today; the format gives year-month-day with zero-padded fields, e.g.
		// day 5 of month 3 shows as "...-03-05", and this text is sent as the finish time.
		calendar=Calendar.getInstance();
		calendar.setTimeInMillis(System.currentTimeMillis());
		timeView.setText(String.format("%tY-%<tm-%<td", calendar));
		// Grid thumbnails show no placeholder while loading and are cached on disk only, not in
		// memory.
		options=new DisplayImageOptions.Builder()
		.cloneFrom(getApp().getDefLoaderOp())
		.showImageOnLoading(0)
		.cacheInMemory(false)
		.cacheOnDisk(true)
		.displayer(new SimpleBitmapDisplayer())
		.decodingOptions(Graphic.getByOptions())
		.build();
		gridView=(GridView) findViewById(R.id.gv_image);
		gridView.setAdapter(adapter=new ImageListAdapter(this, options));
		gridView.setOnItemClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		//收件人
		if (selectList!=null) {
			StringBuilder sb=new StringBuilder("收件人：");
			NoticeReceiver temp;
			int count=0;
			for (int i = 0,size=selectList.size(); i < size; i++) {
				temp=selectList.get(i);
				if (temp.isSelected()) {
					sb.append(temp.getUserName())
					  .append(temp.isTeacher()?"(教师)":"")
					  .append("、");
					++count;
				}
			}
			// Drops the trailing separator only when something was appended, so the prefix stays
			// intact when count is 0.
			if (count>0) {
				sb.deleteCharAt(sb.length()-1);
			}
			leftText.setText(sb);
			rightText.setText(String.format("添加(%d)", count));
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imgList.clear();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The activity may be recreated while the camera app is in front, and case 100 needs this
		// path to find the captured file.
		outState.putString("cam_photo_path", camPhotoPath);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		camPhotoPath=savedInstanceState.getString("cam_photo_path");
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 102://选择收件人
			if (data!=null) {
				// Both uid lists are cleared before being refilled so that receivers removed on
				// the receiver screen do not linger.
				this.selectList=data.getParcelableArrayListExtra("receiver_callback_tag_teacher");
				this.selRecvsUids.clear();
				selRecvTids.clear();
				if (selectList!=null) {
					NoticeReceiver temp;
					for (int i = 0,size=selectList.size(); i < size; i++) {
						temp=selectList.get(i);
						if (temp.isTeacher()) {
							selRecvTids.add(String.valueOf(temp.getUid()));
						}else if (temp.isParent()) {
							selRecvsUids.add(String.valueOf(temp.getUid()));
						}
					}
				}
			}
			break;
		case 101://选择获取图片
			if (resultCode==RESULT_OK) {
				imgList.clear();
				// The gallery screen was handed the current imgList, so its result is treated as
				// the full new list and replaces it rather than being appended.
				imgList.addAll(data.getStringArrayListExtra("image_fetch_tag"));
				adapter.notifyDataSetChanged(imgList);
			}
			break;
		case 199://查看图片
			// The path list from the viewer replaces the current one.
			imgList.clear();
			imgList.addAll(data.getStringArrayListExtra("view_image_tag"));
			adapter.notifyDataSetChanged(imgList);
			break;
		case 100://调用摄像头返回
			if (resultCode==RESULT_OK) {
				// The camera was told to write to camPhotoPath via EXTRA_OUTPUT, so a missing file
				// means no image was saved; an existing one is appended to the list.
				File file=new File(camPhotoPath);
				if (file.exists()) {
					if (null!=imgList) {
						imgList.add(camPhotoPath);
					}
					adapter.notifyDataSetChanged(imgList);
				}else {
					displayToast(getString(R.string.fail_to_get_image_src));
				}
			}
			break;
		default:
			break;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//添加收件人
		case R.id.right_text_view_id:
			// Passing the earlier list back lets the receiver screen keep the previous selections.
			if (this.selectList==null) {
				ReceiverActivity.startActivity_(this,1);
			}else {
				ReceiverActivity.startActivity_(this, selectList);
			}
			break;
		case R.id.right_text_id://发送
			String title="";
			if (titleText.getText()!=null) {
				title=titleText.getText().toString();
			}
			String content="";
			if (contentText.getText()!=null) {
				content=contentText.getText().toString();
			}
			// Checks run in order: title and content first, then receivers, and the first failing
			// check sets the toast.
			if (TextUtils.isEmpty(title)||TextUtils.isEmpty(content)) {
				displayToast("标题或内容不能为空");
			}else if (selectList==null||selectList.isEmpty()) {
				displayToast("接收人不能为空");
			}else {
				// Starts the upload chain at index 0, and onParseSuccess sends the homework after
				// the last image; with no images, the homework is sent at once with the current
				// photoIds.
				if (!imgList.isEmpty()) {
					new HwUpImgReq(this, 0, this, this,imgList.get(0));
				}else {
					new SendHwReq(this, this, this, title, content, selRecvTids, selRecvsUids, photoIds,timeView.getText()==null?"":timeView.getText().toString());
				}
			}
			break;
		case R.id.send_homework_time_layout_id://时间选择
			if (timeSelector==null) {
				this.timeSelector=new TimeSelector(this, this);
			}
			// The picker opens at the currently chosen date, and the keyboard is hidden so it does
			// not cover the popup.
			timeSelector.showAtTop(this,calendar.getTimeInMillis());
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.text_view_mid_id://从相册选择
			// 9 is passed as the selection limit, matching the check in onItemClick.
			PhotoFoldersActivity.startActivity_(this, imgList, 9);
			window.dismiss();
			break;
		case R.id.text_view_up_id://使用相机拍照
			// The cache directory is created first so the camera app can write the output file
			// into it.
			File file=new File(Constant.SD_IMG_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}
			camPhotoPath=Constant.SD_IMG_CACHE.concat("up_load_image_").concat(DateUtil.nowDate()).concat(".jpg");
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPhotoPath))), 100);
			window.dismiss();
			break;
		default:
			break;
		}
	}
	
	@Override
	public void callback(int year, int month, int day, int flag) {
		// Calendar.set takes a zero-based month, so the selector's month is used as it is.
		calendar.set(year, month, day);
		timeView.setText(String.format("%tY-%<tm-%<td", calendar));
	}
	
	@Override
	public void onParseSuccess(Object response, int id, Object callBackData) {
		switch (id) {
		// callBackData is the index of the image just uploaded; with 3 images, index 0 starts
		// upload 1, index 1 starts upload 2, and index 2 equals size-1, so SendHwReq goes out with
		// 3 ids in image order.
		case HwUpImgReq.HASH_CODE://上传图片
			UploadImgResult uploadImgResult = (UploadImgResult) response;
			photoIds.add(uploadImgResult.getId());
			int index=(Integer)callBackData;
			if (index<imgList.size()-1) {
				new HwUpImgReq(this, ++index, this, this, imgList.get(index));
			}else {
				new SendHwReq(this, this, this, titleText.getText()==null?"":titleText.getText().toString(), 
						contentText.getText()==null?"":contentText.getText().toString(), selRecvTids, 
						selRecvsUids,photoIds,timeView.getText()==null?"":timeView.getText().toString());
			}
			break;
		case SendHwReq.HASH_CODE://发送作业
			// RESULT_OK tells the caller the homework was sent.
			displayToast("发送成功", 1000);
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onFailSession(String errorInfo, int failCode, int id, Object callBackData) {
		super.onFailSession(errorInfo, failCode, id, callBackData);
		// Ids from a partly finished upload chain are dropped, so a later send does not carry them
		// a second time.
		photoIds.clear();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The "+" cell opens the choice between camera and gallery; any other cell opens the
		// viewer on that path with the adapter's full path list.
		if ("+".equals(parent.getItemAtPosition(position))) {//添加
			((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE))
			.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			// Enforces the 9-image limit before the source window is shown.
			if (imgList.size()>=9) {
				displayToast("最多只能选9张图片");
			}else {
				if (window==null) {
					window=new UpImgWindow2(this, this);
				}
				window.showAtTop(this);
			}
		}else {
			ImageViewer2.startActivity_(
					this,
					parent.getItemAtPosition(position)==null?"":parent.getItemAtPosition(position).toString(),
					(ArrayList<String>)(((ImageListAdapter)parent.getAdapter()).getPaths()));
		}
	}
}
