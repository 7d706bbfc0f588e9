/*
 * A static text screen: it sets its layout and fills the single content view from a string
 * resource, with no input or state.
 */
package com.almetor.babysafety_teacher.ui.tianyi;

import android.os.Bundle;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;

/**
 * The rules of the 21CN coins: how binding and the weekly sign-in earn them.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.tianyi_title_explain)
public class TianYiExplainActivity extends BaseFragmentActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Set first, because the following lookup searches this layout.
		setContentView(R.layout.activity_tianyi_explain);
		((TextView) findViewById(R.id.tv_tianyi_explain_content)).setText(R.string.tianyi_explain_content);
	}
}
