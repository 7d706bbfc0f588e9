/*
 * Builds a bottom-anchored popup with three stacked full-width buttons (take photo, pick from
 * album, cancel) and handles their clicks. addView fills the root layout it is given and registers
 * this window as the listener of every button. onClick opens PicCutActivity for either of the
 * first two buttons, passing 100 for take photo or 101 for album, and then dismisses. Cancel only
 * dismisses. The buttons get fixed ids, which both onClick and UpImgWindow2 use to tell them
 * apart.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.ui.image.PicCutActivity;

public class UpImgWindow extends BaseWindow implements View.OnClickListener {


    /**
     * @param context 上下文
     */
    public UpImgWindow(Context context) {
        super(context);
    }

    @Override
    public void addView(Context context, LinearLayout rootView) {

        // Every margin and padding is a multiple of this shared unit from AppManager. For example,
        // a unit of 2 gives the first button a top margin of 40 and side margins of 30.
        int distance = AppManager.getInstance().getPadding();
        rootView.setGravity(Gravity.BOTTOM);
        LinearLayout.LayoutParams upBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first button gets 20 units above it, the middle one 5 on each side, and the cancel
        // button 25 below it, so the three sit close together inside the white panel.
        upBtn.setMargins(15 * distance, 20 * distance, 15 * distance, 5 * distance);

        LinearLayout.LayoutParams midBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        midBtn.setMargins(15 * distance, 5 * distance, 15 * distance, 5 * distance);

        LinearLayout.LayoutParams downBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        downBtn.setMargins(15 * distance, 5 * distance, 15 * distance, 25 * distance);


        LinearLayout parentLinear = new LinearLayout(context);
        parentLinear.setGravity(Gravity.CENTER);
        parentLinear.setOrientation(LinearLayout.VERTICAL);
        parentLinear.setBackgroundColor(Color.WHITE);
        // The panel gets 10 units of padding on every side, which adds to the button margins.
        parentLinear.setPadding(distance * 10, distance * 10, distance * 10, distance * 10);

        TextView upTv = new TextView(context);
        TextView downTv = new TextView(context);
        TextView midTv = new TextView(context);

        // These ids are what onClick switches on, and UpImgWindow2 finds the first two buttons by
        // them, so the three must stay distinct.
        upTv.setId(R.id.text_view_up_id);
        upTv.setGravity(Gravity.CENTER);
        upTv.setTextColor(Color.WHITE);
        upTv.setText(R.string.text_take_photo);
        upTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        upTv.setBackgroundResource(R.drawable.btn_bg_style2);
        upTv.setOnClickListener(this);

        midTv.setId(R.id.text_view_mid_id);
        midTv.setGravity(Gravity.CENTER);
        midTv.setTextColor(Color.WHITE);
        midTv.setText(R.string.text_get_photo_from_album);
        midTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        midTv.setBackgroundResource(R.drawable.btn_bg_style2);
        midTv.setOnClickListener(this);//设置点击事件为当前窗体监听

        downTv.setId(R.id.text_view_bottom_id);
        downTv.setGravity(Gravity.CENTER);
        downTv.setTextColor(Color.WHITE);
        downTv.setText(R.string.text_cancel);
        downTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        // Cancel uses the other button background, style1, and the two action buttons share
        // style2.
        downTv.setBackgroundResource(R.drawable.btn_bg_style1);
        downTv.setOnClickListener(this);//设置点击事件为当前窗体监听

        parentLinear.addView(upTv, upBtn);
        parentLinear.addView(midTv, midBtn);
        parentLinear.addView(downTv, downBtn);

        rootView.addView(parentLinear);//添加到当前布局
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_view_up_id:
            case R.id.text_view_mid_id:// 启动PicCutActivity裁剪图片
                // Both action buttons share this branch, and the ternary picks the extra. Take
                // photo sends 100 and album sends 101, stored under PicCutActivity.TAG.
                context.startActivity(new Intent(context, PicCutActivity.class).putExtra(PicCutActivity.TAG, v.getId() == R.id.text_view_up_id ? 100 : 101));
                // Dismissing after the launch closes the popup whichever action was chosen.
                dismiss();
                break;
            case R.id.text_view_bottom_id:// 取消
                dismiss();
                break;
        }
    }

}
