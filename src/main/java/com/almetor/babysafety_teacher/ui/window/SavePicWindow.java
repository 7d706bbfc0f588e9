/*
 * Offers to copy a chat image, already in Universal Image Loader's disk cache, into the chat image
 * save folder. showAtTop(Activity, String) records the image URL. A confirm tap closes the window,
 * looks up the cached file for that URL and copies it on a background thread. The thread reports
 * back through the handler. On success the handler re-enables confirm, asks the media scanner to
 * index the copy and toasts the path; on failure it toasts an error.
 */
package com.almetor.babysafety_teacher.ui.window;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.AppManager;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.util.FileUtil;
import com.almetor.babysafety_teacher.util.MD5;

import java.io.File;
import java.io.IOException;

public class SavePicWindow extends BaseWindow implements OnClickListener {
	/**
	 * Bundle key under which the copy thread passes the destination path to the handler.
	 */
	public static final String FILE_NAME_TAG = "saved_file_name_tag";
	private String url;

	public static final int NOTIFY_SUCCESS_TAG = 1;
	public static final int NOTIFY_FAIL_TAG = -1;
	/**
	 * Built without a looper argument, so it runs messages on the thread that constructs the
	 * window. The toasts and view changes therefore happen there, not on the copy thread.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case NOTIFY_SUCCESS_TAG:
				// Undoes the setEnabled(false) that was applied to the tapped button before the
				// copy started.
				getContentView().findViewById(R.id.common_confirm_id)
						.setEnabled(true);
				String destFileName = msg.getData().getString(FILE_NAME_TAG);
				if (!TextUtils.isEmpty(destFileName)) {
					SavePicWindow.this.context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + destFileName)));
					Toast.makeText(SavePicWindow.this.context, String.format("已保存在%s", destFileName), Toast.LENGTH_SHORT).show();
				}
				break;
			case NOTIFY_FAIL_TAG:
				Toast.makeText(SavePicWindow.this.context, "复制图片失败", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	public SavePicWindow(Context context) {
		super(context);
	}

	@SuppressWarnings("deprecation")
	@Override
	public void addView(Context context, LinearLayout parentView) {
		// LayoutParams
		int padding = AppManager.getInstance().getPadding();
		// Sizes below are multiples of the shared padding unit. With a unit of 2, the confirm
		// button gets margins 30, 20, 30 and 10, and cancel gets 30, 40, 30 and 40.
		parentView.setGravity(Gravity.BOTTOM);
		LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		textParams.setMargins(padding * 10, padding * 15, padding * 10,
				padding * 15);
		LinearLayout.LayoutParams confirmParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		confirmParams.setMargins(padding * 15, padding * 10, padding * 15,
				padding * 5);

		LinearLayout.LayoutParams cancelParams = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		cancelParams.setMargins(padding * 15, padding * 20, padding * 15,
				padding * 20);
		LinearLayout linearLayout = new LinearLayout(context);
		linearLayout.setGravity(Gravity.CENTER);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundColor(Color.WHITE);
		linearLayout.setPadding(padding * 10, padding * 10, padding * 10,
				padding * 10);
		TextView textView = new TextView(context);
		textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		textView.setLineSpacing(padding, 1.2f);
		textView.setTextColor(context.getResources().getColor(
				R.color.help_window_text_color));
		textView.setText(context.getString(R.string.text_download_img));
		textView.setGravity(Gravity.CENTER);

		TextView confirm = new TextView(context);
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		confirm.setBackgroundResource(R.drawable.btn_bg_style2);
		confirm.setTextColor(Color.WHITE);
		confirm.setText(context.getString(R.string.text_confirm2));
		confirm.setId(R.id.common_confirm_id);
		confirm.setOnClickListener(this);

		TextView cancel = new TextView(context);
		cancel.setGravity(Gravity.CENTER);
		cancel.setTextSize(TypedValue.COMPLEX_UNIT_SP, buttonTextSize);
		cancel.setBackgroundResource(R.drawable.btn_bg_style1);
		cancel.setTextColor(Color.WHITE);
		cancel.setText(context.getString(R.string.text_cancel));
		cancel.setId(R.id.common_cancel_id);
		cancel.setOnClickListener(this);

		linearLayout.addView(textView, textParams);
		linearLayout.addView(confirm, confirmParams);
		linearLayout.addView(cancel, cancelParams);

		parentView.addView(linearLayout);
	}

	/**
	 * The URL must be set here before confirm is tapped, because onClick looks up the cached file
	 * by it.
	 */
	public void showAtTop(Activity activity, String url) {
		this.url = url;
		super.showAtTop(activity);
	}

	@Override
	public void onClick(View v) {
		// The window closes first on every tap, so the save result is shown only through toasts.
		dismiss();
		switch (v.getId()) {
		case R.id.common_confirm_id:
			final File file = DiskCacheUtils.findInCache(url, ImageLoader.getInstance()
					.getDiskCache());
			// If the cache has no file for the URL, or that file no longer exists, the save stops
			// here with a toast and no thread is started.
			if (file == null || !file.exists()) {
				Toast.makeText(context, "查找图片失败", Toast.LENGTH_SHORT).show();
				return;
			}
			File destDirectory = new File(Constant.SD_CHAT_SAVE_IMG);
			// Creates the save folder along with any missing parent folders.
			if (!destDirectory.exists())
				destDirectory.mkdirs();
			// Disables the tapped confirm button while the copy runs; the success message turns it
			// back on.
			v.setEnabled(false);
			new Thread(new Runnable() {
				public void run() {
					try {
						// The name is MD5.getDigest2Low of the cached file's path plus .jpg. The
						// same cached image therefore always maps to the same destination name.
						String destFileName = Constant.SD_CHAT_SAVE_IMG
								+ MD5.getDigest2Low(file.getPath()) + ".jpg";
						FileUtil.CopyFile(file, new File(destFileName));
						Bundle bundle = new Bundle(1);
						bundle.putString(FILE_NAME_TAG, destFileName);
						Message message = new Message();
						message.setData(bundle);
						message.what = NOTIFY_SUCCESS_TAG;
						handler.sendMessage(message);
					} catch (IOException e) {
						e.printStackTrace();
						handler.sendEmptyMessage(NOTIFY_FAIL_TAG);
					}
				}
			}).start();

			break;
		}
	}
}
