/*
 * Circular avatar that darkens while pressed. On down it puts a gray multiply filter on the
 * inherited bitmap paint, and on up, cancel or outside it removes the filter. When there is no
 * drawable, every event goes straight to the parent handler with no tint.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 按下时带灰色阴影的圆形头像
 */
public class ShaCirImageView extends CircleImageView {

    public ShaCirImageView(Context context) {
        super(context);
    }

    public ShaCirImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShaCirImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Drawable drawable = getDrawable();
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                if (drawable == null) {
                    // There is no image to tint, so the paint is left alone.
                    return super.onTouchEvent(event);
                }
                // Release, cancel and outside all clear the tint, so the image is restored however
                // the press ends.
                mBitmapPaint.setColorFilter(null);
                // Re-sets the current drawable after the paint change rather than supplying a new
                // image.
                setImageDrawable(drawable);
                break;
            case MotionEvent.ACTION_DOWN:
                if (drawable == null) {
                    return super.onTouchEvent(event);
                }
                // Color.GRAY is 0xFF888888, so multiplying scales each channel by about 136/255. A
                // white pixel (255) becomes 136.
                mBitmapPaint.setColorFilter(new PorterDuffColorFilter(Color.GRAY, PorterDuff.Mode.MULTIPLY));
                setImageDrawable(drawable);
                break;
        }
        // Every event, moves included, still reaches the parent handler, so normal click handling
        // keeps working.
        return super.onTouchEvent(event);
    }
}
