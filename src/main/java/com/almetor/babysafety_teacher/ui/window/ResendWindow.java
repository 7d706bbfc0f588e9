/*
 * Shows a bottom-aligned white panel asking whether to resend a chat message, with a confirm
 * button and a cancel button. showAtTop(Activity, ChatMsg) stores the message, and the
 * ResendListener receives it only when confirm is tapped. A tap on either button closes the
 * window. Callers open it through the two-argument showAtTop so the message is set before any
 * click can arrive.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.action.ResendListener;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatMsg;

public class ResendWindow extends BaseWindow implements OnClickListener {
	/**
	 * Message to resend. Each showAtTop(Activity, ChatMsg) call replaces it; if only the
	 * deprecated showAtTop(Activity) is used it stays null, and resend is passed null.
	 */
	private ChatMsg chatMsg;
	private ResendListener listener;

	public ResendWindow(Context context, ResendListener listener) {
		super(context);
		this.listener = listener;
	}

	@Override
	public void addView(Context context, LinearLayout parentView) {
		// LayoutParams
		parentView.setGravity(Gravity.BOTTOM);
		// Every margin and padding below is a multiple of this shared unit. With a unit of 2 the
		// prompt gets margins 30, 40, 30 and 80, and the panel gets 20 on each side.
		int padding = AppManager.getInstance().getPadding();
		LinearLayout.LayoutParams textViewParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textViewParams.setMargins(padding * 15, padding * 20, padding * 15,
				padding * 40);
		LinearLayout.LayoutParams textBtnCanParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textBtnCanParams.setMargins(padding * 15, padding * 10, padding * 15,
				padding * 5);
		LinearLayout.LayoutParams textBtnConParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textBtnConParams.setMargins(padding * 15, padding * 5, padding * 15,
				padding * 5);

		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(padding * 10, padding * 10, padding * 10,
				padding * 10);

		TextView mTextView = new TextView(context);
		mTextView.setGravity(Gravity.CENTER);
		mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		mTextView.setTextColor(Color.BLACK);
		mTextView.setText(R.string.text_resend_chat_message);

		TextView textBtnConfirm = new TextView(context);
		textBtnConfirm.setGravity(Gravity.CENTER);
		textBtnConfirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textBtnConfirm.setBackgroundResource(R.drawable.btn_bg_style2);
		textBtnConfirm.setTextColor(Color.WHITE);
		textBtnConfirm.setText(context.getString(R.string.text_yes));
		textBtnConfirm.setId(R.id.common_confirm_id);
		textBtnConfirm.setOnClickListener(this);

		TextView textBtnCancel = new TextView(context);
		textBtnCancel.setGravity(Gravity.CENTER);
		textBtnCancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		textBtnCancel.setBackgroundResource(R.drawable.btn_bg_style1);
		textBtnCancel.setTextColor(Color.WHITE);
		textBtnCancel.setText(context.getString(R.string.text_no));
		textBtnCancel.setId(R.id.common_cancel_id);
		textBtnCancel.setOnClickListener(this);

		// Children stack top to bottom as prompt, confirm, cancel; onClick switches on the ids set
		// above.
		linearLayout.addView(mTextView, textViewParams);
		linearLayout.addView(textBtnConfirm, textBtnConParams);
		linearLayout.addView(textBtnCancel, textBtnCanParams);

		parentView.addView(linearLayout);
	}

	@Override
	public void onClick(View v) {
		// Only the confirm id triggers a resend; the cancel id has no case and goes straight to
		// the dismiss below.
		switch (v.getId()) {
		case R.id.common_confirm_id:
			// With a null listener, confirm behaves exactly like cancel.
			if (listener != null) {
				listener.resend(chatMsg);
			}
			break;
		}
		dismiss();
	}

	/**
	 * The message is stored before the window is shown, so a later confirm resends this message
	 * and not one from an earlier showing.
	 */
	public void showAtTop(Activity activity, ChatMsg chatMsg) {
		this.chatMsg = chatMsg;
		showAtTop(activity);
	}

	/**
	 * Marked deprecated because it shows the window without setting chatMsg.
	 */
	@Deprecated
	@Override
	public void showAtTop(Activity activity) {
		super.showAtTop(activity);
	}

}
