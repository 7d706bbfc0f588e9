/*
 * Class adapter that adds nothing to L_CommonClAdapter beyond passing the context and listener
 * through.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

public class L_NtClAdapter extends L_CommonClAdapter{

	public L_NtClAdapter(Context context, OnActualCountListener listener) {
		super(context, listener);
	}

}
