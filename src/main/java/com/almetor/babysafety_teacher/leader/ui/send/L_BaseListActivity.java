/*
 * Sets up the shared container layout for leader list screens and sends clicks on the title bar's
 * right text to this activity's onClick.
 */
package com.almetor.babysafety_teacher.leader.ui.send;

import android.os.Bundle;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.leader.ui.common.BasePkActivity;

/**
 * Leader record list (notices, homework): a title bar whose title opens the class picker and
 * whose right text starts the compose screen, over one container that holds both the list
 * fragment of the shown class (showFragment with the class id as tag, -999 = all classes) and
 * the picker.
 */
public abstract class L_BaseListActivity extends BasePkActivity {

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		// The layout must be set before the findViewById below, or right_text_id would not be
		// found.
		setContentView(R.layout.leader_blog_container_layout);

		// Subclasses handle right_text_id in onClick after calling super.
		findViewById(R.id.right_text_id).setOnClickListener(this);
	}

}
