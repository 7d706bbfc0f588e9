/*
 * Screen for editing an existing notice, reusing the fields and layout of SendNoticeActivity2.
 * initView parses the notice JSON from the intent and fills in the title, content, image URLs,
 * server image entities, notice id and a name-only receiver list. On release of the send button,
 * images are split into http URLs already on the server and local paths. URLs are mapped back to
 * their server ids through noticeImglist, and local paths are uploaded one by one with UpNtImgReq.
 * L_ModNtRequest then sends the notice id, text and all image ids.
 */
package com.almetor.babysafety_teacher.ui.send.notice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.ImgEntity;
import com.almetor.babysafety_teacher.bean.NoticeDet;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.bean.NtUpImgResult;
import com.almetor.babysafety_teacher.bean.Receiver;
import com.almetor.babysafety_teacher.request.L_ModNtRequest;
import com.almetor.babysafety_teacher.request.UpNtImgReq;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**修改通知*/
@HandleTitleBar(showTitleText=R.string.title_mod_notice,showBackText=R.string.title_cacel,showRightText=R.string.text_send)
public class ModNoticeActivity extends SendNoticeActivity2 implements View.OnTouchListener{
	private static final String JSON="json";
	/**
	 * Server-side images of the notice; each URL-to-id pair lets kept remote images be sent by id
	 * without uploading them again.
	 */
	private List<ImgEntity> noticeImglist=new ArrayList<ImgEntity>();
	/**
	 * Local paths still to upload, rebuilt on each send press.
	 */
	private List<String> localImgList=new ArrayList<String>();
	private String noticeId="";
	/**
	 * json is the notice detail text that initView parses; the request code is 0.
	 */
	public static void _startActivityForResult(Activity act,String json){
		act.startActivityForResult(new Intent(act,ModNoticeActivity.class).putExtra(JSON, json), 0);
	}
	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// onTouch returns true for every event and so consumes the touch, so sending goes through
		// onTouch rather than the inherited click handling.
		findViewById(R.id.right_text_id).setOnTouchListener(this);
		try {
			NoticeDet noticeDet=new NoticeDet(new JSONObject(getIntent().getStringExtra(JSON)));
			titleText.setText(noticeDet.getTitle());
			contentText.setText(noticeDet.getContent());
			// imgList is replaced by the notice's URL list, so the parent's image logic works on
			// these remote paths.
			imageLayout.update(imgList=noticeDet.getImgUrlList(),loader,options);
			this.noticeImglist=noticeDet.getNoticeImgList();
			this.noticeId=noticeDet.getId();
			this.selectList=new ArrayList<NoticeReceiver>();
			List<Receiver> receiverList=noticeDet.getReciverList();
			NoticeReceiver receiver;
			for (Receiver rec : receiverList) {
				receiver=new NoticeReceiver();
				receiver.setUserName(rec.getUserName());
				receiver.setSelected(true);
				selectList.add(receiver);
			}
			// Receivers cannot be changed here; they are built only from names, with no uids set.
			rightText.setVisibility(View.GONE);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction()==MotionEvent.ACTION_UP) {
			String title="";
			if (titleText.getText()!=null) {
				title=titleText.getText().toString();
			}
			String content="";
			if (contentText.getText()!=null) {
				content=contentText.getText().toString();
			}
			if (TextUtils.isEmpty(title)||TextUtils.isEmpty(content)) {
				displayToast("标题或内容不能为空");
			}else {
				List<String> netImgList=new ArrayList<String>();
				localImgList.clear();
				for(String path:imgList){
					// The "http" prefix matches both http and https URLs; anything else is taken
					// as a local file.
					if (path.startsWith("http")) {
						netImgList.add(path);
					}else {
						localImgList.add(path);
					}
				}
				for (ImgEntity cni : noticeImglist) {
					if (netImgList.contains(cni.getImgUrl())) {
						photoIds.add(cni.getId());
					}
				}
				// Same index chain as the homework screen, but the indices run over localImgList
				// only.
				if (!localImgList.isEmpty()) {
					new UpNtImgReq(this, 0, this, this,localImgList.get(0));
				} else {
					new L_ModNtRequest(noticeId, title, content, photoIds, 
							this, this,this);
				}
			}
		}
		return true;
	}
	@Override
	public void onParseSuccess(Object response, int id, Object callBackData) {
		switch (id) {
		case UpNtImgReq.HASH_CODE:// 上传图片
			NtUpImgResult uploadImgResult = (NtUpImgResult) response;
			photoIds.add(uploadImgResult.getId());
			int index = (Integer) callBackData;
			// The last local upload sends the modification with the kept ids plus the new ones.
			if (index < localImgList.size() - 1) {
				new UpNtImgReq(this, ++index, this, this,localImgList.get(index));
			} else {
				new L_ModNtRequest(noticeId, titleText.getText()==null?"":titleText.getText().toString(), 
						contentText.getText()==null?"":contentText.getText().toString(), photoIds, 
						this, this,this);
			}
			break;
		case L_ModNtRequest.HASH_CODE:
			// RESULT_OK lets the caller that used request code 0 know the notice changed.
			displayToast("修改成功");
			setResult(RESULT_OK);
			finish();
			break;
		default:
			break;
		}
	}
}
