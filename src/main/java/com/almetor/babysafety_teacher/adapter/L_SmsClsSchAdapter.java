/*
 * Class member search for SMS that keeps the parent's behavior but takes its data from
 * getAllSmsClsRecv for the class id passed as obj and the current user's uid.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class L_SmsClsSchAdapter extends ClMemSrchAdapter {

	public L_SmsClsSchAdapter(int clsId, DialogFragment fragment,
			ListView listView) {
		super(clsId, fragment, listView);
	}

	@Override
	public List<NewReceiver> getBuffData(Object obj) {
		// obj must be an Integer, or the cast throws.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getReceiverTb()
				.getAllSmsClsRecv((Integer) obj, 
						AppManager.getInstance().getUser_2().getUid());
	}

}
