/*
 * Shows one homework item's details, fetched by the id in the launch intent, and manages it. Each
 * successful request comes back through onParseSuccess, which checks the request's HASH_CODE. The
 * detail response fills the title, content, dates, images and receiver list. The remaining cases,
 * plus onParseSuccess2, re-fetch the detail or close the screen. While the status is 2, a manage
 * window offers modify, recheck and delete. Any change sets RESULT_OK so the launching list can
 * refresh.
 */
package com.almetor.babysafety_teacher.ui.send.homework;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.adapter.MiniRecvAdapter;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.HomeworkDet;
import com.almetor.babysafety_teacher.bean.Receiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.HomeworkDetailRequest;
import com.almetor.babysafety_teacher.request.L_ChkHwRequest;
import com.almetor.babysafety_teacher.request.L_DelHwRequest;
import com.almetor.babysafety_teacher.request.ResendHwReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.task.StaBarListener;
import com.almetor.babysafety_teacher.ui.widget.NetHorImgViewer;
import com.almetor.babysafety_teacher.ui.window.CopyWindow;
import com.almetor.babysafety_teacher.ui.window.ManageDetWindow;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.ArrayList;

@HandleTitleBar(showBackBtn = true)
public class HWDetActivity extends BaseNetworkActivity
		implements
			OnParseObserver2<Object>,
			View.OnClickListener,
			MiniRecvAdapter.ResendListener,
			PullToRefreshBase.OnRefreshListener<ListView>,
			View.OnLongClickListener {

	/**
	 * Used as the intent extra key for the homework id.
	 */
	public static final String TAG = HWDetActivity.class.getSimpleName();

	/**
	 * Casts the context to Activity, so the caller must be an Activity. The 201 request code
	 * matches HWListActivity.HW_DETAIL_REQ_CODE, so the list refreshes when this screen returns
	 * RESULT_OK.
	 */
	public static void startActivity_(Context context, int id) {
		((Activity) context).startActivityForResult(
				new Intent(context, HWDetActivity.class).putExtra(TAG, id), 201);
	}

	private TextView title;

	private TextView content;

	private int hwId;

	private ArrayList<String> imgList = new ArrayList<String>();

	private NetHorImgViewer imageLayout;

	private DisplayImageOptions options;

	protected TextView rightText;

	protected HomeworkDetailRequest request;

	private PullToRefreshListView listView;

	protected HomeworkDet hw;

	private MiniRecvAdapter adapter;

	private ManageDetWindow manageDetWindow;

	private CopyWindow window;

	private L_ChkHwRequest chkHwRequest;

	private L_DelHwRequest delHwRequest;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.homework_detail_activity);
		getApp().getNumConf().resetHwNum();
		title = (TextView) findViewById(R.id.tv_homework_title);
		listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);
		listView.setOnRefreshListener(this);
		content = (TextView) findViewById(R.id.homework_detail_content);
		content.setOnLongClickListener(this);
		// A missing id reads as -1. Any negative id shows a toast and closes the screen before any
		// request is built.
		hwId = getIntent().getIntExtra(TAG, -1);
		if (hwId < 0) {
			displayToast("不合法的作业id");
			finish();
		} else {
			imageLayout = (NetHorImgViewer) findViewById(R.id.homework_detail_horizontal_image_viewer);
			// Copies the app's default loader options but turns off the memory cache, keeps the
			// disk cache and decodes with Graphic's bitmap options.
			options = new DisplayImageOptions.Builder()

			.cloneFrom(getApp().getDefLoaderOp())

			.showImageOnLoading(0).cacheInMemory(false).cacheOnDisk(true)

			.displayer(new SimpleBitmapDisplayer())

			.decodingOptions(Graphic.getByOptions()).build();

			// Keeps the detail request in a field so pull-to-refresh and later results can re-run
			// it with startRequest.
			request = new HomeworkDetailRequest(String.valueOf(hwId), this,
					this, this);

			rightText = (TextView) findViewById(R.id.right_text_id);
			rightText.setOnClickListener(this);
			DataBaseFactory.getInstance().getReadDbHelper().getTbHandler()
					.insert(1, hwId);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.manager_mod_id:

			// Opens the edit screen with this detail's JSON. When the edit returns RESULT_OK,
			// onActivityResult re-fetches the detail.
			ModHWActivity._startActivityForResult(this, hw.getJson());

			manageDetWindow.dismiss();
			break;

		case R.id.manager_resubmit_id:

			// The check request is built on the first tap and re-run on later taps. Its success is
			// handled in onParseSuccess2.
			if (null == chkHwRequest) {
				chkHwRequest = new L_ChkHwRequest(hw.getId() + "", 1, this,
						this);
			} else {
				chkHwRequest.startRequest();
			}
			manageDetWindow.dismiss();
			break;
		case R.id.manager_del_id:

			if (null == delHwRequest) {
				new L_DelHwRequest(hw.getId() + "", this, this);
			} else {
				delHwRequest.startRequest();
			}
			manageDetWindow.dismiss();
			break;
		case R.id.right_text_id:
			// The manage window opens only for status 2, the same case in which manageTopStatus
			// gives the right text a label.
			if (hw != null && hw.getStatus() == 2) {

				if (null == manageDetWindow) {
					manageDetWindow = new ManageDetWindow(this, this);
				}
				manageDetWindow.showAtTop(this);

			}
			break;
		}
	}

	@Override
	public void onParseSuccess(Object response, final int reqCode,
			Object callBackData) {
		switch (reqCode) {
		case HomeworkDetailRequest.HASH_CODE:
			// Null title and content become empty strings so the views are never given null.
			hw = ((HomeworkDet) response);
			title.setText(hw.getTitle() == null ? "" : hw.getTitle());
			content
					.setText(hw.getContent() == null ? "" : hw.getContent());
			((TextView) findViewById(R.id.homework_detail_send_name))
					.setText("发布人:" + hw.getUserName());
			((TextView) findViewById(R.id.homework_detail_commit_and_send_date))
					.setText(String.format("发布日期：%1$s\n上交日期：%2$s",

					String.format("%tY-%<tm-%<td", CusDateFormatter.getDate(hw
							.getDateline())), String.format("%tY-%<tm-%<td",
							CusDateFormatter.getDate(hw.getCommittime()))));

			// Images are shown only when the detail has a URL list. The thumbnail list is passed
			// alongside it.
			imgList = hw.getImgUrlList();

			if (imgList != null) {
				imageLayout.update(imgList, hw.getThumbUrlList(), ImageLoader
						.getInstance(), options);
			}

			// The adapter is created on the first detail response. Later refreshes only update its
			// pass flag (status 3) and its receivers.
			if (null == adapter) {
				adapter = new MiniRecvAdapter(this, hw.getReciverList(),
						listView, this, hw.getUserId(),
						hw.getStatus() == 3);
			} else {
				adapter.setPassStatus(hw.getStatus() == 3);
				adapter.update(hw.getReciverList());
			}

			// Counts receivers by receive status: 0 is not delivered, 1 is delivered and 2 is
			// read. Other values are not counted. "Delivered" is shown as delivered plus read. For
			// example, 2, 3 and 4 receivers give not delivered 2, delivered 7, read 4.
			int readCount = 0, unReachCount = 0, reachCount = 0;
			for (Receiver receiver : hw.getReciverList()) {
				switch (receiver.getReceiveStatus()) {
				case 0:
					unReachCount++;
					break;
				case 1:
					reachCount++;
					break;
				case 2:
					readCount++;
					break;

				}
			}
			((TextView) findViewById(R.id.all_receiver_state_info))
					.setText(Html.fromHtml(String.format(
							"未送达: <font color=\"#FF0000\">%1$d</font>人   "
									+ "已送达: %2$d人   已阅读: %3$d人", unReachCount,
							reachCount + readCount, readCount)));
			// The counts line is shown only when the status is 3. For other statuses the receiver
			// header shows the total receiver count instead.
			findViewById(R.id.all_receiver_state_info)
					.setVisibility(
							hw.getStatus() == 3 ? View.VISIBLE
									: View.GONE);

			((TextView) findViewById(R.id.send_receiver))
					.setText(hw.getStatus() == 3 ? "收件人"
							: String.format("收件人: %d人", hw.getReciverList().size()));
			new StaBarListener(this, hw.getStatus());
			manageTopStatus();
			break;
		// After a resend succeeds, the detail is fetched again so the receiver states update.
		case ResendHwReq.HASH_CODE:
			if (null != request) {
				request.startRequest();
			}
			break;

		}
		// Every success also passes through onParseSuccess2, which handles the delete and check
		// results.
		onParseSuccess2(response, reqCode, callBackData);
	}

	@Override
	public void onFailSession(String msg, int failKey, int reqCode,
			Object callBackData) {
		// Fail key 1000 is silent. Key 1008 on the detail request sets RESULT_OK and closes the
		// screen, so the list reloads.
		if (failKey != 1000) {
			displayToast(msg);
			if (failKey == 1008
					&& reqCode == HomeworkDetailRequest.HASH_CODE) {

				setResult(RESULT_OK);
				finish();
			}
		}

	}

	@Override
	public void Resend(int uid) {
		new ResendHwReq(uid, hwId, this, this, this);
	}

	@Override
	public void onLoadFinishObserver() {
		super.onLoadFinishObserver();
		listView.onRefreshComplete();
	}

	@Override
	public void onLoadFinishObserver(int reqCode, Object data) {
		super.onLoadFinishObserver(reqCode, data);
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		if (null != request) {
			request.startRequest();
		}
	}

	@Override
	public boolean onLongClick(View v) {

		if (null == window) {
			window = new CopyWindow(this);
		}
		// Opens the copy window for the content text, placed below the top bar and the sender line
		// by adding their heights. Returns false, so the long click is not marked as consumed.
		window.showAtLocation(
				getWindow().getDecorView(),
				findViewById(R.id.top_bar).getHeight()
						+ findViewById(R.id.homework_detail_send_name)
								.getHeight(), content.getText());
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any OK result re-fetches the detail and passes RESULT_OK on to this screen's caller.
		if (resultCode == RESULT_OK) {

			request.startRequest();
			setResult(RESULT_OK);
		}
	}

	public void onParseSuccess2(Object response, int reqCode, Object callBackData) {
		switch (reqCode) {
		// Delete success closes the screen with RESULT_OK. Check success re-fetches the detail and
		// sets RESULT_OK.
		case L_DelHwRequest.HASH_CODE:
			setResult(RESULT_OK);
			finish();
			break;

		case L_ChkHwRequest.HASH_CODE:
			request.startRequest();
			setResult(RESULT_OK);
			break;

		}

	}

	/**
	 * Only status 2 gets the manage label. Any other status clears the right text.
	 */
	public void manageTopStatus() {
		rightText.setText(hw.getStatus() == 2 ? getResources().getString(
				R.string.manager) : "");
	}
}
