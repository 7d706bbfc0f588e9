/*
 * Summary shown after notice receivers are chosen. It counts the selected receivers and the
 * unselected ones flagged as first login, and shows both counts in one message with the second in
 * red. The window appears only when that second group is non-empty. It offers to invite people to
 * install the client, to confirm the choice through ConfirmListener, or to go back. BaseWindow
 * builds the views through addView during its constructor, so the constructor fills in the message
 * afterwards. Every tap on the window's text or buttons closes it.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.NoticeReceiver;
import com.almetor.babysafety_teacher.ui.send.advertise.SendAdActivity;

import java.util.ArrayList;
import java.util.List;

public class ReceiverWindow extends BaseWindow implements View.OnClickListener {

    /**
     * Optional; with a null listener, the confirm button just closes the window.
     */
    private ConfirmListener listener;

    public ReceiverWindow(Context mContext, List<NoticeReceiver> receiverList, ConfirmListener listener) {
        super(mContext);
        // Stored for onClick, which starts the invite screen from it.
        context = mContext;
        this.listener = listener;
        List<NoticeReceiver> receiverSelects = new ArrayList<NoticeReceiver>();
        // Selected receivers count once, unselected ones count only when isFirstLogin is true, and
        // the rest are skipped; for example, 3 selected, 1 unselected first-login and 1 other give
        // the counts 3 and 1.
        for (NoticeReceiver receiverSelect : receiverList) {
            if (receiverSelect.isSelected()) {
                receiverSelects.add(receiverSelect);
            } else if (receiverSelect.isFirstLogin()) {
                unReceiverSelects.add(receiverSelect);
            }
        }
        // noticeText was created by addView during the super constructor
        noticeText.setText(Html.fromHtml(String.format("成功选择接收人%1$d位。<br>（另外有<font color=\"#EA0000\">%2$d</font>位因尚未安装宝贝安手机客户端，暂时无法选择。）", receiverSelects.size(), unReceiverSelects.size())));
    }

    public ReceiverWindow(Context mContext, List<NoticeReceiver> receiverList) {
        this(mContext, receiverList, null);
    }

    @Override
    public void showAtTop(Activity activity) {
        // With no unselectable receivers the window is never shown.
        if (unReceiverSelects.size() > 0) {
            super.showAtTop(activity);
        }
    }

    /**
     * Initialized only after super() returns, so addView, which runs inside the super constructor,
     * must not use it; the constructor body can.
     */
    private ArrayList<NoticeReceiver> unReceiverSelects = new ArrayList<NoticeReceiver>();
    /**
     * Declared without an initializer: one would run after super() and overwrite the view addView
     * assigned.
     */
    private TextView noticeText;

    @Override
    public void addView(Context context, LinearLayout mParent) {
        int padding = AppManager.getInstance().getPadding();
        // Pushes the panel to the bottom of the parent.
        mParent.setGravity(Gravity.BOTTOM);

        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        textParams.setMargins(15 * padding, 20 * padding, 15 * padding, 5 * padding);

        LinearLayout.LayoutParams upParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        upParams.setMargins(15 * padding, 20 * padding, 15 * padding, 5 * padding);

        LinearLayout.LayoutParams midParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        midParams.setMargins(15 * padding, 5 * padding, 15 * padding, 5 * padding);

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
        // Fake bold draws heavier strokes without a bold typeface; the click listener means
        // tapping the message also closes the window.
        noticeText.getPaint().setFakeBoldText(true);
        noticeText.setTextColor(Color.BLACK);
        noticeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize - 1);
        noticeText.setBackgroundColor(Color.TRANSPARENT);
        noticeText.setOnClickListener(this);
        TextView mTextUpButton = new TextView(context);
        mTextUpButton.setId(R.id.text_view_up_id);
        mTextUpButton.setGravity(Gravity.CENTER);
        mTextUpButton.setTextColor(Color.WHITE);
        mTextUpButton.setText(R.string.text_invite_install_multi);
        mTextUpButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextUpButton.setBackgroundResource(R.drawable.btn_bg_style2);
        mTextUpButton.setOnClickListener(this);

        TextView mTextYesButton = new TextView(context);
        mTextYesButton.setId(R.id.text_view_mid_id);
        mTextYesButton.setGravity(Gravity.CENTER);
        mTextYesButton.setTextColor(Color.WHITE);
        mTextYesButton.setText(R.string.text_choose_all_confirm);
        mTextYesButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextYesButton.setBackgroundResource(R.drawable.btn_bg_style2);
        mTextYesButton.setOnClickListener(this);
        TextView mTextNoButton = new TextView(context);
        mTextNoButton.setId(R.id.text_view_bottom_id);
        mTextNoButton.setGravity(Gravity.CENTER);
        mTextNoButton.setTextColor(Color.WHITE);
        mTextNoButton.setText(R.string.text_not_re_choose);
        mTextNoButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        mTextNoButton.setBackgroundResource(R.drawable.btn_bg_style1);

        mTextNoButton.setOnClickListener(this);
        // The order of these calls fixes the vertical stack: message, invite, confirm, go back.
        mLayout.addView(noticeText, textParams);
        mLayout.addView(mTextUpButton, upParams);
        mLayout.addView(mTextYesButton, midParams);
        mLayout.addView(mTextNoButton, bottomParams);

        mParent.addView(mLayout);
    }

    @Override
    public void onClick(View view) {
        // The go-back button and the message text fall through to the dismiss below.
        switch (view.getId()) {
            case R.id.text_view_up_id:
                SendAdActivity._startActivity(context);
                break;
            case R.id.text_view_mid_id:
                if (listener != null) {
                    listener.confirmInWindow();
                }
                break;
        }
        dismiss();
    }

    /**
     * Callback for the confirm button, called before the window closes.
     */
    public interface ConfirmListener {
        void confirmInWindow();
    }
}
