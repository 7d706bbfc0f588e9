/*
 * Reuses UpImgWindow's three-button layout but routes the take-photo and album clicks to a
 * listener supplied by the caller. Only cancel is still handled by this window.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.view.View;

import com.almetor.babysafety_teacher.R;

public class UpImgWindow2 extends UpImgWindow {

    public UpImgWindow2(Context context, View.OnClickListener listener) {
        super(context);
        View rootView = getContentView();
        // Replacing the listeners means these two buttons no longer reach onClick. The caller's
        // listener decides what happens, including whether the popup closes.
        rootView.findViewById(R.id.text_view_up_id).setOnClickListener(listener);
        rootView.findViewById(R.id.text_view_mid_id).setOnClickListener(listener);
    }

    /**
     * Only cancel can reach this method now, so it only dismisses.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_bottom_id: // 取消
                dismiss();
                break;
        }
    }
}
