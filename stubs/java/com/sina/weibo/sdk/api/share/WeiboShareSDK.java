/*
 * Stand-in for the Sina Weibo SDK (com.sina.weibo.sdk), which no registry serves. A share goes to
 * the Weibo app (package com.sina.weibo) by an Intent carrying the web page; when that app is not
 * installed, the listener is told that no app took it.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {

	public static final String WEIBO_PACKAGE = "com.sina.weibo";
	public static final String ACTION_SHARE = "com.sina.weibo.sdk.action.ACTION_WEIBO_ACTIVITY";

	public static IWeiboShareAPI createWeiboAPI(Context context, String appKey) {
		return new ShareAPI(context.getApplicationContext(), appKey);
	}

	private static class ShareAPI implements IWeiboShareAPI {
		private final Context context;
		private final String appKey;

		ShareAPI(Context context, String appKey) {
			this.context = context;
			this.appKey = appKey;
		}

		private boolean isWeiboAppInstalled() {
			try {
				context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
				return true;
			} catch (PackageManager.NameNotFoundException e) {
				return false;
			}
		}

		@Override
		public boolean registerApp() {
			return isWeiboAppInstalled();
		}

		@Override
		public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response response) {
			// No Weibo app answers here.
			return false;
		}

		@Override
		public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request,
				AuthInfo authInfo, String token, WeiboAuthListener listener) {
			if (!isWeiboAppInstalled()) {
				if (listener != null) {
					listener.onWeiboException(new WeiboException("微博客户端未安装"));
				}
				return false;
			}
			WebpageObject page = request.multiMessage.mediaObject;
			Intent intent = new Intent(ACTION_SHARE);
			intent.setPackage(WEIBO_PACKAGE);
			intent.putExtra("appKey", appKey);
			intent.putExtra("token", token);
			intent.putExtra("transaction", request.transaction);
			intent.putExtra("identify", page.identify);
			intent.putExtra("title", page.title);
			intent.putExtra("description", page.description);
			intent.putExtra("actionUrl", page.actionUrl);
			intent.putExtra("defaultText", page.defaultText);
			intent.putExtra("thumbData", page.thumbData);
			activity.startActivity(intent);
			return true;
		}
	}
}
