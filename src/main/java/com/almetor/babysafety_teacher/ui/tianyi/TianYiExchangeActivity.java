/*
 * Shows the coin balance stored with the account and a fixed explanation text. Nothing is queried
 * or changed here, so the balance is whatever the account held when the screen opened.
 */
package com.almetor.babysafety_teacher.ui.tianyi;

import android.os.Bundle;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.util.StringUtil;

/**
 * Coin exchange page: the 21CN coin balance kept with the account and how the coins are
 * exchanged. The home screen queries the balance again when this page closes.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.tianyi_title_exchange)
public class TianYiExchangeActivity extends BaseFragmentActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// Must come before the lookups below, which find views in this layout.
		setContentView(R.layout.activity_tianyi_exchange);

		// StringUtil.isEmpty is true when the text is there, as on the home screen.
		String coin = getApp().getAccount().getCn21Coin();
		((TextView) findViewById(R.id.tv_tianyi_exchange_coin)).setText(
				String.format("宝贝币:  %s", StringUtil.isEmpty(coin) ? coin : "0"));
		((TextView) findViewById(R.id.tv_tianyi_exchange_content)).setText(R.string.tianyi_exchange_content);
	}
}
