/*
 * Shows one sent notice by id: a detail request fills in the title, body, images, sender line,
 * receiver list and per-status receiver counts. The same request object is re-run after
 * pull-to-refresh, a per-receiver resend, a check result or a returning child activity. A
 * title-bar menu is offered only when the loaded status is 2 and leads to delete, resubmit-check
 * and modify actions. Every parse success is handled first in onParseSuccess and then passed to
 * onParseSuccess2, which handles the delete and check results. Changes the caller should see are
 * reported with RESULT_OK, and a delete also closes the screen.
 */
package com.almetor.babysafety_teacher.ui.send.notice;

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
import com.almetor.babysafety_teacher.bean.NoticeDet;
import com.almetor.babysafety_teacher.bean.Receiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.request.L_ChkNtRequest;
import com.almetor.babysafety_teacher.request.L_DelNtRequest;
import com.almetor.babysafety_teacher.request.NtDetRequest;
import com.almetor.babysafety_teacher.request.ResendNoticeReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.task.StaBarListener;
import com.almetor.babysafety_teacher.ui.widget.NetHorImgViewer;
import com.almetor.babysafety_teacher.ui.window.CopyWindow;
import com.almetor.babysafety_teacher.ui.window.ManageDetWindow;
import com.almetor.babysafety_teacher.util.CusDateFormatter;
import com.almetor.babysafety_teacher.util.Graphic;

import java.util.ArrayList;
import java.util.List;

