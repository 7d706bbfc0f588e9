/*
 * Adds advertisement-sending to the inherited advertisement list: the title bar's right text opens
 * L_SendAdActivity for a result, and the list is filled through an AdListAdapter driven by an
 * L_AdListReq.
 */
package com.almetor.babysafety_teacher.leader.ui.send.advertise;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.AdListAdapter;
import com.almetor.babysafety_teacher.request.L_AdListReq;
import com.almetor.babysafety_teacher.ui.send.advertise.AdListActivity;

public class L_AdListActivity extends AdListActivity {

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.right_text_id:
			intent = new Intent(this, L_SendAdActivity.class);
			// Request code 10006 pairs with L_SendAdActivity calling setResult(RESULT_OK) after a
			// successful send.
			startActivityForResult(intent, 10006);
			break;
		}
	}

	@Override
	public BaseAdapter getAdapter(PullToRefreshListView listView) {
		// The new adapter is also stored in the inherited field, so the parent keeps using this
		// same instance.
		return  adapter = new AdListAdapter(new L_AdListReq(), listView, this);
	}
}
