/*
 * Class grid picker that passes 3 to the base grid and appends four extra entries with negative
 * ids after the real classes.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassInfo;

import java.util.List;

public class L_BlPickAdapter extends ClGridAdapter {
	
	public L_BlPickAdapter(Context c, OnActualCountListener l) { super(c, l, 3); }

	@Override
	public void modDataListHook(List<ClassInfo> buff) {
		buff.add(new ClassInfo(-996, context.getResources().getString(R.string.authstr) ));
		buff.add(new ClassInfo(-998, context.getResources().getString(R.string.pass) ));
		buff.add(new ClassInfo(-997, context.getResources().getString(R.string.no_pass) ));
		buff.add(new ClassInfo(-999, context.getResources().getString(R.string.all_class_name) ));
	}
}
