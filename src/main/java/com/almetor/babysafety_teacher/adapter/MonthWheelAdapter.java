/*
 * Wheel adapter whose items are the numbers 1 to totalSize with a suffix, twelve months by
 * default.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;

public class MonthWheelAdapter extends DateWheelAdapter {
    public MonthWheelAdapter(Context context) {
        this(context, "月", 12);
    }

    public MonthWheelAdapter(Context context, CharSequence suffix, int totalSize) {
        super(context, suffix, totalSize);
        for (int i = 0; i < totalSize; i++) {
            // Stores i + 1 so the values start at 1, e.g. totalSize 12 gives 1 through 12.
            list.add(i + 1);
        }
    }
}
