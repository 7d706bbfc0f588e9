/*
 * Class grid picker that passes 0 as the base grid's third argument and changes nothing else.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

public class L_AttClPickAdapter extends ClGridAdapter {
	
	public L_AttClPickAdapter(Context c, OnActualCountListener l) { super(c, l, 0); }
}
