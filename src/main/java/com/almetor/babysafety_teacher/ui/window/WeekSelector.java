/*
 * Shows a bottom popup with one non-cyclic wheel filled by WeekWheelAdapter, plus confirm and
 * cancel buttons. Confirm reports the wheel's current index to an optional WeekPositionListener
 * and then dismisses. Cancel only dismisses. showAtTop with a position checks the index against
 * the adapter, shows the popup, then scrolls the wheel to it.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.adapter.WeekWheelAdapter;
import com.almetor.babysafety_teacher.ui.widget.wheel.WheelView;

public class WeekSelector extends BaseWindow implements View.OnClickListener {

    private WheelView weekView;
    private WeekWheelAdapter adapter;
    private WeekPositionListener listener;

    public WeekSelector(Context context) {
        // With no listener, confirm only closes the popup.
        this(context,null);
    }

    public WeekSelector(Context context, WeekPositionListener listener) {
        super(context);
        this.listener = listener;
    }

    @Override
    public void addView(Context context, LinearLayout rootView) {
        rootView.setGravity(Gravity.BOTTOM);
        View view = LayoutInflater.from(context).inflate(R.layout.week_selector_layout, null);
        view.findViewById(R.id.common_confirm_id).setOnClickListener(this);
        view.findViewById(R.id.common_cancel_id).setOnClickListener(this);
        weekView = (WheelView) view.findViewById(R.id.time_week_id);
        weekView.setVisibleItems(5);
        weekView.setWheelBackground(R.drawable.wheel_bg_holo);
        weekView.setWheelForeground(R.drawable.wheel_val_holo);
        // The three shadow colors are white with alpha falling from opaque to half to fully
        // transparent.
        weekView.setShadowColor(0xFFFFFFFF, 0x88FFFFFF, 0x00FFFFFF);
        weekView.setCyclic(false);
        // The adapter is kept so showAtTop can check positions against its item count.
        weekView.setViewAdapter(adapter = new WeekWheelAdapter(context));
        rootView.addView(view);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.common_confirm_id:
                // There is no break here. Confirm falls through to the cancel case, so it reports
                // the index and then dismisses.
                if(listener!=null){
                    listener.outPutPosition(weekView.getCurrentItem());
                }
            case R.id.common_cancel_id:
                dismiss();
                break;
        }
    }

    public void showAtTop(Activity activity, int position) {
        // The position must lie in 0 to itemsCount-1. With 7 items, 0 to 6 pass and 7 or -1 throws
        // IllegalArgumentException before anything is shown.
        if (position < 0 || position >= adapter.getItemsCount())
            throw new IllegalArgumentException();
        showAtTop(activity);
        // The item is selected after the popup is shown.
        weekView.setCurrentItem(position);
    }

    /**
     * 确定按钮监听
     */
    public interface WeekPositionListener {
        /**
         * Receives the index of the wheel item that was current when confirm was pressed.
         */
        void outPutPosition(int position);
    }
}
