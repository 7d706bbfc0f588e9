/*
 * Shows up to seven day labels (week_id_day0 to week_id_day6 from week_layout) inside a horizontal
 * scroll view. show() writes consecutive dates into all seven labels and hides those past
 * dayCount. check() selects one label and reports its index and stored time to the listener. The
 * labels are looked up by resource name on every call. The layout, context and calendar are set
 * only in the constructor that takes attributes.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.almetor.babysafety_teacher.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 横向滚动的星期选择视图
 */
public class WeekScrollView extends LinearLayout implements View.OnClickListener {

    private LinearLayout layout;
    //句柄
    private Context context;
    private OnDayCheckListener checkListener;
    //包名
    private String packageName;
    /**
     * Set only by show(int, Calendar) and kept as the caller's own object, so later changes the
     * caller makes to it show through getStartCalendar.
     */
    private Calendar startCalender;
    private int dayCount = 0;
    /**
     * A working calendar that show advances day by day. It is separate from startCalender, so the
     * caller's Calendar is not moved.
     */
    private Calendar calendar;

    public WeekScrollView(Context context) {
        super(context);
    }

    public WeekScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.week_layout, this, true).
                findViewById(R.id.week_scroll_linear_layout);
        this.context = context;
        packageName = context.getPackageName();
        calendar = Calendar.getInstance();
    }

    @Override
    public void onClick(View v) {
        // An id outside the seven labels leaves -1, which check rejects with
        // IllegalArgumentException.
        int position = -1;
        switch (v.getId()) {
            case R.id.week_id_day0:
                position = 0;
                break;
            case R.id.week_id_day1:
                position = 1;
                break;
            case R.id.week_id_day2:
                position = 2;
                break;
            case R.id.week_id_day3:
                position = 3;
                break;
            case R.id.week_id_day4:
                position = 4;
                break;
            case R.id.week_id_day5:
                position = 5;
                break;
            case R.id.week_id_day6:
                position = 6;
                break;
        }

        check(position);
    }

    /**
     * 显示星期
     *
     * @param dayCount       显示天数，0-7天
     * @param calendar
     */
    public void show(int dayCount, Calendar calendar) {
        // Stores a reference, not a copy.
        startCalender = calendar;

        show(dayCount, calendar.getTimeInMillis());
    }

    public void show(int dayCount, long miils) {
        if (getVisibility() != View.VISIBLE)
            setVisibility(View.VISIBLE);

        // Only the time is copied into the working calendar, so the loop below never changes the
        // caller's Calendar.
        calendar.setTimeInMillis(miils);

        // A dayCount of 0 is allowed and hides all seven labels. The visibility change and
        // calendar update above have already happened by the time bad input is rejected.
        if (dayCount < 0 || dayCount > 7) {
            throw new IllegalArgumentException();
        }

        this.dayCount = dayCount;

        WeekTextView weekTextView;
        int resId;
        for (int i = 0; i < 7; i++) {
            // Resolves the label id by name at run time, for example i = 3 looks up week_id_day3.
            resId = context.getResources().getIdentifier(String.format("week_id_day%d", i), "id", packageName);
            weekTextView = (WeekTextView) layout.findViewById(resId);
            // All seven labels still get a date and a click listener. Only visibility depends on
            // dayCount, so with dayCount 5, labels 5 and 6 are gone.
            weekTextView.setVisibility(i < dayCount ? View.VISIBLE : View.GONE);

            weekTextView.setOnClickListener(this);
            // The first pass adds 0, then each later pass adds one day, so label i shows the start
            // date plus i days.
            calendar.add(Calendar.DAY_OF_MONTH, i == 0 ? 0 : 1);
            weekTextView.setWeekText(calendar);
        }
    }

    /**
     * 选中某日,并回调
     *
     * @param which
     */
    public void check(int which) {
        // Hidden labels pass this check, so a day past dayCount can still be checked from code.
        if (which < 0 || which > 6) {
            throw new IllegalArgumentException();
        }

        WeekTextView weekTextView;
        int resId;
        long time = 0;
        for (int i = 0; i < 7; i++) {
            resId = context.getResources().getIdentifier(String.format("week_id_day%d", i), "id", packageName);
            weekTextView = (WeekTextView) layout.findViewById(resId);
            // Only the chosen label ends up selected with white text; every other label is
            // unselected and black.
            weekTextView.setSelected(i == which);
            weekTextView.setTextColor(i == which ? Color.WHITE : Color.BLACK);
            if (i == which) {
                weekTextView.setFocusable(true);
                weekTextView.requestFocus();
            }

            if (i == which)
                time = weekTextView.getTimeInMillis();
        }

        // The listener receives the chosen label's stored time. That time is set only by show, so
        // it stays 0 if show has not run.
        if (checkListener != null) {
            checkListener.check(which, time);
        }

    }

    /**
     * 日选中的监听器
     */
    public interface OnDayCheckListener {
        void check(int which, long time);
    }

    public void setCheckListener(OnDayCheckListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * 获得所有可见的天集合
     *
     * @return
     */
    public List<Long> findVisibleWeekDay() {
        WeekTextView weekTextView;
        int resId;
        List<Long> returnList = new ArrayList<Long>();
        for (int i = 0; i < 7; i++) {
            resId = context.getResources().getIdentifier(String.format("week_id_day%d", i), "id", packageName);
            weekTextView = (WeekTextView) layout.findViewById(resId);
            // Relies on the visibility set by show. Before any show call, the result depends on
            // the layout's default visibility.
            if (weekTextView.getVisibility() == VISIBLE)
                returnList.add(weekTextView.getTimeInMillis());
        }
        return returnList;
    }

    /**
     * The value from the last successful show call, or 0 if it has not run.
     */
    public int getDayCount() {
        return dayCount;
    }

    /**
     * 获得 起始日的日历
     *
     * @return
     */
    public Calendar getStartCalendar() {
        return this.startCalender;
    }

    /**
     * 滑到最左端
     */
    public void scrollToLeft() {
        ((HorizontalScrollView) findViewById(R.id.horizontal_scroll_view_id)).fullScroll(View.FOCUS_LEFT);
    }

    /**
     * 滑到最右端
     */
    public void scrollToRight() {
        ((HorizontalScrollView) findViewById(R.id.horizontal_scroll_view_id)).fullScroll(View.FOCUS_RIGHT);
    }
}
