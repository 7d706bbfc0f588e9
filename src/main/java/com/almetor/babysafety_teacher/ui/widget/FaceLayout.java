/*
 * Emoticon picker panel: a ViewPager of face pages above a row of six page-indicator dots.
 * FacePagerAdapter is constructed with the pager and the item listener, and that listener receives
 * the face taps. This class listens to page changes only to move the selected dot. All sizes scale
 * with AppManager's padding2.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.FaceAdapter;
import com.almetor.babysafety_teacher.adapter.FacePagerAdapter;
import com.almetor.babysafety_teacher.app.AppManager;

public class FaceLayout extends LinearLayout implements ViewPager.OnPageChangeListener {

	private MenuTabGroup group;
	private FaceAdapter.OnFaceItemClickListener listener;
	private ViewPager viewPager;

	public FaceLayout(Context context) {
		
		this(context, null);
		
	}

	public FaceLayout(Context context,  FaceAdapter.OnFaceItemClickListener onFaceItemClickListener) {
		super(context);
		listener = onFaceItemClickListener;
		init(context);
	}

	private void init(Context context) {
		
		float padding2 = AppManager.getInstance().getPadding2();
		
		LayoutParams containerParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		containerParams.setMargins(0, 0, 0, (int)(3 * padding2));
		
		// The pager's height is fixed at 130 padding2 units, while the dot row wraps its content.
		LayoutParams viewPagerParams = new LayoutParams(LayoutParams.MATCH_PARENT, (int)(130 * padding2));
		
		LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
		menuParams.setMargins((int)(8 * padding2), (int)(1 * padding2), (int)(8 * padding2) , (int)(padding2 * 1));
		
		
		
		
		LinearLayout container = new LinearLayout(context);
		container.setGravity(Gravity.CENTER);
		container.setOrientation(LinearLayout.VERTICAL);
		
		group = new MenuTabGroup(context);
		group.setGravity(Gravity.CENTER);
		group.setOrientation(LinearLayout.HORIZONTAL);
		
		//页码指示点
		int dotWidth = getResources().getDrawable(R.drawable.point_bg_seletor).getMinimumWidth();
		int dotHeight = getResources().getDrawable(R.drawable.point_bg_seletor).getMinimumHeight();
		// onPageSelected passes the pager position straight to the group, so page n highlights the
		// dot tagged String.valueOf(n), from "0" to "5".
		for(int i = 0; i < 6; i++){
			TextView textView = new TextView(context);
			textView.setBackgroundResource(R.drawable.point_bg_seletor);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP , 0);
			textView.setWidth(dotWidth);
			textView.setHeight(dotHeight);
			group.addView(textView, menuParams, String.valueOf(i));
			// The dots are not clickable, so they only show the current page and cannot change it.
			textView.setClickable(false);
		}
		// The first dot is selected to match the pager's starting page 0.
		group.setSelectedPosition(0);
		viewPager = new ViewPager(context);
		viewPager.setOnPageChangeListener(this);
		new FacePagerAdapter(context, viewPager ,listener);
		container.addView(viewPager , viewPagerParams);
		container.addView(group , containerParams);
		addView(container);
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the highlighted dot in step with swipes.
		group.setSelectedPosition(position);
	}
	
}
