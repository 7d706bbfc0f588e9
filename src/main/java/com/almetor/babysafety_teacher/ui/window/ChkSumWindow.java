/*
 * Small dropdown popup listing notice, homework and blog entries inflated from a layout; each
 * entry forwards its click to the caller's listener, which tells them apart by view id.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;

/**
 * 签到的日报，公告，作业
 */
public class ChkSumWindow extends PopupWindow {

	public ChkSumWindow(Context context,View.OnClickListener listener) {
        super(context);

        float padding = AppManager.getInstance().getPadding2();
        // Width is 130 padding units truncated to int, e.g. 130 × 1.5 = 195 px; height follows the
        // content.
        setWidth((int)(130*padding));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable());

        View view= LayoutInflater.from(context).inflate(R.layout.check_summarize, null);
        View noticeview = view.findViewById(R.id.sum_notice);
        View homeworkview = view.findViewById(R.id.sum_homework);
        View blogview = view.findViewById(R.id.sum_blog);

        noticeview.setOnClickListener(listener);
        homeworkview.setOnClickListener(listener);
        blogview.setOnClickListener(listener);
        setContentView(view);
      
	}


}
