/*
 * Two update helpers: one builds a path inside a "bana" folder in external storage, the other
 * hides a notification and opens the system installer.
 */
package com.alvatix.bana.download;

import java.io.File;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

/**
 * 下载更新用到的方法。
 */
public class Util {

	/** 在 SD 卡上建好下载目录，返回文件 fileName 在其中的路径 */
	public static String createSDCardDir(String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "bana");
		// The boolean from mkdirs is ignored. The path is returned whether or not the folder
		// already existed or could be made.
		dir.mkdirs();
		return new File(dir, fileName).getPath();
	}

	/** 收起下载通知，打开安装界面安装下载好的 apk */
	public static void installApk(String path, Context context, NotificationManager manager, int id) {
		manager.cancel(id);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
		// Needed because context may not be an Activity, and starting an activity from one
		// requires a new task.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
