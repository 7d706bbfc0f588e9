package com.almetor.babysafety_teacher.broadcast;

import android.widget.TextView;

import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.db.DataBaseFactory;
import com.almetor.babysafety_teacher.leader.ui.send.L_SendMainActivity;
import com.almetor.babysafety_teacher.ui.widget.BadgeView;

/**
 * Shows the number of unread chat messages, called when a chat push arrives or a screen comes
 * back: teachers read their conversation table, leaders add up theirs.
 */
public class UnreadReceiver {

    /**
     * The unread chat messages of the current user.
     */
    private static int queryUnread() {
        if (AppManager.getInstance().getUser_2().isTeacher())
            return DataBaseFactory.getInstance().getChatDbHelper().getReceiverTbHandler().queryUnread();
        return L_SendMainActivity.queryLeaderUnread();
    }

    /**
     * The count on the badge, hidden at 0.
     */
    public static void updateBadgeView(BadgeView badgeView) {
        int unread = queryUnread();
        badgeView.setText(unread > 99 ? "99+" : String.valueOf(unread));
        badgeView.setVisibility(unread > 0);
    }

    /**
     * prefix(n), or prefix alone at 0; e.g. the chat screen's back button "返回(3)".
     */
    public static void updateTextView(TextView textView, String prefix) {
        int unread = queryUnread();
        textView.setText(unread > 0 ? String.format("%s(%s)", prefix, unread > 99 ? "99+" : String.valueOf(unread))
                : prefix);
    }
}
