/*
 * Gives a rounded image view press feedback: while a touch is down its drawable is tinted gray
 * with multiply mode, and the tint is cleared on up, cancel or outside, before the base view
 * handles the event as usual.
 */
package com.almetor.babysafety_teacher.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 圆角图片
 */
public class CirRdImageView extends RoundedImageView {

	public CirRdImageView(Context context) {
		super(context);
	}

	public CirRdImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CirRdImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Drawable d=getDrawable();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: {
				//是按钮按下时要触发的动作
				if(d==null) return super.onTouchEvent(event);
				getDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY);
				// Setting the same drawable again and invalidating makes the view redraw with the
				// changed filter.
				setImageDrawable(d);
				invalidate();
				break;
			}
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE: {
				//是按钮松开时要触发的动作
				if(d==null) return super.onTouchEvent(event);
				d.clearColorFilter();
				setImageDrawable(d);
				invalidate();
				break;
			}

		}
		return super.onTouchEvent(event);
	}

}
