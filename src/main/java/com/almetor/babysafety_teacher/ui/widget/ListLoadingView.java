/*
 * Builds a horizontal, centered row in code, with a small indeterminate spinner followed by gray
 * text, so no layout file is needed. Callers change only the text and the spinner's visibility,
 * through setListFooter.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 分页列表底部的"正在加载..."：一个小转圈加一行提示文字。
 */
public class ListLoadingView extends LinearLayout {

    private ProgressBar progressBar;
    private TextView textView;

    public ListLoadingView(Context context) {
        super(context);
        init(context);
    }

    public ListLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        // One dp in pixels, used as a unit: 8 units of vertical padding, a 20 by 20 spinner and an
        // 8-unit gap before the text. At density 2 the spinner is 40 px.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1,
                context.getResources().getDisplayMetrics());
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setPadding(0, padding * 8, 0, padding * 8);

        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        progressBar.setIndeterminate(true);
        addView(progressBar, new LayoutParams(padding * 20, padding * 20));

        textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(Color.GRAY);
        LayoutParams textParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textParams.leftMargin = padding * 8;
        addView(textView, textParams);
    }

    /**
     * @param text 提示文字
     * @param showProgress 是否显示转圈
     */
    public void setListFooter(CharSequence text, boolean showProgress) {
        textView.setText(text);
        // GONE rather than INVISIBLE, so the text moves over to the center when the spinner is
        // hidden.
        progressBar.setVisibility(showProgress ? View.VISIBLE : View.GONE);
    }
}
