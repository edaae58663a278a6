/*
 * Shows one download-progress notification and updates it in place, always under the same id, so
 * each notify replaces the last. The constructor gets the notification manager and a builder
 * before any other method can run. showProgressNotify posts the starting bar, updateNotification
 * moves it and installs the APK at 100, and cancelNotification clears it. The builder is shared,
 * so titles and texts set in one call carry into later ones.
 */
package com.alvatix.bana.download;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.alvatix.bana.R;

public class AppNotificationControl {

	Context context;

	/**
	 * Never assigned in this class, so showProgressNotify always starts the bar at 0 of 100.
	 */
	int progress;

	NotificationManager mNotificationManager;

	NotificationCompat.Builder mBuilder;

	String urlPath;

	final int NOTIFYCATIONID = 1001;

	public AppNotificationControl(String urlPath, Context context) {
		this.urlPath = urlPath;
		this.context=context;
		initNotifycation();
		Log.i("jone", urlPath);
	}

	private void initNotifycation() {
		mNotificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(context);
		mBuilder.setWhen(System.currentTimeMillis()).setSmallIcon(
				R.drawable.my_logo);
	}

	public void showProgressNotify() {
		mBuilder.setContentTitle("等待下载").setContentText("进度:")
				.setTicker("开始下载");
		mBuilder.setProgress(100, progress, false);
		Notification mNotification = mBuilder.build();
		mNotificationManager.notify(NOTIFYCATIONID, mNotification);
	}

	public void updateNotification(int progress) {
		mBuilder.setProgress(100, progress, false);
		mBuilder.setContentText("下载中...").setContentTitle("");
		Notification mNotification = mBuilder.build();
		// The ongoing flag keeps the in-progress notification from being swiped away.
		mNotification.flags = Notification.FLAG_ONGOING_EVENT;
		// At 100 or more, the finished texts are built and all of the manager's notifications are
		// cancelled. Util.installApk then runs with the file path, and the notify below reposts
		// the rebuilt notification without the ongoing flag.
		if (progress >= 100) {
			mBuilder.setContentText("下载中完成").setContentTitle("完成");
			mNotification = mBuilder.build();
			mNotificationManager.cancel(NOTIFYCATIONID);
			mNotificationManager.cancelAll();
			Util.installApk(urlPath, context, mNotificationManager,
					NOTIFYCATIONID);
		}
		mNotificationManager.notify(NOTIFYCATIONID, mNotification);
	}
	

	public void cancelNotification() {
		Notification mNotification = mBuilder.build();
		// Auto-cancel lets the reposted notification be dismissed by tapping it.
		mNotification.flags = Notification.FLAG_AUTO_CANCEL;
		mNotificationManager.cancel(NOTIFYCATIONID);
		mNotificationManager.cancelAll();
		mNotificationManager
				.notify(NOTIFYCATIONID, mNotification);
	}

}
