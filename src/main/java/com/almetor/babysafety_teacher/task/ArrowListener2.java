/*
 * Variant of ArrowListener that only swaps in the red up and down drawables; all its behaviour
 * comes from the parent.
 */
package com.almetor.babysafety_teacher.task;

import android.content.Context;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;

/**
 * 颜色为红色的ArrowListener
 * @see ArrowListener
 *
 */
public class ArrowListener2 extends ArrowListener{

    public ArrowListener2(TextView arrowTextView, Context context) {
        super(arrowTextView, context, R.drawable.red_arrow_up,
                R.drawable.red_arrow_bt);
    }
}
