/*
 * Feedback form: the send text in the title bar reads the input, rejects empty text with a toast,
 * and otherwise sends it with FeedBackReq. A successful parse shows a thank-you toast and closes
 * the screen.
 */
package com.almetor.babysafety_teacher.ui.setting.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.request.FeedBackReq;
import com.almetor.babysafety_teacher.request.action.OnFailSessionObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;

@HandleTitleBar(showBackBtn = true,
				showRightText = R.string.text_send, 
				showTitleText = R.string.text_feedback)
public class FeedbackActivity extends BaseNetworkActivity implements 
							OnParseObserver<CommonResult>,OnFailSessionObserver,View.OnClickListener
{
	
	private EditText feedBackText;
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);

		setContentView(R.layout.feed_back_activity);
		this.findViewById(R.id.right_text_id).setOnClickListener(this);
		feedBackText=(EditText) this.findViewById(R.id.feed_back_content);
	}
	@Override
	public void onClick(View v)
	{
		switch (v.getId()) {
			case R.id.right_text_id:
				// Starts empty, so a null editable counts as empty input and is rejected below.
				String content="";
				if (feedBackText.getText()!=null) {
					content=feedBackText.getText().toString();
				}
				if (TextUtils.isEmpty(content)) {
					this.displayToast(getString(R.string.text_send_msg_not_empty));
					// Returning here means no request is sent; text of only spaces is not empty
					// and is sent.
					return;
				}
				// 发送反馈信息
				new FeedBackReq(content, this, this, this);
				break;

			default:
				break;
		}
	}
	@Override
	public void onParseSuccess(CommonResult t) {
		this.displayToast("反馈成功，谢谢您的对宝贝安的支持，我们将尽最大努力解决您的问题", Toast.LENGTH_LONG);
		// The screen closes only from this success path, after the server result has parsed.
		this.finish();
	}
}
