/*
 * Shares a web page link with a thumbnail through the WeChat Open SDK. The target is a chat or the
 * Moments timeline.
 */
package com.alvatix.bana.wxapi.func;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享网页到微信好友或朋友圈。
 */
public class HYWXShareFunc {

	/**
	 * 微信开放平台的 AppID
	 */
	public static final String APP_ID = "YOUR_WX_APP_ID";

	private static final int THUMB_SIZE = 150;

	/**
	 * Replaced on each shareWX call. It holds the most recently created API instance.
	 */
	private static IWXAPI api = null;

	public static void shareWX(Activity activity, ShareType shareType, ShareBean shareBean) {
		// The API is created and registered again on each share, before sendReq.
		api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
		api.registerApp(APP_ID);   // 将应用注册到微信

		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareBean.getShareUrl();
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareBean.getTitle();
		msg.description = shareBean.getDesc();

		// 缩略图：没有 Bitmap 时用图标
		Bitmap logo = null;
		// An explicit Bitmap wins. Otherwise the drawable resource share_icon is decoded.
		if (shareBean.getShareLogo() == null) {
			logo = BitmapFactory.decodeResource(activity.getResources(), shareBean.getShare_icon());
		} else {
			logo = shareBean.getShareLogo();
		}
		// The thumbnail is forced to 150x150 with filtering, so a non-square logo is stretched.
		msg.setThumbImage(Bitmap.createScaledBitmap(logo, THUMB_SIZE, THUMB_SIZE, true));

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The current time makes each request's transaction tag distinct.
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// Only shareTimeLine goes to Moments; every other value goes to a chat session.
		if (shareType == ShareType.shareTimeLine) {
			req.scene = SendMessageToWX.Req.WXSceneTimeline;
		} else {
			req.scene = SendMessageToWX.Req.WXSceneSession;
		}
		api.sendReq(req);
	}
}