@HandleTitleBar(showBackBtn = true)
public class NoticeDetActivity extends BaseNetworkActivity implements
		OnParseObserver2<Object>, View.OnClickListener, MiniRecvAdapter.ResendListener,
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnLongClickListener {
	/**
	 * Serves as the intent extra key under which startActivity_ stores the notice id and initView
	 * reads it back.
	 */
	public static final String TAG = NoticeDetActivity.class.getSimpleName();

	/**
	 * Built once in initView for a valid id and kept, so refresh, resend success, the check result
	 * and onActivityResult can all call startRequest on the same object.
	 */
	protected NtDetRequest noticeRequest;
	private TextView title;
	protected TextView content;
	/**
	 * Null until the first detail response arrives; the manage actions and manageTopStatus read
	 * it.
	 */
	protected NoticeDet noticeDetail;
	private MiniRecvAdapter adapter;
	private PullToRefreshListView listView;
	private NetHorImgViewer imageLayout;
	private ImageLoader mLoader;
	private ArrayList<String> imgList = new ArrayList<>();
	private DisplayImageOptions options;
	
	protected TextView rightText;
	private ManageDetWindow manageDetWindow;
	private L_ChkNtRequest chkNtRequest;
	private L_DelNtRequest delNtRequest;
	protected TextView previewBtn;
	private CopyWindow window;
	
	/**
	 * The context must be an Activity or the cast fails. Request code 101 matches
	 * NoticeListActivity.NOTICE_DET_REQ_CODE, so a RESULT_OK from here makes that list refresh.
	 */
	public static void startActivity_(Context context, int noticeId) {
		((Activity) context)
				.startActivityForResult(new Intent(context,
						NoticeDetActivity.class).putExtra(TAG, noticeId), 101);
	}

	private int noticeId;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.send_notice_detail_activity);
		getApp().getNumConf().resetNoticeNum();

		title = (TextView) findViewById(R.id.tv_notice_title);

		listView = (PullToRefreshListView) findViewById(R.id.common_list_view_id);

		listView.setOnRefreshListener(this);

		// -1 is the default when the extra is absent, so a missing id takes the toast-and-finish
		// branch below.
		noticeId = getIntent().getIntExtra(TAG, -1);
		if (noticeId < 0) {
			displayToast("不合法的通知id");
			finish();
		} else {
			// Reached only for a non-negative id, so an invalid id is never written through the
			// table handler.
			DataBaseFactory.getInstance().getReadDbHelper().getTbHandler().insert(0, noticeId);
			
			rightText = (TextView) findViewById(R.id.right_text_id);
			rightText.setOnClickListener(this);
			
			imageLayout = (NetHorImgViewer) findViewById(R.id.notice_detail_horizontal_image_viewer);

			noticeRequest = new NtDetRequest(String.valueOf(noticeId), this,
					this, this);

			// Detail images are cached both in memory and on disk, and no placeholder is shown
			// while they load.
			options = new DisplayImageOptions.Builder()
			.cloneFrom(getApp().getDefLoaderOp())
			.showImageOnLoading(0).cacheInMemory(true)
					.cacheOnDisk(true).displayer(new SimpleBitmapDisplayer())
			.decodingOptions(Graphic.getByOptions()).build();
			mLoader = ImageLoader.getInstance();

			previewBtn = (TextView) findViewById(R.id.notice_detail_preview);
			previewBtn.setOnClickListener(this);
			previewBtn.setSelected(false);
			content = (TextView) findViewById(R.id.notice_detail_content_all);
			// Collapsed to five lines by default; the preview button toggles this and is shown
			// only when the text runs past five lines.
			content.setMaxLines(5);
			content.setOnLongClickListener(this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			// noticeDetail is null until the detail request succeeds, so a tap on the title-bar
			// text before then does nothing.
			if (noticeDetail != null && noticeDetail.getStatus() == 2) {
				if (manageDetWindow == null) {
					manageDetWindow = new ManageDetWindow(this, this);
				}
				manageDetWindow.showAtTop(this);
			}
			break;
		// On the first tap only the request object is built; later taps call startRequest on that
		// same object. The reply comes back through onParseSuccess2.
		case R.id.manager_del_id:
			if (delNtRequest == null) {
				delNtRequest = new L_DelNtRequest(noticeDetail.getId(), this, this);
			} else {
				delNtRequest.startRequest();
			}
			manageDetWindow.dismiss();
			break;
		case R.id.manager_resubmit_id:
			// Same build-once, restart-later pattern as delete; a success reloads the detail in
			// onParseSuccess2.
			if (chkNtRequest == null) {
				chkNtRequest = new L_ChkNtRequest(noticeDetail.getId(),1,this, this);
			} else {
				chkNtRequest.startRequest();
			}
			manageDetWindow.dismiss();
			break;
		case R.id.manager_mod_id:
			// Hands the notice's JSON to the modify screen; a RESULT_OK from that screen reloads
			// the detail in onActivityResult.
			ModNoticeActivity._startActivityForResult(this,
					noticeDetail.getJson());
			manageDetWindow.dismiss();
			break;
		case R.id.notice_detail_preview:
			// Selected means expanded: 9999 lines lifts the limit in practice, and the button text
			// flips between expand and shrink.
			v.setSelected(!v.isSelected());
			content.setMaxLines(v.isSelected() ? 9999 : 5);
			previewBtn
					.setText(getString(v.isSelected() ? R.string.text_shrink_full_text
							: R.string.text_expand_full_text));
			break;
		default:
			break;
		}
	}

	@Override
	public void onParseSuccess(Object o, int id, Object callBackData) {
		switch (id) {
		case NtDetRequest.HASH_CODE:
			// Replaces any earlier detail, so the manage actions act on the latest response.
			noticeDetail = (NoticeDet) o;
			title.setText(noticeDetail.getTitle() == null ? "" : noticeDetail.getTitle());
			content.setText(noticeDetail.getContent() == null ? "" : noticeDetail.getContent());
			previewBtn.setVisibility(content.getLineCount() > 5 ? View.VISIBLE
					: View.GONE);
			List<Receiver> receivers = noticeDetail.getReciverList();

			// The first response creates the adapter bound to the list view; later responses only
			// reset the status-3 flag and swap in the new receivers.
			if (adapter == null) {
				adapter = new MiniRecvAdapter(this, receivers, this.listView, this,
						noticeDetail.getUserId(), noticeDetail.getStatus() == 3);
			} else {
				adapter.setPassStatus(noticeDetail.getStatus() == 3);
				adapter.update(receivers);
			}
			// A null image list skips the viewer update, so images from an earlier response stay
			// on screen.
			imgList = noticeDetail.getImgUrlList();
			if (imgList != null) {
				imageLayout.update(imgList, noticeDetail.getThumbUrlList(),
						mLoader, options);
			}
			((TextView) findViewById(R.id.send_info_send_name)).setText(String.valueOf(getResources().getString(R.string.text_sender_name))+noticeDetail.getName());
			((TextView) findViewById(R.id.send_info_send_date)).setText(String.valueOf(getResources().getString(R.string.text_send_date))+ String.format("%1$tY-%1$tm-%1$td", CusDateFormatter.getDate(noticeDetail.getDateline())));
			
			//跟新面板信息
			int unReach = 0;
			// Counts by receive status: 0 goes to unReach, 1 to reach, 2 to read, and other values
			// are ignored. The delivered figure shown is reach plus read, so read receivers count
			// as delivered too. For example, statuses 0, 1, 2, 2 give 1, 3 and 2.
			int reach = 0;
			int read = 0;
			for (Receiver r : noticeDetail.getReciverList()) {
				switch (r.getReceiveStatus()) {
				case 1:
					reach++;
					break;
				case 2:
					read++;
					break;
				case 0:
					unReach++;
					break;
				default:
					break;
				}
			}
			((TextView) findViewById(R.id.all_receiver_state_info)).setText(Html.fromHtml(String.format("未送达: <font color=\"#FF0000\">%1$d</font>人  已送达: %2$d人  已阅读: %3$d人", unReach,(reach + read),read)));
			// The counts line appears only for status 3; for other statuses the receiver header
			// shows the total receiver count instead.
			findViewById(R.id.all_receiver_state_info).setVisibility(noticeDetail.getStatus() == 3?View.VISIBLE:View.GONE);
			((TextView) findViewById(R.id.send_receiver)).setText(noticeDetail.getStatus() == 3?"收件人":String.format("收件人: %d人", noticeDetail.getReciverList().size()));
			new StaBarListener(this, noticeDetail.getStatus());
			
			manageTopStatus();
			
			break;
		// A successful resend to one receiver reloads the whole detail, so the receiver states are
		// refreshed.
		case ResendNoticeReq.HASH_CODE:
			if (noticeRequest != null) {
				noticeRequest.startRequest();
			}
			break;
		}
		// Runs for every id, including the two above, so delete and check results are handled in
		// one place.
		onParseSuccess2(o, id, callBackData);
	}

	@Override
	public void onFailSession(String errorInfo, int failCode, int id,
			Object callBackData) {
		// failCode 1000 is dropped without a toast. 1008 on the detail request closes the screen
		// with RESULT_OK so the list reloads, while 1008 from any other request only shows the
		// toast.
		if (failCode != 1000) {
			displayToast(errorInfo);
			if(failCode == 1008){
				if(id == NtDetRequest.HASH_CODE){
					setResult(RESULT_OK);
					finish();
				}
			}
		}
	}

	@Override
	public void Resend(int uid) {
		// Called from the receiver adapter for one user. It uses the id read from the intent
		// rather than noticeDetail, so it does not depend on a detail having loaded.
		new ResendNoticeReq(uid, noticeId, this, this, this);
	}

	@Override
	public void onLoadFinishObserver() {
		// Both completion callbacks end the pull-to-refresh indicator, whichever overload the
		// request layer calls.
		super.onLoadFinishObserver();
		listView.onRefreshComplete();
	}

	@Override
	public void onLoadFinishObserver(int id, Object callbackData) {
		super.onLoadFinishObserver(id, callbackData);
		listView.onRefreshComplete();
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// The null check covers the case where initView took the invalid-id branch and no request
		// was built.
		if (noticeRequest != null) {
			noticeRequest.startRequest();
		}
		
	}

	@Override
	public boolean onLongClick(View v) {
		if(window == null){
			window = new CopyWindow(this);
		}
		// The copy window is placed below the title bar and sender line by adding their heights;
		// returning false leaves the long press unconsumed.
		window.showAtLocation(getWindow().getDecorView(), findViewById(R.id.top_bar).getHeight() + findViewById(R.id.send_info_send_name).getHeight(), content.getText());
		return false;
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any child result of RESULT_OK reloads the detail and passes RESULT_OK on to this
		// screen's caller, whatever the request code.
		if (resultCode == RESULT_OK) {
			noticeRequest.startRequest();
			setResult(RESULT_OK);
		}
	}
	
	public void onParseSuccess2(Object o, int id, Object callBackData) {
		switch (id) {
		case L_DelNtRequest.HASH_CODE:
			// A delete ends this screen, and RESULT_OK tells the caller to refresh its list.
			setResult(RESULT_OK);
			finish();
			break;
		case L_ChkNtRequest.HASH_CODE:
			// A successful check keeps the screen open, reloads the detail and still marks the
			// result for the caller.
			noticeRequest.startRequest();
			setResult(RESULT_OK);
			break;
		default:
			break;
		}
	}
	
	public void manageTopStatus(){
		// The right title text shows the manager string only for status 2, matching the status
		// check in onClick, so other statuses show no menu label.
		rightText.setText(noticeDetail.getStatus() == 2?getResources().getString(R.string.manager):"");
	}

}
