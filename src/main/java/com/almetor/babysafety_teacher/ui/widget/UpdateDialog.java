/*
 * Builds an update prompt entirely in code: a title, a message, a horizontal divider, then confirm
 * and cancel buttons separated by a vertical line. set() fills in the texts and stores the
 * download URL as the message view's tag. Confirm reads that tag back and starts an ApkFetcher.
 * Any button click then dismisses the dialog. The dialog is not cancelable, so the buttons are the
 * way it closes, and set() should be called before showing it.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.util.download.ApkFetcher;

/**
 * 提示更新弹出框
 */
public class UpdateDialog extends Dialog implements View.OnClickListener {

    /**
     * Besides its text, content carries the download URL in its tag, which set writes and onClick
     * reads.
     */
    private TextView title, content;

    public UpdateDialog(Activity context) {
        super(context, R.style.update_dialog_style);
        // All spacing is a multiple of this unit in pixels. For example, with padding 2 the
        // message gets 30 px of horizontal and 40 px of vertical padding.
        int padding = AppManager.getInstance().getPadding();
        //主布局
        LinearLayout contentLayout = new LinearLayout(context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundResource(R.drawable.update_bg);
        //标题
        title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setTextColor(0xFF000000);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        title.setId(R.id.dialog_title_id);
        //内容
        content = new TextView(context);
        content.setTextColor(context.getResources().getColor(R.color.color_dialog_content));
        content.setPadding(padding * 15, padding * 20, padding * 15, padding * 20);
        content.setId(R.id.dialog_content_id);
        content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);

        //底部布局参数
        LinearLayout.LayoutParams params_0 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        //底部布局
        LinearLayout bottomLayout = new LinearLayout(context);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        //确认
        TextView confirm = new TextView(context);
        confirm.setId(R.id.dialog_confirm_id);
        confirm.setText(context.getString(R.string.text_update));
        confirm.setGravity(Gravity.CENTER);
        confirm.setPadding(padding * 15, padding * 15, padding * 15, padding * 15);
        confirm.setTextColor(context.getResources().getColor(R.color.color_dialog_ask));
        confirm.setOnClickListener(this);
        confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        //取消
        TextView cancel = new TextView(context);
        cancel.setId(R.id.dialog_cancel_id);
        cancel.setText(context.getString(R.string.text_back));
        cancel.setGravity(Gravity.CENTER);
        cancel.setPadding(padding * 15, padding * 15, padding * 15,
                padding * 15);
        cancel.setTextColor(context.getResources().getColor(
                R.color.color_dialog_ask));
        cancel.setOnClickListener(this);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);

        bottomLayout.addView(confirm, params_0);
        //操作区域分割线
        View verLine1 = new View(context);
        verLine1.setBackgroundColor(0xffcccccc);
        // The vertical divider is one padding unit wide and fills the row's height.
        bottomLayout.addView(verLine1, padding, LinearLayout.LayoutParams.MATCH_PARENT);
        bottomLayout.addView(cancel, params_0);

        contentLayout.addView(title);
        contentLayout.addView(content);
        //分割线1
        View horLine0_1 = new View(context);
        horLine0_1.setBackgroundColor(0xffcccccc);
        // The horizontal divider spans the full width and is one padding unit tall.
        contentLayout
                .addView(horLine0_1, LinearLayout.LayoutParams.MATCH_PARENT, padding);
        contentLayout.addView(bottomLayout);
        setContentView(contentLayout);
        // The back key does not close the dialog, so the user has to pick one of the buttons.
        setCancelable(false);
    }

    public UpdateDialog set(String title, CharSequence content, String url) {
        // A null or empty title falls back to the built-in default text.
        this.title.setText(TextUtils.isEmpty(title) ? "有新的教师版可以下载啦~" : title);
        this.content.setText(content);
        // A null or empty URL is caught later: confirm then shows a toast instead of downloading.
        this.content.setTag(url);
        return this;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.dialog_confirm_id:
                // A missing tag is treated as an empty string, so it takes the invalid-address
                // path below.
                String filePath = content.getTag() == null ? "" : content.getTag().toString();
                if (TextUtils.isEmpty(filePath)) {
                    Toast.makeText(getContext(), "无效的下载地址", Toast.LENGTH_SHORT).show();
                    // This break skips the download, but the dismiss after the switch still runs.
                    break;
                }

                // The fetcher is constructed with the context and URL and is not kept.
                new ApkFetcher(getContext(), content.getTag().toString());

                break;
        }
        // Runs after every click, including cancel and an invalid address.
        dismiss();
    }

}
