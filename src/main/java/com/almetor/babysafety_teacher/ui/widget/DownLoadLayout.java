/*
 * Shows and updates a single notification for an APK download, using a custom RemoteViews layout
 * with a status text, a percent label and a progress bar. The constructor posts the notification
 * at once under NOTIFY_CODE, and each update edits the shared RemoteViews and re-posts it under
 * the same id, replacing the earlier entry. Reaching 100 percent swaps the tap action for an
 * install intent, and installAPK removes the notification and starts the package installer
 * directly.
 */
package com.almetor.babysafety_teacher.ui.widget;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.almetor.babysafety_teacher.R;
import com.almetor.babysafety_teacher.app.Constant;
import com.almetor.babysafety_teacher.util.AppUtil;

import java.io.File;

public class DownLoadLayout {
	private Context context;
	private RemoteViews remoteViews;
	private NotificationCompat.Builder builder;
	
	private NotificationManager mNotificationManager;
	
	private static final int NOTIFY_CODE = 100001;
	
	public DownLoadLayout(Context context) {
		this.context = context;
		builder = new NotificationCompat.Builder(context);
		remoteViews = new RemoteViews(context.getPackageName(), R.layout.downlaod_layout);
		builder.setContent(remoteViews);
		builder.setAutoCancel(true);
		builder.setSmallIcon(R.drawable.app_icon_small);
		builder.build().flags |= Notification.FLAG_NO_CLEAR;
		// Until the download finishes, tapping fires a broadcast with an empty Intent.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		builder.setContentIntent(pendingIntent);
		mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		mNotificationManager.notify(NOTIFY_CODE, builder.build());
	}
	
	public void update(int progressInPc) {
		// Values above 99 count as finished: 100 switches the text and the tap action to
		// installing. If no install intent can be built, the method returns before the progress is
		// redrawn.
		if(progressInPc > 99) {
			builder.build().flags = Notification.FLAG_AUTO_CANCEL;
			remoteViews.setTextViewText(R.id.download_state_text_id, "下载教师版完毕，请点击安装");
			Intent install = AppUtil.getInstallIntent(Constant.SD_APK_PATH.concat("teacher_ad.apk"));
			if(install == null)
				return;
			PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, install, PendingIntent.FLAG_UPDATE_CURRENT);
			builder.setContentIntent(pendingIntent);
		}
		// Example: 42 shows "42%" and fills 42 of the bar's maximum of 100.
		remoteViews.setTextViewText(R.id.download_state_digit, String.format("%d%%", progressInPc));
		remoteViews.setProgressBar(R.id.download_state_progress, 100, progressInPc, false);
		mNotificationManager.notify(NOTIFY_CODE, builder.build());
	}
	
	/**
	 * Free-text status update, re-posted under the same notification id.
	 */
	public void update(String tip , boolean isEnd) {
		if(isEnd)
			builder.build().flags = Notification.FLAG_AUTO_CANCEL;
		remoteViews.setTextViewText(R.id.download_state_text_id, tip);
		mNotificationManager.notify(NOTIFY_CODE , builder.build());
	}
	
	public void installAPK(){
		// The notification is cancelled before the installer is launched; FLAG_ACTIVITY_NEW_TASK
		// is required when the context is not an Activity.
		mNotificationManager.cancel(NOTIFY_CODE);
		File file = new File(Constant.SD_APK_PATH.concat("teacher_ad.apk"));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		context.startActivity(intent);
	}
	
}
