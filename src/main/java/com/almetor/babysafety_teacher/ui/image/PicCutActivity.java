/*
 * Gets one picture from the camera or the album, crops and scales it to a square avatar file,
 * shows it and uploads it on confirm, then refreshes the stored user. The picture paths live in
 * fields and are saved with the instance state, because the camera or album may outlast this
 * activity. onActivityResult turns the returned picture into cutPath, and onClick uploads cutPath.
 * The upload's success starts UserInfoReq, whose success or failure ends the screen. Any failure
 * to get or cut a picture closes the screen with a toast.
 */
package com.almetor.babysafety_teacher.ui.image;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.bean.CommonResult;
import com.almetor.babysafety_teacher.bean.LocalUser;
import com.almetor.babysafety_teacher.bean.User;
import com.almetor.babysafety_teacher.request.UploadFileRequest;
import com.almetor.babysafety_teacher.request.UserInfoReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.request.action.OnParseObserver2;
import com.almetor.babysafety_teacher.util.FileUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * New avatar: takes a photo (TAG = 100) or picks one from the album (TAG = 101), cuts the centre
 * square out of it and shows it; the right title button uploads it as the user's avatar, after
 * which the user info is fetched again so every screen shows the new head picture.
 */
@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_pic_cut, showRightText = R.string.text_confirm)
public class PicCutActivity extends BaseNetworkActivity implements View.OnClickListener,
		OnParseObserver<CommonResult>, OnParseObserver2<User> {

	/**
	 * Also the intent extra key that selects camera or album.
	 */
	public static final String TAG = PicCutActivity.class.getSimpleName();
	public static final int CAMERA_CODE = 100;
	public static final int ALBUM_CODE = 101;

	/**
	 * Side of the uploaded avatar in pixels.
	 */
	private static final int AVATAR_SIZE = 300;
	/**
	 * Bundle keys for the two paths.
	 */
	private static final String CAM_PATH_TAG = "cam_photo_path";
	private static final String CUT_PATH_TAG = "cut_photo_path";

	private ImageView imageView;
	private String camPhotoPath;
	/**
	 * Path of the cut avatar file; null until a picture has been cut, and the confirm button needs
	 * it.
	 */
	private String cutPath;

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.pic_cut_layout);
		imageView = (ImageView) findViewById(R.id.pic_cut_image_id);
		findViewById(R.id.right_text_id).setOnClickListener(this);

		if (savedInstanceState != null) {
			// Re-created while the camera or the album was open: the picture comes back through
			// onActivityResult, so nothing is started again.
			camPhotoPath = savedInstanceState.getString(CAM_PATH_TAG);
			cutPath = savedInstanceState.getString(CUT_PATH_TAG);
			// The shown picture is decoded again from the saved file.
			if (cutPath != null)
				imageView.setImageBitmap(BitmapFactory.decodeFile(cutPath));
			return;
		}

		// The camera writes into this folder, so it must exist first.
		File dir = new File(Constant.SD_HEAD_PIC_PATH);
		if (!dir.exists())
			dir.mkdirs();
		// Without the extra, the album is used.
		if (getIntent().getIntExtra(TAG, ALBUM_CODE) == CAMERA_CODE) {
			// Timestamped so each capture gets its own file; with EXTRA_OUTPUT the camera writes
			// there, and its result intent is not read.
			camPhotoPath = new File(dir, "avatar_photo_" + System.currentTimeMillis() + ".jpg").getAbsolutePath();
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
					.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(camPhotoPath))), CAMERA_CODE);
		} else {
			// One picture from the app's own album picker; it answers under ALBUM_CODE.
			PhotoFoldersActivity.startActivity_(this, new ArrayList<String>(), 1);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Without these the paths would be lost if the activity is re-created while the camera or
		// album is open.
		outState.putString(CAM_PATH_TAG, camPhotoPath);
		outState.putString(CUT_PATH_TAG, cutPath);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String source = null;
		if (resultCode == RESULT_OK) {
			if (requestCode == CAMERA_CODE) {
				// The camera's answer carries no path, so the file named before the capture is
				// used.
				source = camPhotoPath;
			} else if (requestCode == ALBUM_CODE && data != null) {
				// Only the first path returned by the album picker is used.
				ArrayList<String> paths = data.getStringArrayListExtra("image_fetch_tag");
				source = paths == null || paths.isEmpty() ? null : paths.get(0);
			}
		}
		// A RESULT_OK without an existing file still shows the failure toast; a cancel closes the
		// screen silently.
		if (source == null || !new File(source).exists()) {
			// Cancelled, or nothing came back: there is nothing to cut.
			if (resultCode == RESULT_OK)
				displayToast(getString(R.string.fail_to_get_image_src));
			finish();
			return;
		}
		// Cutting happens here on the main thread.
		cutPath = cut(source);
		if (cutPath == null) {
			displayToast(getString(R.string.fail_to_get_image_src));
			finish();
			return;
		}
		imageView.setImageBitmap(BitmapFactory.decodeFile(cutPath));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.right_text_id) {
			if (TextUtils.isEmpty(cutPath)) {
				displayToast(getString(R.string.fail_to_get_image_src));
				return;
			}
			// The upload answers through onParseSuccess(CommonResult) or onFailSession.
			new UploadFileRequest(cutPath, this, this, this);
		}
	}

	/**
	 * Uploaded: the user info is fetched again for the new head picture.
	 */
	@Override
	public void onParseSuccess(CommonResult result) {
		// Runs only after the upload succeeded; its result arrives in the User callback.
		new UserInfoReq(this, this);
	}

	@Override
	public void onParseSuccess(User user, int type, Object extra) {
		// A null user still counts as an upload success; only the stored copy is left unchanged.
		if (user != null) {
			// The old addresses are read before the stored user is replaced.
			User old = getApp().getUser_2();
			// The server may keep the same address for the new picture, so the cached copies go.
			forgetImage(old.getHeadPic());
			forgetImage(old.getBigHeadPic());
			forgetImage(user.getHeadPic());
			forgetImage(user.getBigHeadPic());
			LocalUser localUser = getApp().getAccount().getLocalUser();
			// The stored account and password are kept; only the user part is replaced with the
			// fresh one.
			getApp().getAccount().updateAccountRemainSession(
					new LocalUser(localUser.getAccount(), localUser.getPassword(), user));
		}
		displayToast("头像上传成功");
		finish();
	}

	/**
	 * The upload went through even when the refresh of the user info fails; the home screen
	 * fetches it again.
	 */
	@Override
	public void onFailSession(String data, int errorCode, int reqWhat, Object tag) {
		if (reqWhat == UserInfoReq.HASH_CODE) {
			displayToast("头像上传成功");
			finish();
		} else {
			// Other failures, such as the upload's, go to the base activity's handling, and this
			// screen is not finished here.
			super.onFailSession(data, errorCode, reqWhat, tag);
		}
	}

	private void forgetImage(String url) {
		if (TextUtils.isEmpty(url))
			return;
		ImageLoader loader = ImageLoader.getInstance();
		// Without an initialised loader there are no caches to clear.
		if (!loader.isInited())
			return;
		MemoryCacheUtils.removeFromCache(url, loader.getMemoryCache());
		DiskCacheUtils.removeFromCache(url, loader.getDiskCache());
	}

	/**
	 * Cuts the centre square out of the picture, scales it to AVATAR_SIZE and saves it as a JPEG;
	 * returns its path, or null when the picture cannot be read or written.
	 */
	private String cut(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// This first decode reads only the size, without loading pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		// The shorter side is the square that will be cut.
		int side = Math.min(options.outWidth, options.outHeight);
		// A file that cannot be read as an image gives a non-positive size and no avatar.
		if (side <= 0)
			return null;
		// Decoded at the smallest power-of-two reduction that still leaves the full avatar size.
		int sample = 1;
		// E.g. for a 4000x3000 photo the side is 3000. 1500, 750 and 375 are all at least 300, so
		// sample becomes 8; 187 is not, so the loop stops and the decode is about 500x375.
		while (side / (sample * 2) >= AVATAR_SIZE)
			sample *= 2;
		options = new BitmapFactory.Options();
		options.inSampleSize = sample;
		Bitmap source = BitmapFactory.decodeFile(path, options);
		if (source == null)
			return null;

		int width = source.getWidth(), height = source.getHeight();
		int square = Math.min(width, height);
		// The offsets centre the square: for 500x375 the square is 375 and starts at x 62, y 0.
		Bitmap cut = Bitmap.createBitmap(source, (width - square) / 2, (height - square) / 2, square, square);
		// Scaled with filtering to exactly 300x300 whatever the decoded size, so a square below
		// 300 is scaled up.
		Bitmap avatar = Bitmap.createScaledBitmap(cut, AVATAR_SIZE, AVATAR_SIZE, true);

		File file = FileUtil.saveBitmap(Constant.SD_HEAD_PIC_PATH, avatar, "avatar_cut_" + System.currentTimeMillis() + ".jpg");
		// A failed save gives null, which the caller treats like an unreadable picture.
		return file == null ? null : file.getAbsolutePath();
	}
}
