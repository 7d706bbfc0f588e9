/*
 * Shows the signed-in user's editable profile: name with relation, avatar and an optional local
 * wallpaper, with the school and class rows hidden. Tapping the avatar opens an UpImgWindow, and
 * the password row opens ModPswActivity. Images are reloaded in onResume so that changes made
 * elsewhere appear on return.
 */
package com.almetor.babysafety_teacher.ui.user;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseFragmentActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.ui.widget.CircleImageView;
import com.almetor.babysafety_teacher.ui.window.UpImgWindow;

/**
 * 编辑用户信息
 *
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_modify_user_info)
public class ModUserActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Avatar image options: the default avatar shows while loading or for an empty URI, bitmaps
     * are downsampled by powers of two in RGB_565, cached in memory and on disk, and faded in over
     * 500 ms.
     */
    private DisplayImageOptions options;

    private CircleImageView imageView;

    private ImageLoader imageLoader;

    private UpImgWindow window;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setContentView(R.layout.modify_user_info_layout);

        User user = getApp().getUser_2();

        options = new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.default_avatar1)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2).bitmapConfig(Bitmap.Config.RGB_565).considerExifParams(false)
                .showImageOnLoading(R.drawable.default_avatar1).cacheInMemory(true).cacheOnDisk(true).displayer(new FadeInBitmapDisplayer(500)).build();

        imageView = (CircleImageView) findViewById(R.id.user_avatar_id);
        imageView.setOnClickListener(this);
        imageLoader = ImageLoader.getInstance();

        ((TextView) findViewById(R.id.user_name_id)).setText(String.format("%s(" + user.getRelation() + ")", user.getUserName()));
        findViewById(R.id.user_school_id).setVisibility(View.GONE);
        findViewById(R.id.user_class_id).setVisibility(View.GONE);
        findViewById(R.id.modify_psw_layout_id).setOnClickListener(this);
        findViewById(R.id.upload_img_text_id).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloaded on every resume so an avatar changed while this screen was in the background
        // shows without recreating the activity.
        imageLoader.displayImage(getApp().getUser_2().getBigHeadPic(), imageView, options);

        if (!TextUtils.isEmpty(getApp().getAccount().getLocalUser().getWallpaper()))
            ImageLoader.getInstance().displayImage("file:///" + getApp().getAccount().getLocalUser().getWallpaper(),
                    (ImageView) findViewById(R.id.user_bg_info_id), getApp().getDefWallpaperOp());

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.user_avatar_id:
                // The window is created on the first tap and reused afterwards.
                if (window == null)
                    window = new UpImgWindow(this);

                window.showAtTop(this);
                break;
            case R.id.modify_psw_layout_id:
                startActivity(new Intent(this, ModPswActivity.class));

                break;
            default:
                break;
        }

    }
}
