/*
 * Search adapter that replaces only SwSeekAdapter's data, reading queryAllInstall from the chat
 * receiver table for the current user's uid.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.SeekResult;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class L_SwSeekAdapter extends SwSeekAdapter {

	public L_SwSeekAdapter(DialogFragment fragment, ListView listView) {
		super(fragment, listView);
	}

	@Override
	public List<SeekResult> getBuffData(Object obj) {
		// obj is unused, so each call gives the full list for that user.
		return DataBaseFactory
				.getInstance()
				.getChatDbHelper()
				.getChatReceiverTb()
				.queryAllInstall(AppManager.getInstance().getUser_2().getUid());
	}

}
