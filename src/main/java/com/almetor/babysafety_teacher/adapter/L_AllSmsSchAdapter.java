/*
 * Search adapter whose source data is the SMS receivers stored for the logged-in user, with all
 * other behaviour inherited from AllSearchAdapter.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class L_AllSmsSchAdapter extends AllSearchAdapter {

	public L_AllSmsSchAdapter(DialogFragment f, ListView list) {
		super(f, list);
	}

	@Override
	public List<NewReceiver> getBuffData(Object id) {
		// The id argument is ignored; results depend only on the current user's uid.
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getAllSmsRecv(AppManager.getInstance().getUser_2().getUid());
	}
}
