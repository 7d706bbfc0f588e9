/*
 * Binds BaseSearchAdapter to SeekResult rows with no condition; subclasses still supply
 * getBuffData and click handling.
 */
package com.almetor.babysafety_teacher.adapter;

import android.content.Context;
import android.widget.ListView;

import com.almetor.babysafety_teacher.bean.SeekResult;

public abstract class BaseSeekAdapter extends BaseSearchAdapter<SeekResult> {

    public BaseSeekAdapter(Context context, ListView list) {
        super(context, list);
    }
}
