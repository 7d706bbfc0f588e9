/*
 * Teacher search for SMS that reuses TcSearchAdapter2 and replaces only its data with
 * getAllSmsTcRecv for the current user's uid.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class L_SmsTcSchAdapter extends TcSearchAdapter2 {

	public L_SmsTcSchAdapter(DialogFragment fragment, ListView listView) {
		super(fragment, listView);
	}

	@Override
	public List<NewReceiver> getBuffData(Object obj) {
		// The search argument is ignored, so the list depends only on the logged-in user.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getAllSmsTcRecv(
						AppManager.getInstance().getUser_2().getUid());
	}
}
