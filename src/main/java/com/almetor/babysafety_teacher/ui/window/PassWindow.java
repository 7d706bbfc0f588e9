/*
 * Title-less CommonConfirmWindow whose two buttons read as confirm and cancel; the caller's click
 * listener is passed to the base window unchanged.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;

import com.almetor.babysafety_teacher.R;

public class PassWindow extends CommonConfirmWindow {

    public PassWindow(Context mContext, View.OnClickListener onClickListener) {
        super(mContext, onClickListener);
        setButtonYesText(mContext.getString(R.string.text_confirm2));
        setButtonNoText(mContext.getString(R.string.text_cancel));
        setTitleVisible(false);
    }
}
