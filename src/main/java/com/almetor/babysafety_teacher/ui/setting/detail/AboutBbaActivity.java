/*
 * About screen that shows the app version and a highlighted phone number; tapping the number opens
 * the dialer, and tapping the common text opens the guide.
 */
package com.almetor.babysafety_teacher.ui.setting.detail;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.ui.start.GuideActivity;
import com.almetor.babysafety_teacher.util.AppUtil;

@HandleTitleBar(showBackBtn = true, 
				showTitleText = R.string.text_about_bba)
public class AboutBbaActivity extends BaseFragmentActivity implements View.OnClickListener
{
	/**
	 * Also used as the extra key when opening the guide, so the guide receives "AboutBbaActivity"
	 * mapped to true.
	 */
	public static final String TAG = AboutBbaActivity.class.getSimpleName();
	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);

		setContentView(R.layout.about_bba_activity);
		findViewById(R.id.common_text_id).setOnClickListener(this);
		
	((TextView)findViewById(R.id.version_text_view_id)).setText(String.format("%1$s V%2$s", getString(R.string.app_version_name2), AppUtil.getVersion(this)));
	
	TextView bbaPhone =(TextView)findViewById(R.id.tv_about_bba_phone);
	// The number is styled blue and underlined through HTML so it reads as a link; the same string
	// resource is what gets dialed.
	bbaPhone.setText(Html.fromHtml(getString(R.string.about_text01)+" <font color='#2222F1'><u>"+getString(R.string.about_text02)+"</u></font>"));
	bbaPhone.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.common_text_id:
			startActivity(new Intent(this,GuideActivity.class).putExtra(TAG, true));
			break;
		case R.id.tv_about_bba_phone:  //打开拨号界面
			// ACTION_DIAL only opens the dialer with the number filled in and places no call
			// itself.
			startActivity(new Intent(Intent.ACTION_DIAL,Uri.parse("tel:"+getString(R.string.about_text02))));
			break;
		default:
			break;
		}
	}
}
