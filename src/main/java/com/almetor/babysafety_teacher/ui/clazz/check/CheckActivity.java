/*
 * Hosts one of three lists (notices, homework, blogs) in a single container, picked from a
 * drop-down under the title bar's right text. getFragment builds the fragment for each tag when
 * showFragment asks for it, and the screen opens on notices. The drop-down window gets this
 * activity as its click listener, so its item clicks arrive in the same onClick that opened it.
 * Results from screens launched here are turned into refresh broadcasts for the matching fragment.
 */
package com.almetor.babysafety_teacher.ui.clazz.check;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.TagFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.fragment.EmptyFragment;
import com.almetor.babysafety_teacher.ui.window.ChkSumWindow;

@HandleTitleBar(showBackBtn = true, showRightText = R.string.summary_notice, showTitleText = R.string.check_info2)
public class CheckActivity extends TagFragmentActivity implements View.OnClickListener {
	private String homeworkTag = "homeworkTag";
	private String noticeTag = "noticeTag";
	private String blogTag = "blogTag";
	private TextView rightText;
	private ChkSumWindow chkSumWindow;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.send_list_layout);
		rightText = (TextView) findViewById(R.id.right_text_id);
		// setCompoundDrawables draws with the drawable's own bounds, so the bounds are set to its
		// minimum size first.
		Drawable drawable = getResources()
				.getDrawable(R.drawable.right_arrow);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		rightText.setCompoundDrawables(null, null, drawable, null);
		rightText.setOnClickListener(this);
		showFragment(R.id.common_container_layout_id, noticeTag);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_text_id:
			// The window is created on the first tap and receives this activity as its listener.
			// The sum_* ids below are clicks from inside that window, so chkSumWindow already
			// exists when they arrive.
			if (chkSumWindow == null) {
				chkSumWindow = new ChkSumWindow(this, this);
			}
			chkSumWindow.showAsDropDown(v);
			break;
		case R.id.sum_notice:
			showFragment(R.id.common_container_layout_id, noticeTag);
			rightText.setText(R.string.summary_notice);
			chkSumWindow.dismiss();
			break;
		case R.id.sum_homework:
			showFragment(R.id.common_container_layout_id, homeworkTag);
			rightText.setText(R.string.summary_homework);
			chkSumWindow.dismiss();
			break;
		case R.id.sum_blog:
			showFragment(R.id.common_container_layout_id, blogTag);
			rightText.setText(R.string.summary_blog);
			chkSumWindow.dismiss();
			break;
		}
	}

	@Override
	protected Fragment getFragment(String viewTag) {
		// A tag that matches none of the three gives an EmptyFragment.
		return homeworkTag.equals(viewTag) ? new MyHwFragment() 
				: noticeTag.equals(viewTag) ? new MyNoticeFragment()
				: blogTag.equals(viewTag) ? new MyBlogFragment() : new EmptyFragment();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK triggers a refresh: 101 refreshes notices, 134 refreshes blogs and 201
		// refreshes homework. Each refresh is a local broadcast the fragment listens for.
		switch (requestCode) {
		case 101:
			if (resultCode == RESULT_OK) {
				MyNoticeFragment.updateData(this);
			}
			break;
		case 134:
			if (resultCode == RESULT_OK) {
				MyBlogFragment.updateData(this);
			}
			break;
		case 201:
			if (resultCode == RESULT_OK) {
				MyHwFragment.updateData(this);
			}
			break;
		}
	}
}
