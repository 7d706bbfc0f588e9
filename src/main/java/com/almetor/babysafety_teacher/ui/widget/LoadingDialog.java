/*
 * Builds its whole view in code inside the constructor: a transparent window with no title holds a
 * vertical rounded panel with a spinner above a label. The label is fixed here and no method
 * changes it, so callers only show and dismiss the dialog.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 请求进行中的模态等待框：半透明深色圆角块里一个转圈和"加载中..."。
 * 返回键可以关掉它，点外面不会。
 */
public class LoadingDialog extends Dialog {

    public LoadingDialog(Context context) {
        super(context);
        // Must run before setContentView, because window features have to be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets only the rounded panel show, without the default
        // dialog frame around it.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        float density = context.getResources().getDisplayMetrics().density;
        // Converts dp to px with rounding: 20 dp at density 1.5 gives 30.5, which the cast
        // truncates to 30 px.
        int padding = (int) (20 * density + 0.5f);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xCC333333);
        bg.setCornerRadius(8 * density);
        layout.setBackgroundDrawable(bg);

        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        layout.addView(progressBar, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextView textView = new TextView(context);
        textView.setText("加载中...");
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        textParams.topMargin = (int) (10 * density + 0.5f);
        layout.addView(textView, textParams);

        setContentView(layout);
        setCancelable(true);
        setCanceledOnTouchOutside(false);
    }
}
