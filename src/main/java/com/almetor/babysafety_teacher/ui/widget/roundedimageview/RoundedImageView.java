/*
 * Clips ImageView's normal drawing to a rounded rectangle over the padded content area. The path
 * is rebuilt on every draw, so size and padding changes need no other hook.
 */
package com.almetor.babysafety_teacher.ui.widget.roundedimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆角图片：按 ImageView 自身的缩放方式画图，再把内容区裁成圆角矩形（圆角半径 5dp）。
 */
public class RoundedImageView extends ImageView {

    private static final float DEFAULT_RADIUS_DIP = 5f;

    private final Path clipPath = new Path();
    private final RectF rect = new RectF();
    private float cornerRadius;

    public RoundedImageView(Context context) {
        super(context);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RoundedImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // The 5 dp default in pixels, for example 10 px at density 2; nothing in the view changes
        // it afterwards.
        cornerRadius = DEFAULT_RADIUS_DIP * getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        rect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        clipPath.reset();
        clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
        // Saving and restoring limits the clip to the image drawing; without the restore, later
        // drawing on this canvas would also be clipped.
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
