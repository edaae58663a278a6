/*
 * Shows one news item: the title and content text come from intent extras, and a WebView loads the
 * server's newsDetail page for the "id" extra with JavaScript on. The same URL is kept as
 * shareUrl, and the title and content are copied into AppConfig's static share fields, which every
 * share path reads. Tapping the share button shows a full-screen popup, built on first use, whose
 * options share to WeChat chat, WeChat moments, Weibo or QQ. Results come back from the Weibo
 * client through onNewIntent and from QQ through onActivityResult.
 */
package com.alvatix.bana.index;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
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
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

public class NewsDetail extends HY_BaseEasyActivity  implements IWeiboHandler.Response{
	@ViewInject(R.id.tv_title)TextView tv_title;
	@ViewInject(R.id.tv_content)TextView tv_content;
	@ViewInject(R.id.webview)WebView webview;
	/**
	 * Created and registered in HY_init before any share option can be reached.
	 */
	private IWeiboShareAPI mWeiboShareAPI;
	PopupWindow sharePopw;
	/**
	 * Static, so one Tencent instance is shared by all NewsDetail screens and replaced each time
	 * HY_init runs.
	 */
	public static Tencent mTencent;
	public String mAppid = "";
	ShareListener myListener;
	String shareUrl = "";
	public NewsDetail() {
		activity=this;
		HY_R_layout_id =R.layout.news_detail;
	}

	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}

	@Override
	protected void HY_init() {
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		mAppid = AppConfig.mAppid;
		mTencent = Tencent.createInstance(mAppid,this.getApplicationContext());
		myListener = new ShareListener();
		tv_title.setText(getIntent().getStringExtra("title"));
		tv_content.setText(getIntent().getStringExtra("content"));
		// The share handlers read these statics, so they hold the text of the article opened most
		// recently.
		AppConfig.shareTitle = getIntent().getStringExtra("title");
		AppConfig.shareContent = getIntent().getStringExtra("content");
		// shareToQQ sends QQShare_Logo as the image URL, so it is pointed at AppConfig.Logo here.
		AppConfig.QQShare_Logo = AppConfig.Logo;
		// The shared link is the same page the WebView shows, built from the "id" extra that the
		// news list passes.
		shareUrl = AppConfig.LOGIN_URL+"/op/op_newsDetail?newsId="+getIntent().getStringExtra("id");
		webview.getSettings().setJavaScriptEnabled(true);  
		webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_newsDetail?newsId="+getIntent().getStringExtra("id"));
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}
	@OnClick(R.id.lay_share)
	void lay_share(View view){
		// The popup is built on the first tap and reused for later taps.
		if (sharePopw==null) {
			initShare();
		}
		sharePopw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}
	void initShare(){
		View view = LayoutInflater.from(activity).inflate(R.layout.popw_share, null);
		view.findViewById(R.id.lay_wx).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each option closes the popup first, so it is gone before the share client takes
				// over.
				sharePopw.dismiss();
				HYWXShareFunc.shareWX(
						activity,
						ShareType.shareWechat,
						new ShareBean(shareUrl, R.drawable.my_logo, AppConfig.shareTitle,
								AppConfig.shareContent, null));
			}
		});
		view.findViewById(R.id.lay_pyq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopw.dismiss();
				HYWXShareFunc.shareWX(
						activity,
						ShareType.shareTimeLine,
						new ShareBean(shareUrl, R.drawable.my_logo, AppConfig.shareTitle,
								AppConfig.shareContent, null));
			}
		});
		view.findViewById(R.id.lay_wb).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopw.dismiss();
				shareWp();
			}
		});
		
		view.findViewById(R.id.lay_qq).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sharePopw.dismiss();
				shareToQQ();
			}
		});
		view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharePopw.dismiss();
			}
		});
		// Taps on the view with id lay close the popup too, the same as the cancel button.
		view.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sharePopw.dismiss();
			}
		});
		sharePopw = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		sharePopw.setOutsideTouchable(true);
		// A background drawable together with outside-touchable and focusable lets outside touches
		// and the back key dismiss the popup.
		sharePopw.setBackgroundDrawable(new BitmapDrawable());
		sharePopw.setFocusable(true);
	}
	public void shareWp(){
		ShareBean shareBean = new ShareBean();
		shareBean.setDesc(AppConfig.shareContent);
		shareBean.setShare_icon(R.drawable.my_logo);
		shareBean.setShareUrl(shareUrl);
		shareBean.setTitle(AppConfig.shareTitle);
		HYWeiboShareFunc.share(this,shareBean,this);
	}
	
	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, AppConfig.shareTitle);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, AppConfig.shareContent);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "吧娜");
		// QQ receives the logo as a URL string, while the WeChat and Weibo paths pass the my_logo
		// drawable resource instead.
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, AppConfig.QQShare_Logo);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
		doShareToQQ(params);
	}
	public void doShareToQQ(final Bundle params) {
		// The share call is posted to the main-thread handler and skipped if mTencent was never
		// created.
		ThreadManager.getMainHandler().post(new Runnable() {
			public void run() {
				if (null != mTencent) {
					mTencent.shareToQQ(NewsDetail.this, params, myListener);
				}
			}
		});
	}
	/**
	 * Only errors are acted on, by printing their message; cancel and completion do nothing.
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
	@Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The Weibo client reports back with a new intent to this activity; handleWeiboResponse
        // decodes it and calls onResponse.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
        
    }
	@Override
	public void onResponse(BaseResponse baseResp) {
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		  // QQ returns its result through onActivityResult; a fresh ShareListener receives it and
		  // behaves the same as myListener.
		  ShareListener myListener = new ShareListener();
		  Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
	 }
	
	
		
}
