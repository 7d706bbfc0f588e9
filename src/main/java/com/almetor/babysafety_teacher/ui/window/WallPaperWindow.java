/*
 * Shows a two-stage bottom popup for changing the wallpaper. The first panel offers "change
 * wallpaper" or cancel. Choosing change hides it and reveals a second panel with take photo, album
 * and cancel. The camera request (code 100) asks for the photo to be written to
 * Constant.WALLPAPER_PATH, and the album request (code 101) picks from the shared image store. The
 * results go to the hosting Activity. onDismiss resets the panels so the next showing starts at
 * the first stage. enterCamera and enterAlbum are protected so WallPaperWindow2 can send the
 * requests through a Fragment instead.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Constant;

import java.io.File;

public class WallPaperWindow extends BaseWindow implements View.OnClickListener {

    /**
     * view is the first-stage panel and pickView the second. Both are kept so onClick and
     * onDismiss can switch their visibility.
     */
    private View view, pickView;
    /**
     * Kept as fields because onClick identifies the clicked button by reference, not by id.
     */
    private TextView forward, upText, midText;
    private int padding;
    /**
     * This private field hides the inherited context. It is set in addView, and enterCamera and
     * enterAlbum cast it to Activity, so the window must be created with an Activity context.
     */
    private Context context;

    public WallPaperWindow(Context context) {
        super(context);
    }

    @Override
    public void addView(Context context, LinearLayout rootView) {
        // context and padding must be set before getView and getPickView run, because both build
        // their views from them.
        this.context = context;
        padding = AppManager.getInstance().getPadding();
        rootView.setGravity(Gravity.BOTTOM);
        rootView.addView(view = getView());
        rootView.addView(pickView = getPickView());
        // Only the first panel shows at first. The pick panel appears after "change wallpaper" is
        // clicked.
        pickView.setVisibility(View.GONE);
    }

    private View getView() {
        LinearLayout.LayoutParams forwardParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        forwardParam.setMargins(15 * padding, 20 * padding, 15 * padding, 5 * padding);
        LinearLayout.LayoutParams cancelParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The first panel's cancel button gets 20 units of margin on all sides, unlike the other
        // buttons.
        cancelParam.setMargins(20 * padding, 20 * padding, 20 * padding, 20 * padding);

        LinearLayout viewGroup = new LinearLayout(context);
        viewGroup.setGravity(Gravity.CENTER);
        viewGroup.setOrientation(LinearLayout.VERTICAL);
        viewGroup.setBackgroundColor(Color.WHITE);

        viewGroup.setPadding(10 * padding, 10 * padding, 10 * padding, 10 * padding);

        forward = new TextView(context);
        forward.setBackgroundResource(R.drawable.btn_bg_style2);
        forward.setText(context.getString(R.string.text_change_wallpaper));

        forward.setGravity(Gravity.CENTER);
        forward.setTextColor(Color.WHITE);
        forward.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        forward.setOnClickListener(this);

        TextView cancel = new TextView(context);
        cancel.setBackgroundResource(R.drawable.btn_bg_style1);
        cancel.setText(context.getString(R.string.text_cancel));
        cancel.setGravity(Gravity.CENTER);
        cancel.setTextColor(Color.WHITE);
        cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        cancel.setOnClickListener(this);
        viewGroup.addView(forward, forwardParam);
        viewGroup.addView(cancel, cancelParam);
        return viewGroup;
    }

    private View getPickView() {
        LinearLayout.LayoutParams upBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        upBtn.setMargins(15 * padding, 20 * padding, 15 * padding, 5 * padding);

        LinearLayout.LayoutParams midBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        midBtn.setMargins(15 * padding, 5 * padding, 15 * padding, 5 * padding);

        LinearLayout.LayoutParams downBtn = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        downBtn.setMargins(15 * padding, 5 * padding, 15 * padding, 25 * padding);


        LinearLayout parentLinear = new LinearLayout(context);
        parentLinear.setGravity(Gravity.CENTER);
        parentLinear.setOrientation(LinearLayout.VERTICAL);
        parentLinear.setBackgroundColor(Color.WHITE);
        parentLinear.setPadding(padding * 10, padding * 10, padding * 10, padding * 10);

        // The cancel button needs no field. It is not matched in onClick and reaches dismiss
        // through the "not forward" rule.
        TextView downTv = new TextView(context);

        upText = new TextView(context);
        upText.setId(R.id.text_view_up_id);
        upText.setGravity(Gravity.CENTER);
        upText.setTextColor(Color.WHITE);
        upText.setText(R.string.text_take_photo);
        upText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        upText.setBackgroundResource(R.drawable.btn_bg_style2);
        upText.setOnClickListener(this);

        midText = new TextView(context);
        midText.setId(R.id.text_view_mid_id);
        midText.setGravity(Gravity.CENTER);
        midText.setTextColor(Color.WHITE);
        midText.setText(R.string.text_get_photo_from_album);
        midText.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        midText.setBackgroundResource(R.drawable.btn_bg_style2);
        midText.setOnClickListener(this);

        downTv.setId(R.id.text_view_bottom_id);
        downTv.setGravity(Gravity.CENTER);
        downTv.setTextColor(Color.WHITE);
        downTv.setText(R.string.text_cancel);
        downTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
        downTv.setBackgroundResource(R.drawable.btn_bg_style1);
        downTv.setOnClickListener(this);

        parentLinear.addView(upText, upBtn);
        parentLinear.addView(midText, midBtn);
        parentLinear.addView(downTv, downBtn);
        return parentLinear;
    }


    @Override
    public void onClick(View v) {
        // "Change wallpaper" swaps panels and keeps the popup open. Camera and album launch their
        // requests. Both cancel buttons match neither branch.
        if (v == forward) {// 切换背景
            view.setVisibility(View.GONE);
            pickView.setVisibility(View.VISIBLE);
        } else if (v == upText) {
            enterCamera();
        } else if (v == midText) {
            enterAlbum();
        }
        // Every click except "change wallpaper" closes the popup, including both cancels and the
        // two actions after they launch.
        if (v != forward) {
            dismiss();
        }
    }

    @Override
    public void onDismiss() {
        // Restoring the first panel here means a popup closed during the second stage reopens at
        // the first stage.
        super.onDismiss();
        view.setVisibility(View.VISIBLE);
        pickView.setVisibility(View.GONE);
    }

    protected void enterCamera() {
        // Creates the SD_HEAD_PIC_PATH directory if it does not exist before starting the camera.
        File file = new File(Constant.SD_HEAD_PIC_PATH);
        // The camera result arrives in the Activity's onActivityResult with request code 100.
        if (!file.exists()) file.mkdirs();
        ((Activity) context).startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.WALLPAPER_PATH))), 100);
    }

    /**
     * Starts the gallery picker on external images. The result arrives in the Activity with
     * request code 101.
     */
    protected void enterAlbum() {
        ((Activity) context).startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }
}
