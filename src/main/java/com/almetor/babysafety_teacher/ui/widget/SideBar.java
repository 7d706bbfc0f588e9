/*
 * Draws the 27 index letters in equal rows over the padded height and turns touches into letter
 * changes. dispatchTouchEvent maps the touch y to a row, stores it as choose, tints the bar while
 * it is pressed, and reports each new row once to the listener and to the hint view. onDraw reads
 * choose to highlight that letter. Release or cancel clears the choice and hides the hint.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 联系人列表右侧的字母索引条（A-Z 和 #）。手指按住滑动时把所在字母报给监听器，
 * 并在 setTextView 给出的提示框里显示这个字母，抬起后提示框隐藏。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L",
            "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int TOUCH_BG_COLOR = 0x40000000;

    private OnTouchingLetterChangedListener listener;
    private TextView textDialog;
    /**
     * Row of the letter under the finger, or -1 when nothing is chosen; the touch handler writes
     * it and onDraw reads it.
     */
    private int choose = -1;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 按住时显示当前字母的提示框
     */
    public void setTextView(TextView textDialog) {
        this.textDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        int width = getWidth();
        if (height <= 0 || width <= 0) {
            return;
        }
        float cell = height / (float) LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        // Letters take 80 percent of a row, capped at 14 dp. A 540 px content height gives 20 px
        // rows and 16 px text, which at density 2 stays under the 28 px cap.
        paint.setTextSize(Math.min(cell * 0.8f, 14 * density));
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == choose ? Color.WHITE : Color.GRAY);
            paint.setTypeface(i == choose ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            // ascent is negative, so subtracting ascent plus descent centers the glyphs vertically
            // in their row.
            float baseline = getPaddingTop() + cell * i + (cell - paint.ascent() - paint.descent()) / 2f;
            canvas.drawText(LETTERS[i], width / 2f, baseline, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // With a 540 px bar and no padding, y = 105 gives 105 / 540 * 27 = 5.25, which is row 5,
        // F; values outside 0 to 26 are ignored below.
        int index = height <= 0 ? -1
                : (int) ((event.getY() - getPaddingTop()) / height * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setBackgroundColor(Color.TRANSPARENT);
                choose = -1;
                if (textDialog != null) {
                    textDialog.setVisibility(View.INVISIBLE);
                }
                invalidate();
                break;
            default:
                setBackgroundColor(TOUCH_BG_COLOR);
                // Only a change of row notifies, so moving within one letter calls the listener
                // once.
                if (index != choose && index >= 0 && index < LETTERS.length) {
                    choose = index;
                    if (listener != null) {
                        listener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (textDialog != null) {
                        textDialog.setText(LETTERS[index]);
                        textDialog.setVisibility(View.VISIBLE);
                    }
                    invalidate();
                }
                break;
        }
        // Returning true keeps the whole gesture here, including moves after the finger leaves the
        // bar.
        return true;
    }
}
