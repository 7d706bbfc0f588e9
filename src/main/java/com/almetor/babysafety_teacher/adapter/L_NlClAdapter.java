/*
 * Class grid adapter that appends four extra entries with negative ids and string-resource labels
 * to the list it is handed.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassInfo;

import java.util.List;

public class L_NlClAdapter extends ClGridAdapter {

	public L_NlClAdapter(Context context, OnActualCountListener listener) {
		super(context, listener);
	}

	@Override
	public void modDataListHook(List<ClassInfo> buffList) {
		// The entries go after whatever the list already holds, in the order -996, -998, -997,
		// -999.
		buffList.add(new ClassInfo(-996,
				context.getResources().getString(R.string.authstr)));
		buffList.add(new ClassInfo(-998,
				context.getResources().getString(R.string.pass)));
		buffList.add(new ClassInfo(-997,
				context.getResources().getString(R.string.no_pass)));
		buffList.add(new ClassInfo(-999, context.getResources().getString(
				R.string.all_class_name)));
	}
}
