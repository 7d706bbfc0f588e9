/*
 * Keeps the two-stage wallpaper popup but sends the camera and album requests from a Fragment.
 * Their results then arrive in that fragment's onActivityResult, still with request codes 100 and
 * 101.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.almetor.babysafety_teacher.app.Constant;

import java.io.File;

public class WallPaperWindow2 extends WallPaperWindow {
    private Fragment fragment;

    public WallPaperWindow2(Fragment fragment) {
        // The context comes from fragment.getActivity(), so the fragment must be attached when
        // this is called. The fragment field is set only after the parent constructor has run.
        this(fragment.getActivity());
        this.fragment = fragment;
    }

    /**
     * Private, so every instance is built through the Fragment constructor and has a fragment to
     * send requests from.
     */
    private WallPaperWindow2(Context context) {
        super(context);
    }


    @Override
    protected void enterCamera() {
        File file = new File(Constant.SD_HEAD_PIC_PATH);
        if (!file.exists()) file.mkdirs();
        // Same directory check and camera request as the parent, but started from the fragment.
        fragment.startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Constant.WALLPAPER_PATH))), 100);
    }

    @Override
    protected void enterAlbum() {
        fragment.startActivityForResult(new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 101);
    }

}
