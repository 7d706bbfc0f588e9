/*
 * Confirmation dialog for deleting all foods, built entirely in code: a tip message above a
 * horizontal rule and a row of confirm and cancel buttons split by a vertical line. Every size is
 * a multiple of AppManager's padding2 scale. The confirm button runs the caller's listener, which
 * can tell views apart by the ids set here, while cancel only hides the dialog.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class DelFoodDialog extends Dialog implements View.OnClickListener{

	public DelFoodDialog(Activity activity, View.OnClickListener confirmListener){
		super(activity, R.style.update_dialog_style);
		float padding2 = AppManager.getInstance().getPadding2();
		// The dialog body is 280 padding2 units wide and wraps its height; these params are
		// applied by setContentView at the end.
		LinearLayout.LayoutParams containParams = new LinearLayout.LayoutParams((int)(280 * padding2), LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout mainContainer = new LinearLayout(activity);
		mainContainer.setOrientation(LinearLayout.VERTICAL);
		mainContainer.setBackgroundResource(R.drawable.update_bg);
		//提示的文字
		TextView contentText = new TextView(activity);
		contentText.setId(R.id.dialog_content_id);
		contentText.setGravity(Gravity.CENTER);
		contentText.setTextColor(activity.getResources().getColor(R.color.color_dialog_content));
		contentText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentText.setPadding((int)(15 * padding2), (int)(30 * padding2), (int)(15 * padding2), (int)(30 * padding2));
		contentText.setText(R.string.del_all_food_tip);
		
		// Weight 1 on both buttons splits the row's width evenly on either side of the divider.
		LinearLayout.LayoutParams  itemTextParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT,1);
		
		//容纳按钮
		LinearLayout containItemLayout = new LinearLayout(activity);
		containItemLayout.setOrientation(LinearLayout.HORIZONTAL);
		int itemPadding = (int) (15 * padding2);
		//确定
		TextView confirmText = new TextView(activity);
		confirmText.setId(R.id.dialog_confirm_id);
		confirmText.setText(R.string.text_confirm2);
		confirmText.setGravity(Gravity.CENTER);
		confirmText.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		confirmText.setTextColor(activity.getResources().getColor(R.color.color_dialog_ask));
		
		// The caller's listener receives the confirm click; nothing in this class closes the
		// dialog on confirm.
		confirmText.setOnClickListener(confirmListener);
		confirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		//取消
		TextView cancelText = new TextView(activity);
		cancelText.setId(R.id.dialog_cancel_id);
		cancelText.setText(R.string.text_cancel);
		cancelText.setGravity(Gravity.CENTER);
		cancelText.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
		cancelText.setTextColor(activity.getResources().getColor(R.color.color_dialog_ask));
		cancelText.setOnClickListener(this);
		cancelText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		
		containItemLayout.addView(confirmText,itemTextParams);
		//竖线
		View divideView = new View(activity);
		divideView.setBackgroundColor(Color.LTGRAY);
		// The divider is one padding2 unit wide and fills the row's height; the addView order
		// gives confirm, line, cancel from left to right.
		containItemLayout.addView(divideView, (int)padding2, LinearLayout.LayoutParams.MATCH_PARENT);
		containItemLayout.addView(cancelText,itemTextParams);
		mainContainer.addView(contentText);
		//水平线
		View divideViewHor = new View(activity);
		divideViewHor.setBackgroundColor(Color.LTGRAY);
		// Children stack top to bottom: message, a one-unit horizontal line, then the button row.
		mainContainer.addView(divideViewHor , LinearLayout.LayoutParams.MATCH_PARENT, (int)padding2);
		mainContainer.addView(containItemLayout);
		setContentView(mainContainer , containParams);
	}

	@Override
	public void onClick(View v) {
		// Only the cancel button uses this listener; hide() keeps the dialog object so it can be
		// shown again.
		hide();
	}
}
