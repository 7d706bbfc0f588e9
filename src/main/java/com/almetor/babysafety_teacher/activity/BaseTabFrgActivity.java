/*
 * Builds tab indicator views from one inflated layout. Each view has a text label, an optional
 * drawable on the label's left, and optional margins on the selection line scaled by the app's
 * padding unit.
 */
package com.almetor.babysafety_teacher.activity;

import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class BaseTabFrgActivity extends BaseFragmentActivity{

	
	protected View getTabView(String text){
		// -1 fails the icon>0 check, so no drawable is attached.
		return getTabView(text, -1);
	}
	
	protected View getTabView(String name,int icon){
		View tab=LayoutInflater.from(this).inflate(R.layout.send_record_tab_layout, null);
		((TextView)tab.findViewById(R.id.tab_name_text_id)).setText(name);
		if(icon>0){
			Drawable d=getResources().getDrawable(icon);
			// setCompoundDrawables draws using the drawable's bounds, so they must be set before
			// the call.
			d.setBounds(0, 0, d.getMinimumWidth(), d.getMinimumHeight());
			((TextView)tab.findViewById(R.id.tab_name_text_id)).setCompoundDrawables(d, null, null, null);
		}
		return tab;
	}
	
	protected View getTabView(String name,int icon,int start,int end){
		View tab=getTabView(name, icon);
		View line=tab.findViewById(R.id.tab_select_line);
		int padding=AppManager.getInstance().getPadding(); 
		((ViewGroup.MarginLayoutParams)line.getLayoutParams()).setMargins(start*padding, 0, end*padding, padding*1);
		return tab;
	}
	
}
