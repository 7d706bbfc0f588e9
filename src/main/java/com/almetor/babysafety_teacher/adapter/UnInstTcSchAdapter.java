/*
 * Supplies the teacher search dialog with data from getUnInstTeachers in the local chat database.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class UnInstTcSchAdapter extends TcSearchAdapter2 {

	public UnInstTcSchAdapter(DialogFragment fragment, ListView listView) {
		super(fragment, listView);
	}

	@Override
	public List<NewReceiver> getBuffData(Object action) {
		// The action argument is ignored, so every search call reads the same full teacher list.
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getUnInstTeachers();
	}

}
