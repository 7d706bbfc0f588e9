/*
 * Supplies a class search dialog with the receivers that getUnInstByClassId returns for the class
 * id passed in.
 */
package com.almetor.babysafety_teacher.adapter;

import android.support.v4.app.DialogFragment;
import android.widget.ListView;

import com.almetor.babysafety_teacher.bean.NewReceiver;
import com.almetor.babysafety_teacher.db.DataBaseFactory;

import java.util.List;

public class UnInstClMemSrchAdapter extends ClMemSrchAdapter {

	public UnInstClMemSrchAdapter(int classId,
			DialogFragment fragment, ListView listView) {
		super(classId, fragment, listView);
	}

	@Override
	public List<NewReceiver> getBuffData(Object action) {
		// The action must be a non-null Integer class id, and anything else fails at the cast or
		// at unboxing.
		return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTb().getUnInstByClassId((Integer)action);
	}

	

}
