/*
 * Shows a small popup over a chat message with three actions: copy its text to the clipboard,
 * forward it by opening a receiver-picking screen chosen by the account's role, or pass it to a
 * delete callback. Each show method first stores the message. onClick then runs the tapped action
 * on that message and closes the popup. showAtLocation places the popup from the touch point
 * reported by the hosting BaseTouchActivity and hides the copy action for image messages.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseTouchActivity;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.bean.ChatMsg;
import com.almetor.babysafety_teacher.leader.ui.send.chat.L_SwitchReceiverActivity;
import com.almetor.babysafety_teacher.ui.send.chat.SwitchReceiverActivity;

public class MsgShareWindow extends PopupWindow implements View.OnClickListener {

    /**
     * Set by every show method; while it is null, onClick does nothing and the popup stays open.
     */
    private ChatMsg chatMsg = null;
    private deleteListener listener;
    private float padding;

    public MsgShareWindow(Context mContext) {
        this(mContext, null);
    }

    public MsgShareWindow(Context mContext, deleteListener listener) {
        super(mContext);
        this.listener = listener;
        // Scale factor for every size below, read once at construction.
        padding = AppManager.getInstance().getPadding2();
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View mRoot = mInflater.inflate(R.layout.chat_share_window_layout, null);
        View mLeftView = mRoot.findViewById(R.id.left_text_view_id);
        mLeftView.setOnClickListener(this);
        View mTextViewMid = mRoot.findViewById(R.id.text_view_mid_id);
        mTextViewMid.setOnClickListener(this);
        View mRightView = mRoot.findViewById(R.id.right_text_view_id);
        mRightView.setOnClickListener(this);

        // With a factor of 2 the popup is 360 by 120 pixels.
        setWidth((int) (180 * padding));
        setHeight((int) (60 * padding));
        // An empty background together with outside-touchable and focusable lets a touch outside
        // the popup close it.
        setBackgroundDrawable(new ColorDrawable());
        setOutsideTouchable(true);
        setFocusable(true);
        setContentView(mRoot);
    }

    @Override
    public void onClick(View view) {
        if (chatMsg != null) {
            switch (view.getId()) {
                case R.id.left_text_view_id:
                    Context mContext = getContentView().getContext();
                    ClipboardManager cm = (ClipboardManager) mContext.getSystemService(mContext.CLIPBOARD_SERVICE);
                    cm.setText(chatMsg.getContent());
                    Toast.makeText(mContext, "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                    break;
                case R.id.right_text_view_id:
                    if (listener != null) {
                        listener.delete(chatMsg);
                    }
                    break;
                case R.id.text_view_mid_id:
                    // Teacher accounts go to one picker and president accounts to another, both
                    // given the message's bUid and time; any other role opens nothing but still
                    // closes the popup.
                    if (AppManager.getInstance().getAccount().isTeacher()) {
                        SwitchReceiverActivity._startActivity(view.getContext(), chatMsg.getbUid(), chatMsg.getTime());
                    } else if (AppManager.getInstance().getAccount().isPresident()) {
                        L_SwitchReceiverActivity._startActivity(view.getContext(), chatMsg.getbUid(), chatMsg.getTime());
                    }
                    break;
                default:
                    break;
            }

            dismiss();
        }
    }

    public void showAsDropDown(View anchor, ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
        super.showAsDropDown(anchor);
    }

    public void showAtLocation(View parent, ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
        // Shows nothing unless a message is given and the parent belongs to a BaseTouchActivity,
        // whose getLocation supplies the touch point.
        if (chatMsg != null && parent.getContext() instanceof BaseTouchActivity) {
            View textLeftView = getContentView().findViewById(R.id.left_text_view_id);
            // Image messages, those with a non-empty image URL, hide the copy action.
            textLeftView.setVisibility(TextUtils.isEmpty(chatMsg.getImageUrl()) ? View.VISIBLE : View.GONE);
            BaseTouchActivity mActivity = (BaseTouchActivity) parent.getContext();
            // getHeight()/2 is integer division done before scaling: with factor 2, height 120
            // gives 60, so x lands 120 pixels left of the touch, and y sits above it by the top
            // bar's height plus 70 pixels.
            super.showAtLocation(parent, Gravity.NO_GRAVITY, mActivity.getLocation()[0] - (int) (getHeight() / 2 * padding), mActivity.getLocation()[1] - mActivity.findViewById(R.id.top_bar).getHeight() - (int) (35 * padding));
        }
    }

    /**
     * Like the other dropdown form, this leaves the copy action's visibility as the last
     * showAtLocation set it.
     */
    public void showAsDropDown(View anchor, int xoff, int yoff, ChatMsg chatMsg) {
        this.chatMsg = chatMsg;
        super.showAsDropDown(anchor, xoff, yoff);
    }

    /**
     * Receives the stored message when the right-hand action is tapped; with no listener, that tap
     * only closes the popup.
     */
    public interface deleteListener {
        void delete(ChatMsg chatMsg);
    }
}
