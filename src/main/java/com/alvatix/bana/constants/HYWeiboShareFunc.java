/*
 * Shares a ShareBean to Weibo as a webpage card. share creates and registers a share API for the
 * given activity and passes the activity's intent, if any, to it with the caller's response
 * handler. It then wraps the object built by getWebpageObj in a multi-message request and sends it
 * with auth info and the saved access token. The static API field is replaced on each call, so it
 * holds only the latest share's API.
 */
package com.alvatix.bana.constants;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.widget.Toast;

import com.alvatix.bana.wxapi.func.ShareBean;
import com.sina.weibo.sdk.api.WebpageObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.utils.Utility;

public class HYWeiboShareFunc {

	private static IWeiboShareAPI mWeiboShareAPI = null;

	public static void share(final Activity activity, ShareBean shareBean,
			IWeiboHandler.Response response) {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(activity, Constants.APP_KEY);
		mWeiboShareAPI.registerApp();   // 将应用注册到新浪微博客户端

		if (activity.getIntent() != null) {
			mWeiboShareAPI.handleWeiboResponse(activity.getIntent(), response); // 当前应用唤起微博客户端发送消息后，将再次调用到
		}

		WeiboMultiMessage weiboMsg = new WeiboMultiMessage(); // 初始化微博的分享消息

		weiboMsg.mediaObject = getWebpageObj(activity, shareBean);

		SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
		// The transaction id is the current time in milliseconds, so requests made at different
		// milliseconds get different ids.
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.multiMessage = weiboMsg;

		AuthInfo authInfo = new AuthInfo(activity, Constants.APP_KEY, Constants.REDIRECT_URL,
				Constants.SCOPE);
		Oauth2AccessToken accessToken = AccessTokenKeeper.readAccessToken(activity.getApplicationContext());
		// When no token has been saved, an empty string is sent instead of null.
		String token = "";
		if (accessToken != null) {
			token = accessToken.getToken();
		}
		mWeiboShareAPI.sendRequest(activity, request, authInfo, token, new WeiboAuthListener() {

			@Override
			public void onWeiboException(WeiboException arg0) {
			}

			@Override
			public void onComplete(Bundle bundle) {
				Toast.makeText(activity.getApplicationContext(), "分享成功！",
						Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
			}
		});
	}

	private static WebpageObject getWebpageObj(Activity activity,
			ShareBean shareBean) {
		WebpageObject mediaObject = new WebpageObject();
		mediaObject.identify = Utility.generateGUID();
		mediaObject.title = shareBean.getTitle();
		mediaObject.description = shareBean.getDesc();

		// 设置 Bitmap 类型的缩略图到网页对象里
		Bitmap logo = null;
		// A bitmap already set on the bean wins; otherwise the drawable id from getShare_icon is
		// decoded with the activity's resources.
		if (shareBean.getShareLogo() == null) {
			logo = BitmapFactory.decodeResource(activity.getResources(), shareBean.getShare_icon());
		} else {
			logo = shareBean.getShareLogo();
		}
		mediaObject.setThumbImage(logo);
		mediaObject.actionUrl = shareBean.getShareUrl();
		// The title doubles as the default text of the card.
		mediaObject.defaultText = shareBean.getTitle();
		return mediaObject;
	}
}
