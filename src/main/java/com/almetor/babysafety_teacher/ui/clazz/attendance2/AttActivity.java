/*
 * Attendance-record screen for the current class, with a student tab and a teacher tab linked to a
 * ViewPager through TabsAdapter2. Opening it resets the app's attendance count, so CMActivity's
 * attendance badge clears when updateNumber runs in its onResume.
 */
package com.almetor.babysafety_teacher.ui.clazz.attendance2;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.widget.TabHost;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseTabFrgActivity;
import com.almetor.babysafety_teacher.adapter.TabsAdapter2;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.student.StuAttFragment;
import com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher.TeachAttFragment;

/**
 * 当前班级的考勤记录
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_on_duty_record_id)
public class AttActivity extends BaseTabFrgActivity {
	
	/**
	 * These strings become the tab-spec names of the two tabs.
	 */
	public static final String STU_TAG = "student";
	public static final String TEA_TAG = "teacher";

	@Override
	public void initView(Bundle savedInstanceState) {

		super.initView(savedInstanceState);
		setContentView(R.layout.base_tab_fragment_layout);

		// 初始化
		TabHost tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// setup() must run before tabs are added when the TabHost is found by id rather than
		// hosted by a TabActivity.
		tabHost.setup();
		ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
		TabsAdapter2 adapter = new TabsAdapter2(this, tabHost, viewPager, 2);
		// 添加标签页
		adapter.addTab(tabHost.newTabSpec(STU_TAG).setIndicator(
				getTabView("学生", R.drawable.student_icon_selector)), new StuAttFragment());
		adapter.addTab(tabHost.newTabSpec(TEA_TAG).setIndicator(
				getTabView("教师", R.drawable.teache_icon_selector)), new TeachAttFragment());
		getApp().getNumConf().resetAttNum();
	}
}
