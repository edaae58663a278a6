/*
 * Shows one notice, chosen by the `id` intent extra, as a server page inside a WebView and lets
 * the user share it to WeChat friends, WeChat timeline, Weibo or QQ. `HY_init` sets up the Weibo
 * and Tencent APIs, loads the page and writes the share title, text, URL and logo into static
 * `AppConfig` fields. Every share path reads those fields when the user taps an option, so they
 * must be set before any share runs. The share popup is built on the first tap and reused after
 * that. Weibo results come back through `onNewIntent` and QQ results through `onActivityResult`.
 */
package com.alvatix.bana.user;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.constants.HYWeiboShareFunc;
import com.alvatix.bana.constants.ThreadManager;
import com.alvatix.bana.wxapi.func.HYWXShareFunc;
import com.alvatix.bana.wxapi.func.ShareBean;
import com.alvatix.bana.wxapi.func.ShareType;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class PlatformNoticeDetail extends HY_BaseEasyActivity implements
		IWeiboHandler.Response{

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_content)
	TextView tv_content;
	PopupWindow sharePopw;
	@ViewInject(R.id.webview)
	WebView webview;

	public PlatformNoticeDetail() {
		activity = this;
		HY_R_layout_id = R.layout.platform_notice_detail;
	}

	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		// Created here because `onNewIntent` calls `handleWeiboResponse` on this object.
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp(); // 将应用注册到微博客户端
		
		mAppid = AppConfig.mAppid;
		// `mTencent` is static; `doShareToQQ` skips the share whenever it is still null.
		mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
		myListener = new ShareListener();
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		// The id is concatenated into the query as is; if the extra is missing, Java string
		// concatenation puts the text "null" there.
		webview.loadUrl(AppConfig.LOGIN_URL + "/op/op_noticeDetail?id="+getIntent().getStringExtra("id"));

		// 分享
		AppConfig.shareContent = "平台通知详情";
		AppConfig.shareTitle = "吧娜平台通知";
		// Same URL as the WebView page, so a shared link opens this notice; these statics keep
		// whatever the last activity to set them wrote.
		AppConfig.shareUrl = AppConfig.LOGIN_URL + "/op/op_noticeDetail?id="+getIntent().getStringExtra("id");
		AppConfig.QQShare_Logo = AppConfig.Logo;
		
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	private void viewNoticeDetial() {
		showLoading();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", getIntent().getStringExtra("id"));
		String url = "/op/op_viewNoticeDetial";
		System.out.println(">>" + AppConfig.LOGIN_URL + url + "?" + params.toString());
		httpClient.post(AppConfig.LOGIN_URL + url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						System.out.println(">>" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("success");
							if (state.equals("true")) {
								JSONObject json = jsonObject.getJSONObject("dataObject");
								tv_title.setText(json.getString("title"));
								tv_content.setText("\n\t\t"+json.getString("content"));
							} else {
								showToast(jsonObject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	

	@OnClick(R.id.lay_share)
	void lay_share(View v) {
		// Popup is inflated and wired only once, then shown again on later taps.
		if (sharePopw == null) {
			initShare();
		}
		// Shown at the bottom of the window that holds the tapped view.
		sharePopw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
	}

	void initShare() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.popw_share, null);
		// Every option dismisses the popup before starting its share, so it is not left over the
		// next screen.
		view.findViewById(R.id.lay_wx).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						HYWXShareFunc.shareWX(activity, ShareType.shareWechat,
								new ShareBean(AppConfig.shareUrl,
										R.drawable.my_logo,
										AppConfig.shareTitle,
										AppConfig.shareContent, null));
					}
				});
		view.findViewById(R.id.lay_pyq).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						HYWXShareFunc.shareWX(activity,
								ShareType.shareTimeLine, new ShareBean(
										AppConfig.shareUrl, R.drawable.my_logo,
										AppConfig.shareTitle,
										AppConfig.shareContent, null));
					}
				});
		view.findViewById(R.id.lay_wb).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						shareWp();
					}
				});
		view.findViewById(R.id.lay_qq).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						shareToQQ();
					}
				});
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
					}
				});
		// Taps on the view with id `lay` also close the popup, like the cancel text.
		view.findViewById(R.id.lay).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
					}
				});
		sharePopw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);
		sharePopw.setOutsideTouchable(true);
		// On Android a `PopupWindow` needs a background drawable for outside touches and the back
		// key to dismiss it; `setFocusable` lets it take those key events.
		sharePopw.setBackgroundDrawable(new BitmapDrawable());
		sharePopw.setFocusable(true);
	}

	// 微博分享
	public void shareWp() {
		// Fills the bean from the same `AppConfig` values the WeChat options use and passes this
		// activity as the response handler.
		ShareBean shareBean = new com.alvatix.bana.wxapi.func.ShareBean();
		shareBean.setDesc(AppConfig.shareContent);
		shareBean.setShare_icon(R.drawable.my_logo);
		shareBean.setShareUrl(AppConfig.shareUrl);
		shareBean.setTitle(AppConfig.shareTitle);
		HYWeiboShareFunc.share(this, shareBean, this);
	}

	// qq分享
	/** qq分享 */
	public static Tencent mTencent;
	ShareListener myListener;
	public String mAppid = "";

	/**
	 * Builds the QQ share bundle from the `AppConfig` share fields; the image URL is the logo set
	 * in `HY_init`.
	 */
	private void shareToQQ() {
		final Bundle params = new Bundle();
		// 这条分享消息被好友点击后的跳转URL。
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, AppConfig.shareUrl);
		// 分享的标题。
		params.putString(QQShare.SHARE_TO_QQ_TITLE, AppConfig.shareTitle);
		// 分享的摘要。
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, AppConfig.shareContent);
		// 应用名称
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "吧娜");
		// 分享的图片URL
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, AppConfig.QQShare_Logo);
		// 分享额外选项
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);

		doShareToQQ(params);
	}

	public void doShareToQQ(final Bundle params) {
		// Posted to the main-thread handler, so the QQ share screen is always started from the UI
		// thread.
		ThreadManager.getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(PlatformNoticeDetail.this, params,
							myListener);
				}
			}
		});
	}

	/**
	 * Only errors are acted on, by printing their message; cancel and complete are ignored.
	 */
	private class ShareListener implements IUiListener {
		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
		}

		@Override
		public void onError(UiError e) {
			System.out.println(e.errorMessage);
		}

	}

	
	
	// -----微博
	private IWeiboShareAPI mWeiboShareAPI;

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// The Weibo client returns its share result as a new intent; it is passed to `onResponse`,
		// which does nothing with it.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		ShareListener myListener = new ShareListener();
		// Hands the QQ result to a fresh listener, which prints only errors.
		Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
	}
	@Override
	public void onResponse(BaseResponse arg0) {
		
	}

}
