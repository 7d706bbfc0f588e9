/*
 * Builds a small picker panel with two icon-over-text buttons: one opens the photo-folder browser
 * and the other launches the system camera. Each camera tap creates a new output path, stores it
 * in camPhotoPath and hands it to the camera through EXTRA_OUTPUT. The hosting activity, which
 * receives the capture result, reads that file location back through getCamPhotoPath.
 */
package com.almetor.babysafety_teacher.ui.send.chat;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.fragment.BaseFragment;
import com.almetor.babysafety_teacher.ui.image.PhotoFoldersActivity;
import com.almetor.babysafety_teacher.util.DateUtil;

import java.io.File;
import java.util.ArrayList;

public class ImgFragment extends BaseFragment implements OnClickListener {

	private TextView album, takePho;

	/**
	 * List handed to the folder browser on each album tap.
	 */
	private ArrayList<String> imgList = new ArrayList<String>(0);

	/**
	 * Null until the first camera tap; each later tap replaces it with a new timestamped path.
	 */
	private String camPhotoPath;

	public View getView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		int padding = getApp().getPadding();
		LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		LayoutParams params_2 = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The album button gets a right margin of 20×padding and the camera button a left margin
		// of 20×padding, so with a padding of 2 the two buttons sit 80 pixels apart.
		params.setMargins(0, padding * 5, padding * 20, padding * 10);
		params_2.setMargins(padding * 20, padding * 5, 0, padding * 10);
		Drawable albumDrawable = getResources().getDrawable(
				R.drawable.chat_album_icon);
		Drawable takePhoDrawable = getResources().getDrawable(
				R.drawable.chat_take_photo_icon);
		// setCompoundDrawables draws with the drawable's own bounds, so without these calls the
		// icons would have zero size and not show.
		albumDrawable.setBounds(0, 0, albumDrawable.getMinimumWidth(),
				albumDrawable.getMinimumHeight());
		takePhoDrawable.setBounds(0, 0, takePhoDrawable.getMinimumWidth(),
				takePhoDrawable.getMinimumHeight());
		LinearLayout layout = new LinearLayout(getActivity());
		layout.setGravity(Gravity.CENTER);
		layout.setPadding(padding * 5, padding * 5, padding * 5, padding * 5);
		album = new TextView(getActivity());
		album.setCompoundDrawables(null, albumDrawable, null, null);
		album.setCompoundDrawablePadding(padding * 10);
		album.setText(R.string.text_common_album);
		album.setGravity(Gravity.CENTER);
		album.setOnClickListener(this);
		takePho = new TextView(getActivity());
		takePho.setCompoundDrawables(null, takePhoDrawable, null, null);
		takePho.setCompoundDrawablePadding(padding * 10);
		takePho.setText(getString(R.string.text_common_take_photo));
		takePho.setGravity(Gravity.CENTER);
		takePho.setOnClickListener(this);

		layout.addView(album, params);
		layout.addView(takePho, params_2);
		return layout;
	}

	public void onClick(View v) {
		if (v == album) {
			PhotoFoldersActivity.startActivity_(getActivity(), imgList);
		} else if (v == takePho) {
			// The cache directory must exist before the camera app can write its output file into
			// it.
			File file = new File(Constant.SD_IMG_CACHE);
			if (!file.exists()) {
				file.mkdirs();
			}
			// The path is the cache prefix, then "up_load_chat_image_", then the current date
			// string from DateUtil, then ".jpg"; request code 100 identifies this capture when its
			// result arrives.
			camPhotoPath = Constant.SD_IMG_CACHE
					.concat("up_load_chat_image_").concat(DateUtil.nowDate())
					.concat(".jpg");
			// the hosting activity receives the camera result
			getActivity()
					.startActivityForResult(
							new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
									.putExtra(MediaStore.EXTRA_OUTPUT,
											Uri.fromFile(new File(camPhotoPath))),
							100);
		}
	}

	/**
	 * Returns the path of the latest camera request, or null if the camera was never opened from
	 * this instance.
	 */
	public String getCamPhotoPath() {
		return camPhotoPath;
	}
}
