/*
 * Text label that stores a timestamp and displays it as the weekday above the month and day, with
 * the first two characters enlarged. The stored time is what WeekScrollView reads back when a day
 * is checked or listed.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Calendar;

/**
 * 周视图
 */
public class WeekTextView extends TextView {

    private long timeInMillis = 0;

    public WeekTextView(Context context) {
        super(context);
    }

    public WeekTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WeekTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setWeekText(Calendar calendar) {

        setWeekText(calendar.getTimeInMillis());
    }

    public void setWeekText(long time) {
        this.timeInMillis = time;

        // %ta gives the default locale's short weekday name, and %<t reuses the same argument. A
        // time on 5 March renders as the weekday, a newline, then "03-05".
        String dateFormat = String.format("%ta\n%<tm-%<td", time);

        //"星期X" 缩写为 "周X"
        dateFormat = dateFormat.replace("星期", "周");
        SpannableString spString = new SpannableString(dateFormat);
        // Enlarges characters 0 to 2 by 1.2x. In a Chinese locale, after the replacement above,
        // those are the two-character weekday. In other locales they are just the first two
        // characters.
        spString.setSpan(new RelativeSizeSpan(1.2f), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spString);
    }

    public long getTimeInMillis() {
        return this.timeInMillis;
    }
}
