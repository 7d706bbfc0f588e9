/*
 * Gives an activity a title that toggles a class-picking panel. Tapping the title adds the
 * subclass's ClassPickFragment into the container layout on first use, and later taps detach or
 * reattach that same instance. The ArrowListener built around the title is handed to the picker as
 * its load listener.
 */
package com.almetor.babysafety_teacher.leader.ui.common;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.TagFragmentActivity;
import com.almetor.babysafety_teacher.task.ArrowListener;

/**
 * 采用全部监听形式
 */
public abstract class BasePkActivity extends TagFragmentActivity
		implements View.OnClickListener {

	/**
	 * Created lazily on the first title tap and then kept, so later taps reuse this instance
	 * instead of adding another.
	 */
	private ClassPickFragment fragment;
	private ArrowListener arrowListener;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		TextView title = (TextView) findViewById(R.id.text_title_id);
		if (null != title) {
			title.setOnClickListener(this);
			arrowListener = new ArrowListener(title, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.text_title_id: {
			FragmentManager manager = getSupportFragmentManager();
			FragmentTransaction ft = manager.beginTransaction().setTransition(
					FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
			if (null == fragment) {// 首次显示
				// Returning before assignment leaves the field null, so the next tap tries the
				// first-time path again.
				if (findViewById(R.id.common_container_layout_id) == null) {
					return;
				}
				fragment = getPickFragment();
				if (fragment == null) {
					return;
				}
				ft.add(R.id.common_container_layout_id, fragment, "pick_fragment");
				fragment.setOnFmLoadListener(arrowListener);
			} else {
				if (fragment.isDetached()) {
					ft.attach(fragment);
				} else {
					ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_CLOSE)
							.detach(fragment);
				}
			}
			ft.commit();
			break;
		}
		default:// 默认不处理
			break;
		}
	}

	public abstract ClassPickFragment getPickFragment();
}
