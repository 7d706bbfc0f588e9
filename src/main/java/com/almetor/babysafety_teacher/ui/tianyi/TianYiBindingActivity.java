/*
 * Shows a confirmation with the bound account and its coin balance, read from the app's account
 * once when the view is built. The values are not refreshed while the screen is open, and the OK
 * button only finishes it.
 */
package com.almetor.babysafety_teacher.ui.tianyi;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.util.StringUtil;

/**
 * Shown after the app account was bound to the 21CN account (the caller has closed itself): the
 * bound 21CN account, which is the login phone, and the coins it now holds. The button returns to
 * the previous screen.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.tianyi_title_binding)
public class TianYiBindingActivity extends BaseFragmentActivity implements View.OnClickListener {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The layout must be set before the lookups below; otherwise findViewById returns null and
		// the setText calls throw a NullPointerException.
		setContentView(R.layout.activity_tianyi_binding);

		((TextView) findViewById(R.id.tv_tianyi_binding_message)).setText(R.string.tianyi_binding_success);
		((TextView) findViewById(R.id.tv_tianyi_binding_account)).setText("天翼账号:  " + getApp().getAccount().getAccount());
		// StringUtil.isEmpty is true when the text is there, as on the home screen.
		String coin = getApp().getAccount().getCn21Coin();
		((TextView) findViewById(R.id.tv_tianyi_binding_coin)).setText(
				String.format("宝贝币:  %s", StringUtil.isEmpty(coin) ? coin : "0"));
		findViewById(R.id.btn_tianyi_binding_ok).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the OK button is registered here, but checking the id keeps other views from
		// closing the screen if they share this listener.
		if (v.getId() == R.id.btn_tianyi_binding_ok)
			finish();
	}
}
