/*
 * Bottom panel with a delete button above a cancel button, used for a comment on a blog entry.
 * showAtTop records the blog and the comment. A click on delete dismisses the panel and passes
 * that pair to the listener, while cancel only dismisses. The pair stays stored until the next
 * showAtTop replaces it.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.Blog;
import com.almetor.babysafety_teacher.bean.Comment;

public class DelCmtWindow extends BaseWindow implements View.OnClickListener {
	
	public interface OnDelCmtListener {
		void delete(Blog blog, Comment comment);
	}
	
	private OnDelCmtListener listener;
	/**
	 * Kept as a field so that onClick can pick out the delete button by identity.
	 */
	private TextView upText;
	private Blog blog;
	private Comment comment;
	
	public DelCmtWindow(Context context, OnDelCmtListener listener) {
		super(context);
		// Set after super returns, which is fine because the listener is read only in onClick.
		this.listener = listener;
	}

	@Override
	public void addView(Context context, LinearLayout rootLayout) {
		final int pad = AppManager.getInstance().getPadding();
		rootLayout.setGravity(Gravity.BOTTOM);
		
		
		LinearLayout.LayoutParams tvUpParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// Delete gets a top margin of pad*20 and cancel a bottom margin of pad*25. With pad 2 that
		// leaves 40 px above the pair and 50 px below it.
		tvUpParams.setMargins(pad * 15, pad * 20, pad * 15, pad * 5);
		
		LinearLayout.LayoutParams tvBottomParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tvBottomParams.setMargins(pad * 15, pad * 5, pad * 15, pad * 25);
		
		LinearLayout rlayout = new LinearLayout(context);
		rlayout.setGravity(Gravity.CENTER);
		rlayout.setOrientation(LinearLayout.VERTICAL);
		rlayout.setBackgroundColor(Color.WHITE);
		rlayout.setPadding(pad * 10, pad * 10, pad * 10, pad * 10);
		
		
		upText = new TextView(context);
		upText.setId(R.id.text_view_up_id);
		upText.setGravity(Gravity.CENTER);
		upText.setTextColor(Color.WHITE);
		upText.setText(R.string.text_delete);
		upText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		upText.setBackgroundResource(R.drawable.btn_bg_style2);
		upText.setOnClickListener(this);
		
		TextView bottomText = new TextView(context);
		bottomText.setId(R.id.text_view_bottom_id);
		bottomText.setGravity(Gravity.CENTER);
		bottomText.setTextColor(Color.WHITE);
		bottomText.setText(R.string.text_cancel);
		bottomText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		bottomText.setBackgroundResource(R.drawable.btn_bg_style1);
		bottomText.setOnClickListener(this);
		
	
		rlayout.addView(upText, tvUpParams);
		rlayout.addView(bottomText, tvBottomParams);
		rootLayout.addView(rlayout);
	}
	
	public void showAtTop(Blog blog, Comment comment, Activity anchorActivity) {
		this.blog = blog;
		// Stored before showing, so a click always reads the pair from this call.
		this.comment = comment;
		super.showAtTop(anchorActivity);
	}

	@Override
	public void onClick(View v) {
		// The window is dismissed before the callback, so the listener finds it already closed.
		// With a null listener, delete acts as a plain dismissal.
		dismiss();
		if (v == upText && listener != null) {
			listener.delete(blog, comment);
		}
	}
}
