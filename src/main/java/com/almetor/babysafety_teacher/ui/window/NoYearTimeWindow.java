/*
 * TimeSelector variant with the year column hidden, so only the remaining fields can be picked.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;

public class NoYearTimeWindow extends TimeSelector {

    public NoYearTimeWindow(Context mContext, CallbackTimer mCallbackTimer) {
        // Uses -1 as the flag when none is given.
        this(mContext, mCallbackTimer, -1);
    }

    public NoYearTimeWindow(Context mContext, CallbackTimer mCallbackTimer, int flag) {
        super(mContext, mCallbackTimer);
        setFlag(flag);

        yearView.setVisibility(View.GONE);
    }

}
