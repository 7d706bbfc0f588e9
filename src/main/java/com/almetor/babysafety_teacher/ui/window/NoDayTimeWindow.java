/*
 * Month-and-year picker built on TimeSelector: it hides the day column and relabels the today
 * shortcut so it reads as viewing the current month.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;

public class NoDayTimeWindow extends TimeSelector {

    public NoDayTimeWindow(Context mContext, CallbackTimer mCallbackTimer) {
        // Passes -1 as the flag when the caller gives none.
        this(mContext, mCallbackTimer, -1);
    }

    public NoDayTimeWindow(Context mContext, CallbackTimer mCallbackTimer, String confirm) {
        // Chains to the default flag first, then replaces the confirm button's label with the
        // given text.
        this(mContext, mCallbackTimer);
        TextView mConfirmView = (TextView) getContentView().findViewById(R.id.common_confirm_id);
        mConfirmView.setText(confirm);
    }

    public NoDayTimeWindow(Context mContext, CallbackTimer mCallbackTimer, int flag) {
        super(mContext, mCallbackTimer);
        setFlag(flag);

        dayView.setVisibility(View.GONE);

        TextView mTodayView = (TextView) getContentView().findViewById(R.id.resume_today_view_id);
        mTodayView.setText("查看本月");
    }
}
