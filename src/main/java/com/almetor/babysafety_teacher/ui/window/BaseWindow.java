/*
 * Base for full-screen popups that slide in from the bottom: the constructor creates a vertical
 * transparent root, lets the subclass fill it through addView, then makes the window fill the
 * screen, focusable, over a translucent black backdrop. Because addView runs inside this
 * constructor, a subclass's own fields are not yet initialized then; only context and
 * buttonTextSize are.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.almetor.babysafety_teacher.R;

public abstract class BaseWindow extends PopupWindow implements PopupWindow.OnDismissListener {
	
	protected Context context;
	
	protected float buttonTextSize = 18;
	
	public BaseWindow(Context context) {
		super(context);
		this.context=context;
		LinearLayout linearLayout=new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		addView(context, linearLayout);
		linearLayout.setBackgroundColor(Color.TRANSPARENT);
		setContentView(linearLayout);

		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setAnimationStyle(R.style.AnimBottom);
		// The b0 alpha byte dims the activity behind the popup.
		ColorDrawable dw = new ColorDrawable(0xb0000000);
		setBackgroundDrawable(dw);
		setOnDismissListener(this);
	}
	
	public abstract void addView(Context context,LinearLayout parent);
	
	/**
	 * 显示在最顶层
	 * @param activity
	 */
	public void showAtTop(Activity activity){
		showAtLocation(activity.getWindow().getDecorView(), Gravity.TOP, 0, 0);
	}

	@Override
	public void onDismiss() {

	}
	
}
