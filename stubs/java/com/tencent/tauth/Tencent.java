/*
 * Stand-in for the Tencent QQ open SDK (com.tencent.tauth), which no registry serves. A share goes
 * to the QQ app (package com.tencent.mobileqq) by an Intent carrying the share's Bundle, and its
 * result comes back through onActivityResultData; when that app is not installed, the listener is
 * told that no app took it.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class Tencent {

	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	public static final String ACTION_SHARE = "com.tencent.mobileqq.action.SHARE_TO_QQ";
	public static final int REQUEST_QQ_SHARE = 10103;

	private final String appId;
	private final Context context;

	private Tencent(String appId, Context context) {
		this.appId = appId;
		this.context = context;
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId, context.getApplicationContext());
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
		} catch (PackageManager.NameNotFoundException e) {
			listener.onError(new UiError(-6, "未安装QQ"));
			return;
		}
		Intent intent = new Intent(ACTION_SHARE);
		intent.setPackage(QQ_PACKAGE);
		intent.putExtras(params);
		intent.putExtra("appId", appId);
		activity.startActivityForResult(intent, REQUEST_QQ_SHARE);
	}

	public static boolean onActivityResultData(int requestCode, int resultCode, Intent data,
			IUiListener listener) {
		if (requestCode != REQUEST_QQ_SHARE) {
			return false;
		}
		if (resultCode == Activity.RESULT_OK) {
			listener.onComplete(data);
		} else {
			listener.onCancel();
		}
		return true;
	}
}
