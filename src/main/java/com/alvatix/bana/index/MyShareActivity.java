/*
 * Shows the user's share page in a WebView and offers the same WeChat, Moments, Weibo and QQ popup
 * as the QR screen. The link shared is built locally from the stored user id and is the same URL
 * the WebView loads, so nothing is fetched first and no image bitmap is sent. HY_init configures
 * the WebView, creates the Weibo and QQ handles, and writes the share title and text into static
 * AppConfig fields that the share methods read at click time. Weibo results return through
 * onNewIntent and QQ results through onActivityResult.
 */
package com.alvatix.bana.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.ScrollView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.constants.HYWeiboShareFunc;
import com.alvatix.bana.constants.ThreadManager;
import com.alvatix.bana.utils.MySharedPreference;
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

/**
 * Implements IWeiboHandler.Response so the activity can serve as the callback for
 * handleWeiboResponse and the Weibo share helper; onResponse is empty.
 */
public class MyShareActivity extends HY_BaseEasyActivity implements IWeiboHandler.Response {

    /**
     * Sets the base-class fields activity and HY_R_layout_id at construction, before any lifecycle
     * callback of this instance.
     */
    public MyShareActivity() {
        activity = this;
        HY_R_layout_id = R.layout.activity_my_share;
    }

    @Override
    public void HY_initWidgetAction() {

    }

    @Override
    public void HY_initLayoutParams() {

    }

    @ViewInject(R.id.webview)
    WebView webview;


    ///////////////////////////////////////////////////

    public static Tencent mTencent;
    /**
     * Taken from AppConfig.mAppid in HY_init to create the static Tencent handle, which every
     * instance shares and each HY_init replaces.
     */
    public String mAppid = "";
    ShareListener myListener;
    String code = "";

    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void HY_init() {

        // JavaScript is enabled for the loaded page; pinch zoom works while the on-screen zoom
        // buttons are hidden.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setSupportZoom(true);
        webview.getSettings().setBuiltInZoomControls(true);
        webview.getSettings().setDisplayZoomControls(false); // 隐藏缩放控制
        // A wide viewport plus single-column layout fits the page's width to the screen.
        webview.getSettings().setUseWideViewPort(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        // With no "userid" stored, the page is requested for userId=-1.
        webview.loadUrl(AppConfig.LOGIN_URL + "/op/op_mySharePage?userId=" +
                MySharedPreference.get("userid", "-1", activity));
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link the page follows is loaded in this same WebView; returning true stops
                // the system from also handling it, so navigation never leaves the app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any certificate error the load is cancelled, so such a page stays blank.
                handler.cancel();
            }


            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                System.out.println(">>>url>>" + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });


        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        mAppid = AppConfig.mAppid;
        // The application context keeps the static handle from referencing this activity.
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());

        myListener = new ShareListener();

        // The shared link is this exact page URL, so recipients get the page shown here.
        code = AppConfig.LOGIN_URL + "/op/op_mySharePage?userId=" + MySharedPreference.get("userid", "-1", activity);

        // Overwrites the static share text that the QR screen also writes; the last screen to run
        // HY_init decides what any later share says.
        AppConfig.shareContent = "吧娜代为注册";
        AppConfig.shareTitle = "吧娜代为注册";
        AppConfig.QQShare_Logo = AppConfig.Logo;
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> maps) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> maps) {

    }


    @OnClick(R.id.lay_share)
    void lay_share(View v) {
        // The popup is built once on the first tap and reused.
        if (sharePopw == null) initShare();
        sharePopw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    PopupWindow sharePopw;

    void initShare() {
        View shareview = LayoutInflater.from(activity).inflate(R.layout.popw_share, null);
        shareview.findViewById(R.id.lay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
                HYWXShareFunc.shareWX(activity,
                        ShareType.shareWechat,
                        new ShareBean(code, R.drawable.my_logo, AppConfig.shareTitle, AppConfig.shareContent, null)
                );
            }
        });
        shareview.findViewById(R.id.lay_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 分享到朋友圈 Type: shareTimeLine
                sharePopw.dismiss();
                HYWXShareFunc.shareWX(activity,
                        ShareType.shareTimeLine,
                        new ShareBean(code, R.drawable.my_logo, AppConfig.shareTitle, AppConfig.shareContent, null)
                );
            }
        });
        shareview.findViewById(R.id.lay_wb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
                shareWp();
            }
        });

        shareview.findViewById(R.id.lay_qq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
                shareToQQ();
            }
        });

        shareview.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
            }
        });
        // A tap on the view with id lay also closes the popup.
        shareview.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
            }
        });
        // Full-screen popup; the background drawable with outside-touchable and focusable lets
        // outside touches and the back key dismiss it.
        sharePopw = new PopupWindow(shareview, ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT);
        sharePopw.setOutsideTouchable(true);
        sharePopw.setBackgroundDrawable(new BitmapDrawable());
        sharePopw.setFocusable(true);
    }

    /**
     * Builds the Weibo share from the page URL and static text; unlike the QR screen it sets no
     * logo bitmap.
     */
    public void shareWp() {
        ShareBean shareBean = new ShareBean();
        shareBean.setDesc(AppConfig.shareContent);
        shareBean.setShare_icon(R.drawable.my_logo);//默认图标
        shareBean.setShareUrl(code);//参数
        shareBean.setTitle(AppConfig.shareTitle);
        HYWeiboShareFunc.share(this, shareBean, MyShareActivity.this);
    }

    /**
     * 分享QQ接口
     */
    private void shareToQQ() {
        // QQ receives the page URL as the link and AppConfig.Logo as the image URL.
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, AppConfig.shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, code);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, AppConfig.shareContent);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "吧娜");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, AppConfig.QQShare_Logo);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
        doShareToQQ(params);
    }

    public void doShareToQQ(final Bundle params) {
        // Posted to the main-thread handler; the share is skipped without notice if the static
        // handle is null.
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(MyShareActivity.this, params, myListener);
                }
            }
        });
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * Passes the intent the Weibo client returns with to the SDK, which may call onResponse.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // 从当前应用唤起微博并进行分享后，返回到当前应用时，需要在此处调用该函数
        // 来接收微博客户端返回的数据；执行成功，返回 true，并调用
        // {@link IWeiboHandler.Response#onResponse}；失败返回 false，不调用上述回调
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        ShareListener myListener = new ShareListener();
        // A new ShareListener, not the field myListener, receives the QQ result; either one only
        // prints errors.
        Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
    }

    /**
     * Only onError acts, printing the SDK error message; cancel and completion are ignored.
     */
    private class ShareListener implements IUiListener {

        @Override
        public void onCancel() {
        }

        @Override
        public void onComplete(Object arg0) {
        }

        @Override
        public void onError(UiError arg0) {
            System.out.println(arg0.errorMessage);
        }
    }

}
