/*
 * Draws a rounded track colored by switchOn, with a white thumb at the matching end, and flips
 * switchOn on a touch release inside the view. The touch path and setSwitchState share one state
 * change, so the listener hears every real change and never a repeated value. The view asks for 52
 * by 30 dp plus padding unless its parent fixes the size.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关按钮：点一下在开/关之间切换，状态改变时通知 OnChangedListener。
 * 代码里用 setSwitchState 改状态也会通知（设置页靠它把联动的子开关写进配置）。
 */
public class SlidButton extends View {

    public interface OnChangedListener {
        void OnChanged(boolean checkState, View v);
    }

    private static final int ON_COLOR = 0xFF4CD964;
    private static final int OFF_COLOR = 0xFFCCCCCC;

    private boolean switchOn = false;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public SlidButton(Context context) {
        super(context);
        init();
    }

    public SlidButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlidButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setClickable(true);
    }

    /**
     * 设置开关状态；状态有变化时通知监听器
     */
    public void setSwitchState(boolean on) {
        // Setting the same value returns early, so there is no redraw and no listener call.
        if (switchOn == on) {
            return;
        }
        switchOn = on;
        // The state is updated before the listener runs, so a listener that reads the state sees
        // the new value.
        invalidate();
        if (listener != null) {
            listener.OnChanged(on, this);
        }
    }

    public void SetOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // resolveSize takes the exact size under EXACTLY and keeps the desired size under AT_MOST
        // when it fits; 52 dp at density 2 is 104 px.
        int w = resolveSize((int) (52 * density + 0.5f) + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int h = resolveSize((int) (30 * density + 0.5f) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        float height = bottom - top;
        if (height <= 0 || right <= left) {
            return;
        }
        float radius = height / 2f;
        rect.set(left, top, right, bottom);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(switchOn ? ON_COLOR : OFF_COLOR);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb sits inside the track by a fifteenth of its height, at least 1 px: a 60 px
        // track has radius 30, a 4 px inset and a 26 px thumb.
        float inset = Math.max(height / 15f, 1f);
        float thumbRadius = radius - inset;
        float cx = switchOn ? right - radius : left + radius;
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            // When disabled the touch is not consumed and the state does not change.
            return false;
        }
        // 手指在按钮范围内抬起才算一次切换
        if (event.getAction() == MotionEvent.ACTION_UP
                && event.getX() >= 0 && event.getX() <= getWidth()
                && event.getY() >= 0 && event.getY() <= getHeight()) {
            setSwitchState(!switchOn);
            // performClick runs after the state change, so a click listener sees the new state.
            performClick();
        }
        // Consumes the whole gesture from the down event on, so the matching ACTION_UP reaches
        // this view.
        return true;
    }
}
