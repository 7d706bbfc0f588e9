/*
 * Centers the left drawable and the text as one block. The text is laid out left-aligned and then
 * drawn shifted right by half of the free width.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 左侧图标和文字作为一个整体水平居中的 TextView（普通 TextView 居中时图标仍贴在最左边）。
 * 水平方向的 gravity 由本控件自己处理，只保留垂直方向的设置。
 */
public class DraCentTextView extends TextView {

    public DraCentTextView(Context context) {
        super(context);
    }

    public DraCentTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setGravity(int gravity) {
        // 文字靠左排，onDraw 再把"图标 + 文字"整体平移到中间
        super.setGravity((gravity & Gravity.VERTICAL_GRAVITY_MASK) | Gravity.LEFT);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        // Measures the whole text as one line, so for wrapping text the block is wider than the
        // space and the shift becomes 0.
        float body = getPaint().measureText(getText().toString());
        if (left != null) {
            body += left.getBounds().width() + getCompoundDrawablePadding();
        }
        int available = getWidth() - getPaddingLeft() - getPaddingRight();
        // With 300 px of space and a 100 px block the shift is 100 px; a block wider than the
        // space is not shifted.
        float dx = Math.max((available - body) / 2f, 0);
        int save = canvas.save();
        canvas.translate(dx, 0);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
