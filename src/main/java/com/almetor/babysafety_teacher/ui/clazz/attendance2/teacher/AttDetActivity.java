/*
 * Shows one attendance record's arrival or departure time and photo, switched by two tabs. The
 * record id comes in as an int extra keyed by TAG, put there by _startActivity. initView checks
 * that id and sends an AttDetReq. The result arrives in onParseSuccess, which stores it in attDet
 * and fills the view with the arrival data. onClick then swaps between arrival and departure from
 * attDet, and opens the shown photo full size. Each display keeps the photo URL in the image
 * view's tag, so the click handler can read it without knowing which tab is active.
 */
package com.almetor.babysafety_teacher.ui.clazz.attendance2.teacher;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.activity.BaseNetworkActivity;
import com.almetor.babysafety_teacher.annotation.HandleTitleBar;
import com.almetor.babysafety_teacher.bean.AttDet;
import com.almetor.babysafety_teacher.request.AttDetReq;
import com.almetor.babysafety_teacher.request.action.OnParseObserver;
import com.almetor.babysafety_teacher.ui.image.ImageViewer3;

@HandleTitleBar(showBackBtn = true, showTitleText = R.string.title_attendance_detail)
public class AttDetActivity extends BaseNetworkActivity implements View.OnClickListener, OnParseObserver<AttDet> {
	public static final String TAG = AttDetActivity.class.getSimpleName();
	private TextView time;
	private ImageView imageView;
	private AttDet attDet;
	private DisplayImageOptions options;

	/**
	 * Puts the record id under the TAG key, which initView reads back.
	 */
	public static void _startActivity(Context context, int id) {
		context.startActivity(new Intent(context, AttDetActivity.class)
				.putExtra(TAG, id));
	}

	@Override
	public void initView(Bundle savedInstanceState) {
		super.initView(savedInstanceState);
		setContentView(R.layout.teacher_att_activity_detail);
		// Uses the app's default loader options but with a plain bitmap displayer.
		options = new DisplayImageOptions.Builder().cloneFrom(
				getApp().getDefLoaderOp()).displayer(
				new SimpleBitmapDisplayer()).build();
		// The left (arrival) tab starts out selected, matching what onParseSuccess fills in first.
		findViewById(R.id.attend_text_id_left).setSelected(true);
		findViewById(R.id.attend_text_id_left).setOnClickListener(this);
		findViewById(R.id.attend_text_id_right).setOnClickListener(this);
		imageView = (ImageView) findViewById(R.id.common_image_id);
		imageView.setOnClickListener(this);
		time = (TextView) findViewById(R.id.common_time_text_id);
		// A missing extra gives -1, so both a missing id and a negative id end the screen with a
		// toast before any request is sent.
		int id = getIntent().getIntExtra(TAG, -1);
		if (id < 0) {
			displayToast("无效的考勤id");
			finish();
		} else {
			getApp().getNumConf().resetAttNum();
			// The activity is passed in as an OnParseObserver<AttDet>, and its onParseSuccess
			// receives the parsed record.
			new AttDetReq(id, this, this, this);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.common_image_id:
			// The tag holds the URL set by the last display, or is null before any data has
			// arrived. In that case an empty string is passed to the viewer.
			ImageViewer3._startActivity(this, v.getTag() == null ? ""
					: v.getTag().toString());
			break;
		case R.id.attend_text_id_left:
			// Tapping the tab that is already selected does nothing, so the image is not loaded
			// again.
			if (!v.isSelected()) {
				v.setSelected(true);
				findViewById(R.id.attend_text_id_right).setSelected(false);
				// Before the request returns, only the tab highlight changes. The text and photo
				// are filled once onParseSuccess runs.
				if (attDet != null) {
					// The regex turns "Y-M-D h:m:s" into "M月D日 h:m", dropping the year and the
					// seconds. A value that does not match the pattern is shown unchanged.
					time.setText(String.format("到岗时间: %s", attDet.getInTime() == null ? ""
							: attDet.getInTime().replaceAll(
									"\\d{1,4}-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", 
									"$1月$2日 $3")));
					ImageLoader.getInstance().displayImage(attDet.getInPhoto() == null ? ""
							: attDet.getInPhoto(), imageView, options);
					imageView.setTag(attDet.getInPhoto());
				}
			}
			break;
		case R.id.attend_text_id_right:
			if (!v.isSelected()) {
				v.setSelected(true);
				findViewById(R.id.attend_text_id_left).setSelected(false);
				if (attDet != null) {
					time.setText(String.format("离岗时间: %s", attDet.getOutTime() == null ? ""
							: attDet.getOutTime().replaceAll(
									"\\d{1,4}-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}", 
									"$1月$2日 $3")));
					ImageLoader.getInstance().displayImage(attDet.getOutPhoto() == null ? ""
							: attDet.getOutPhoto(), imageView, options);
					imageView.setTag(attDet.getOutPhoto());
				}
			}
			break;
		}
	}

	@Override
	public void onParseSuccess(AttDet param) {
		// A null result is replaced by an empty AttDet, so attDet is non-null from here on and the
		// tab clicks start redrawing. The null checks on each getter handle empty fields.
		attDet = param == null ? new AttDet() : param;
		time.setText(String.format("到岗时间: %s",
				attDet.getInTime() == null ? "" : attDet.getInTime()
						.replaceAll(
								"\\d{1,4}-(\\d{1,2})-(\\d{1,2})\\s+(\\d{1,2}:\\d{1,2}):\\d{1,2}",
								"$1月$2日 $3")));
		ImageLoader.getInstance().displayImage(
				attDet.getInPhoto() == null ? "" : attDet.getInPhoto(),
				imageView, options);
		imageView.setTag(attDet.getInPhoto());
		// Resets the selection to arrival even if the user switched tabs while loading, because
		// the view now shows arrival data.
		findViewById(R.id.attend_text_id_left).setSelected(true);
		findViewById(R.id.attend_text_id_right).setSelected(false);
	}
}
