/*
 * Supplies search data from getUnInstAll in the local chat database.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class UnInstSearchAdapter extends AllSearchAdapter{

	public UnInstSearchAdapter(DialogFragment fragment,ListView listView) {
		super(fragment,listView);
	}

	@Override
	public List<NewReceiver> getBuffData(Object action) {
		// The action argument is ignored, so every call returns the full list from the database.
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getUnInstAll();
	}

	

}
