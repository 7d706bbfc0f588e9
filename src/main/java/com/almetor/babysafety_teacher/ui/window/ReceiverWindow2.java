/*
 * Bottom-anchored notice for a single receiver who cannot be chosen. It shows a fixed tip from
 * resources, a button to invite that person to install the client and a button to go back. addView
 * builds the panel while BaseWindow is constructing, and the constructor then sets the tip text.
 * Unlike the multi-receiver windows, it has no confirm callback and no condition on showing, and
 * any tap closes it.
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
import com.almetor.babysafety_teacher.ui.send.advertise.SendAdActivity;

public class ReceiverWindow2 extends BaseWindow implements View.OnClickListener {

    /**
     * Declared without an initializer, because one would run after super() returns and replace the
     * view addView created.
     */
    private TextView noticeText;

    public ReceiverWindow2(Context mContext) {
        super(mContext);
        // noticeText was created by addView during the super constructor
        noticeText.setText(mContext.getString(R.string.text_not_a_receiver_tip));
    }

    @Override
    public void addView(Context context, LinearLayout mParent) {
        int padding = AppManager.getInstance().getPadding();
        // Moves the white panel to the bottom of the parent.
        mParent.setGravity(Gravity.BOTTOM);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A 10-step bottom margin separates the tip from the invite button, whose own top margin
        // adds 20 more steps.
        textParams.setMargins(15 * padding, 20 * padding, 15 * padding, 10 * padding);

        LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        upParams.setMargins(15 * padding, 20 * padding, 15 * padding, 5 * padding);

        LinearLayout.LayoutParams bottomParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomParams.setMargins(15 * padding, 5 * padding, 15 * padding, 25 * padding);

        LinearLayout mLayout = new LinearLayout(context);
        mLayout.setGravity(Gravity.CENTER);
        mLayout.setOrientation(LinearLayout.VERTICAL);
        mLayout.setBackgroundColor(Color.WHITE);
        mLayout.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);

        noticeText = new TextView(context);
        noticeText.setId(R.id.text_view_top_id);
        noticeText.setGravity(Gravity.CENTER);
        noticeText.getPaint().setFakeBoldText(true);
        noticeText.setTextColor(Color.BLACK);
        // Lets longer tip text wrap over several lines.
        noticeText.setSingleLine(false);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize - 1);
        noticeText.setBackgroundColor(Color.TRANSPARENT);
        // Tapping the tip closes the window too.
        noticeText.setOnClickListener(this);
        TextView mTextUpButton = new TextView(context);
        mTextUpButton.setId(R.id.text_view_up_id);
        mTextUpButton.setGravity(Gravity.CENTER);
        mTextUpButton.setTextColor(Color.WHITE);
        mTextUpButton.setText(R.string.text_invite_install_one);
        mTextUpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextUpButton.setBackgroundResource(R.drawable.btn_bg_style2);
        mTextUpButton.setOnClickListener(this);

        TextView mTextNoButton = new TextView(context);
        mTextNoButton.setId(R.id.text_view_bottom_id);
        mTextNoButton.setGravity(Gravity.CENTER);
        mTextNoButton.setTextColor(Color.WHITE);
        mTextNoButton.setText(R.string.text_not_re_choose);
        mTextNoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextNoButton.setBackgroundResource(R.drawable.btn_bg_style1);

        mTextNoButton.setOnClickListener(this);
        mLayout.addView(noticeText, textParams);
        mLayout.addView(mTextUpButton, upParams);
        mLayout.addView(mTextNoButton, bottomParams);

        mParent.addView(mLayout);
    }

    @Override
    public void onClick(View view) {
        // Starts the invite screen from the inherited context field; every other view falls
        // through to dismiss.
        switch (view.getId()) {
            case R.id.text_view_up_id:
                SendAdActivity._startActivity(context);
                break;
        }
        dismiss();
    }

}
