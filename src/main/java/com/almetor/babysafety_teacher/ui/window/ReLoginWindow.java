/*
 * Bottom-anchored dialog telling the user this account must log in again, with a re-login button
 * and a cancel button. BaseWindow calls addView while constructing, so by the time the constructor
 * body runs, the button with text_re_login_id exists and can take the caller's listener. Cancel is
 * wired to this class and only dismisses. Re-login runs just the caller's listener, so closing the
 * window on that path is up to that listener.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

public class ReLoginWindow extends BaseWindow implements View.OnClickListener {

    public ReLoginWindow(Context context, View.OnClickListener listener) {
        super(context);

        // The lookup depends on the id set in addView; if the two stop matching, findViewById
        // returns null here and the call throws.
        getContentView().findViewById(R.id.text_re_login_id).setOnClickListener(listener);
    }

    @Override
    public void addView(Context context, LinearLayout mParent) {
        // Integer step for margins and padding; with a step of 2, the side margins below are 30
        // pixels and the message's top and bottom margins are 40.
        int padding = AppManager.getInstance().getPadding();
        // Pushes the white panel to the bottom of the parent.
        mParent.setGravity(Gravity.BOTTOM);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(15 * padding, 20 * padding, 15 * padding, 20 * padding);

        LinearLayout.LayoutParams textYesBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The 5-step bottom margin keeps the re-login button close to the cancel button below it.
        textYesBtnParams.setMargins(15 * padding, 20 * padding, 15 * padding, 5 * padding);

        LinearLayout.LayoutParams textBtnParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textBtnParams.setMargins(15 * padding, 20 * padding, 15 * padding, 20 * padding);

        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.WHITE);
        mLayout.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);

        TextView mTextView = new TextView(context);
        mTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // Adds padding pixels of extra spacing between lines on top of a 1.2 multiplier.
        mTextView.setLineSpacing(padding, 1.2f);
        mTextView.setTextColor(context.getResources().getColor(R.color.help_window_text_color));
        mTextView.setText(context.getString(R.string.text_this_account_re_login));
        mTextView.setGravity(Gravity.CENTER);

        TextView mTextYesButton = new TextView(context);
        mTextYesButton.setGravity(Gravity.CENTER);
        mTextYesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextYesButton.setBackgroundResource(R.drawable.btn_bg_style2);
        mTextYesButton.setTextColor(Color.WHITE);
        mTextYesButton.setText(context.getString(R.string.text_resume_login));
        mTextYesButton.setId(R.id.text_re_login_id);
        TextView mTextNoButton = new TextView(context);
        mTextNoButton.setGravity(Gravity.CENTER);
        mTextNoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextNoButton.setBackgroundResource(R.drawable.btn_bg_style1);
        mTextNoButton.setTextColor(Color.WHITE);
        mTextNoButton.setText(context.getString(R.string.text_cancel));

        mTextNoButton.setOnClickListener(this);

        mLayout.addView(mTextView, textParams);
        mLayout.addView(mTextYesButton, textYesBtnParams);
        mLayout.addView(mTextNoButton, textBtnParams);

        mParent.addView(mLayout);
    }

    @Override
    public void onClick(View view) {
        // Only the cancel button routes here, so this just closes the window.
        dismiss();
    }

}
