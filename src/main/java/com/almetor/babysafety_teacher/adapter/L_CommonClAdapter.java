/*
 * Class grid adapter that places two fixed entries ahead of the parsed classes and reports only
 * the real class count.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.bean.ClassInfo;

import java.util.List;

public class L_CommonClAdapter extends ClGridAdapter {

	public L_CommonClAdapter(Context context,
			OnActualCountListener actualCountListener) {
		this(context, actualCountListener, 0);
	}

	public L_CommonClAdapter(Context context,
			OnActualCountListener actualCountListener, int currentPosition) {
		super(context, actualCountListener, currentPosition);
	}

	@Override
	public void onParseSuccess(List<ClassInfo> modelList) {
		// A null result leaves the grid unchanged. Otherwise both lists are rebuilt from the fixed
		// entries -995 and -999 plus the parsed classes, so 3 classes give 5 items while the
		// listener is told 3.
		if (modelList != null) {
			if (!dataList.isEmpty()) {
				dataList.clear();
			}
			if (!buffList.isEmpty()) {
				buffList.clear();
			}
			buffList.add(new ClassInfo(-995, context
					.getString(R.string.text_all_teacher)));
			buffList.add(new ClassInfo(-999, context.getResources().getString(
					R.string.all_class_name)));
			buffList.addAll(modelList);
			dataList.addAll(buffList);
			notifyDataSetChanged();

			if (listener != null) {
				listener.onActualCount(modelList.size());
			}
		}
	}

}
