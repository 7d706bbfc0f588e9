/*
 * Help screen of ten collapsible entries. Headers help_item1 to help_item10 are found by resource
 * name, and each is tagged with its index. A tap toggles the matching body and flips the header's
 * arrow.
 */
package com.almetor.babysafety_teacher.ui.setting.detail;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ScrollView;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;

@HandleTitleBar(showBackBtn = true, 
				showTitleText = R.string.text_login_find_help)
public class HelpActivity extends BaseFragmentActivity implements View.OnClickListener
{
	private Drawable up;

	private Drawable bottom;

	@Override
	public void initView(Bundle savedInstanceState)
	{
		super.initView(savedInstanceState);

		setContentView(R.layout.help_activity);
		
		up = getResources().getDrawable(R.drawable.arrow_up_dark_gray);
		// setCompoundDrawables draws with the bounds already set on the drawable, so without these
		// bounds the arrows would have zero size.
		up.setBounds(0, 0, up.getMinimumWidth(), up.getMinimumHeight());
		bottom = getResources().getDrawable(R.drawable.arrow_down_dark_gray);
		bottom.setBounds(0, 0, bottom.getMinimumWidth(), bottom.getMinimumHeight());
		
		int id;
		// The layout must define help_item1 to help_item10; getIdentifier returns 0 for a missing
		// name, and findViewById then finds no view.
		for (int i = 1; i <= 10; i++) {
			id = getResources().getIdentifier(String.format("help_item%d", i), "id", getPackageName());
			findViewById(id).setOnClickListener(this);
			findViewById(id).setTag(i);
		}
	}
	
	@Override
	public void onClick(View v)
	{
		// The tag links header to body: tapping the header tagged 3 toggles help_content3.
		int id = getResources().getIdentifier(String.format("help_content%d", v.getTag()), "id", getPackageName());
		
		View view = findViewById(id);
		view.setVisibility(view.getVisibility() == View.GONE ? View.VISIBLE : View.GONE);
		// The last entry sits at the bottom, so the scroll to the end is posted to run after
		// layout has measured the opened content.
		if((Integer) v.getTag() == 10)
			view.post(runnable);
		
		id = getResources().getIdentifier(String.format("help_item%d", v.getTag()), "id", getPackageName());

		TextView tv = (TextView) findViewById(id);
		tv.setSelected(!tv.isSelected());
		// Selected means expanded and shows the up arrow.
		tv.setCompoundDrawables(null, null, tv.isSelected() ? up : bottom, null);
		
	}
	
	private Runnable runnable = new Runnable()
	{
		
		@Override
		public void run()
		{
			((ScrollView)findViewById(R.id.scrollview)).fullScroll(ScrollView.FOCUS_DOWN);
			
		}
	};
}
