/*
 * Popup that offers to copy a piece of text, with a small arrow pointing toward its anchor. The
 * two show overloads store the text before showing the popup. Any click dismisses the popup, and
 * only the left option copies the stored text to the clipboard, with a toast in either case.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class CopyWindow extends PopupWindow implements View.OnClickListener {
	
	/**
	 * Set only by the two show overloads below. If the popup is shown through an inherited show
	 * method, it keeps the text from the previous call, or null.
	 */
	private CharSequence copyText;
	
	public CopyWindow(Context context) {
		this(context, false);
	}
	/**
	 * 
	 * @param context
	 * @param showButton true  显示在按钮的下方，false 显示在按钮的上方
	 */
	public CopyWindow(Context context, boolean showButton) {
		super(context);
		int padding = AppManager.getInstance().getPadding();
	
		View mContentLayout = LayoutInflater.from(context).inflate(R.layout.copy_window_layout, null);
		mContentLayout.findViewById(R.id.left_text_view_id).setOnClickListener(this);
		mContentLayout.findViewById(R.id.right_text_view_id).setOnClickListener(this);
		// Only one of the two arrows is visible: the up arrow when showButton is true, the bottom
		// arrow otherwise.
		mContentLayout.findViewById(R.id.triangle_up_id).setVisibility(showButton ? View.VISIBLE : View.GONE);
		mContentLayout.findViewById(R.id.triangle_bt_id).setVisibility(!showButton ? View.VISIBLE : View.GONE);
		
		setWidth(padding * 120);
		setHeight(padding * 60);
		// A background drawable is set so that setOutsideTouchable can close the popup when the
		// user touches outside it.
		setBackgroundDrawable(new ColorDrawable());
		setOutsideTouchable(true);
		setFocusable(true);
		setContentView(mContentLayout);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onClick(View v) {
		dismiss();
		switch (v.getId()) {
		case R.id.left_text_view_id:
			Context context = v.getContext();
			// Null text and empty text both show a toast and leave the clipboard unchanged.
			if (TextUtils.isEmpty(copyText)) {
				Toast.makeText(context, "没有可复制的文本", Toast.LENGTH_SHORT).show();
			} else {
				ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);  
				cm.setText(copyText);  
				Toast.makeText(context, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	public void showAsDropDown(View anchor, CharSequence copyText) {
		this.copyText = copyText; 
		super.showAsDropDown(anchor);
	}
	
	public void showAtLocation(View parent, int y, CharSequence copyText) {
		this.copyText = copyText;
		// The x offset is 0 with CENTER_HORIZONTAL, so the popup is centered across and placed y
		// px from the top.
		super.showAtLocation(parent, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, y);
	}
}
