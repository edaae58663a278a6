/*
 * Downloads the APK from AppConfig.DownLoadUrl to the path from Util.createSDCardDir and reports
 * progress through AppNotificationControl. onHandleIntent builds the path, the notifier and the
 * manager, then the request. It queues the request only if the manager doesn't know downloadId1,
 * then shows the starting bar. The listener handles only events for downloadId1. Progress below
 * 100 moves the bar and marks the app as downloading. Completion shows 100, which installs;
 * failure cancels the notification. Both end states clear the flag and stop the service.
 */
package com.alvatix.bana.download;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.MyApplication;
import com.alvatix.bana.utils.Tools;
import com.thin.downloadmanager.DownloadRequest;
import com.thin.downloadmanager.DownloadStatusListener;
import com.thin.downloadmanager.ThinDownloadManager;

public class MyDownLoadService extends IntentService {

	private static final int DOWNLOAD_THREAD_POOL_SIZE = 4;

	private ThinDownloadManager downloadManager;

	private DownloadRequest request1;
	
	MyDownloadListner myDownloadStatusListener = new MyDownloadListner();

	int downloadId1 = 0;
	
	Context context;

	AppNotificationControl notificationControl;

	String urlPath;

	@Override
	public void onCreate() {
		// The service itself becomes the context handed to AppNotificationControl in
		// onHandleIntent.
		context=this;
		super.onCreate();
	}

	public MyDownLoadService() {
		super("MyDownLoadService");
	}

	public MyDownLoadService(String name) {
		super(name);
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		urlPath = Util.createSDCardDir("YiXinJianKang.apk");
		notificationControl = new AppNotificationControl(urlPath, context);
		downloadManager = new ThinDownloadManager(DOWNLOAD_THREAD_POOL_SIZE);
		initDownload();
		// downloadId1 starts at 0; if the manager reports that id as not found, the request is
		// added and the returned id replaces it for the listener's checks.
		if (downloadManager.query(downloadId1) == ThinDownloadManager.STATUS_NOT_FOUND) {
			downloadId1 = downloadManager.add(request1);
		}

		notificationControl.showProgressNotify();
	}

	private void initDownload() {
		Uri downloadUri = Uri.parse(AppConfig.DownLoadUrl);
		Uri destinationUri = Uri.parse(urlPath);
		request1 = new DownloadRequest(downloadUri)
				.setDestinationURI(destinationUri)
				.setPriority(DownloadRequest.Priority.HIGH)
				.setDownloadListener(myDownloadStatusListener);
	}

	@Override
	public void onDestroy() {
		Log.i("jone", "onDestroy");
		super.onDestroy();
	}

	class MyDownloadListner implements DownloadStatusListener {

		@Override
		public void onDownloadComplete(int id) {
			if (id == downloadId1) {
				Log.i("jone", "download completed");
				notificationControl.updateNotification(100);
				Tools.showToast("下载成功", getApplicationContext());
				MyApplication.getIntance().setDownLoad(false);
				stopSelf();
			}
		}

		@Override
		public void onDownloadFailed(int id, int errorCode, String errorMessage) {
			if (id == downloadId1) {
				Log.i("jone", "DownloadFailed" + errorMessage);
				Tools.showToast("下载失败", getApplicationContext());
				MyApplication.getIntance().setDownLoad(false);
				notificationControl.cancelNotification();
				stopSelf();
			}
		}

		@Override
		public void onProgress(int id, long totalBytes, long downlaodedBytes,
				int progress) {
			// 100 is left to onDownloadComplete, which installs once the file is written
			if (id == downloadId1 && progress < 100) {
				Log.i("jone", progress + "");
				notificationControl.updateNotification(progress);
				MyApplication.getIntance().setDownLoad(true);
			}
		}

	}

}
