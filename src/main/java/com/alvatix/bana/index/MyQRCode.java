/*
 * Shows the signed-in user's share QR code. HY_init sets up the Weibo and QQ SDK handles, shows
 * the share-page URL built from the stored user id, and posts that id to the server; the returned
 * dataObject string is kept in code and turned into a QR bitmap. code and bitmap are shared state
 * that the share popup reads at click time when it sends them to WeChat, WeChat Moments, Weibo or
 * QQ. Share title and text go into static AppConfig fields, so the activity that last ran HY_init
 * decides them. Weibo results return through onNewIntent and QQ results through onActivityResult.
 */
package com.alvatix.bana.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.constants.HYWeiboShareFunc;
import com.alvatix.bana.constants.ThreadManager;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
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

/**
 * Implements IWeiboHandler.Response so this activity can be passed as the callback to
 * handleWeiboResponse in onNewIntent and to the Weibo share helper; its onResponse body is empty.
 */
public class MyQRCode extends HY_BaseEasyActivity implements IWeiboHandler.Response {

    @ViewInject(R.id.tv_url)
    TextView tv_url;

    /**
     * Sets the base-class fields activity and HY_R_layout_id at construction, so both hold values
     * before any lifecycle callback of this instance runs.
     */
    public MyQRCode() {
        activity = this;
        HY_R_layout_id = R.layout.my_qrcode;
    }

    @Override
    public void HY_initWidgetAction() {

    }

    @Override
    public void HY_initLayoutParams() {

    }


    ///////////////////////////////////////////////////

    public static Tencent mTencent;
    /**
     * Copied from AppConfig.mAppid in HY_init and used to create the Tencent handle; mTencent
     * above is static, so every instance shares it and each HY_init replaces it.
     */
    public String mAppid = "";
    ShareListener myListener;
    /**
     * Share target URL returned by the server; it stays empty until getMySharePage succeeds, so a
     * share made before then carries an empty link.
     */
    String code = "";

    private IWeiboShareAPI mWeiboShareAPI;

    @Override
    protected void HY_init() {
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();

        mAppid = AppConfig.mAppid;
        // The application context is passed rather than the activity, so the static Tencent handle
        // does not hold a reference to this screen.
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());

        myListener = new ShareListener();

        // If no "userid" is stored, the default "-1" ends up in the URL, e.g.
        // ".../op/op_mySharePage?userId=-1".
        tv_url.setText(AppConfig.LOGIN_URL + "/op/op_mySharePage?userId=" + MySharedPreference.get("userid", "-1", activity));

        tv_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the WebView screen that loads this same share-page URL.
                mStartActivity(MyShareActivity.class);
            }
        });

        getMySharePage();

        // These static fields are read only when a share button is tapped, so the values written
        // here apply to any later share until another screen overwrites them.
        AppConfig.shareContent = "我的二维码";
        AppConfig.shareTitle = "我的二维码";
        AppConfig.QQShare_Logo = AppConfig.Logo;
    }

    /**
     * Posts userId to op_getMySharePage with the loading overlay shown. On success="true" it
     * stores dataObject in code and draws its QR image; otherwise it shows the server's msg. Every
     * path clears the overlay.
     */
    private void getMySharePage() {
        showLoading();

        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("userId", MySharedPreference.get("userid", "-1", activity));

        System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_getMySharePage?"
                + params.toString());
        client.post(AppConfig.LOGIN_URL + "/op/op_getMySharePage", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                // Decodes the body with the platform default charset.
                String data = new String(bytes);
                System.out.println(">>" + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    // getString also turns a JSON boolean into text, so both {"success":true} and
                    // {"success":"true"} take this branch; a missing key throws and falls to the
                    // catch.
                    if (jsonObject.getString("success").equals("true")) {
                        // 取得分享链接并生成二维码
                        code = jsonObject.getString("dataObject");
                        // The bitmap is kept in the field so the WeChat and Weibo shares attach
                        // the same image that is shown.
                        bitmap = Tools.createQRImage(code);
                        iv_code.setImageBitmap(bitmap);
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                    // Called after both branches, and again in the catch, so the overlay is
                    // cleared even when the reply is not valid JSON; that case shows no toast.
                    dismissLoading();
                } catch (JSONException e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // Network or HTTP errors leave code empty and bitmap null.
                dismissLoading();
                showToast( "网络连接异常或者服务器繁忙");
            }
        });
    }

    /**
     * Null until the request succeeds; the WeChat and Weibo shares pass it as is.
     */
    Bitmap bitmap;

    @Override
    protected void HY_activity_refresh(Map<String, String> maps) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> maps) {

    }

    @ViewInject(R.id.iv_code)
    ImageView iv_code;

    @OnClick(R.id.lay1)
    void lay1(View v) {
        mStartActivity(ShareRegistExplain.class);
    }

    @OnClick(R.id.lay_share)
    void lay_share(View v) {
        // The popup is built on the first tap and reused afterwards, so its listeners are created
        // once.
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
                // The ShareBean is built at click time, so it picks up the code and bitmap as they
                // are at that moment.
                HYWXShareFunc.shareWX(activity,
                        ShareType.shareWechat,
                        new ShareBean(code, R.drawable.my_logo, AppConfig.shareTitle, AppConfig.shareContent, bitmap)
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
                        new ShareBean(code, R.drawable.my_logo, AppConfig.shareTitle, AppConfig.shareContent, bitmap)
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
        // A tap on the view with id lay closes the popup, the same as the cancel button.
        shareview.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
            }
        });
        // The popup fills the screen; a non-null background together with outside-touchable and
        // focusable lets outside touches and the back key close it.
        sharePopw = new PopupWindow(shareview, ScrollView.LayoutParams.MATCH_PARENT, ScrollView.LayoutParams.MATCH_PARENT);
        sharePopw.setOutsideTouchable(true);
        sharePopw.setBackgroundDrawable(new BitmapDrawable());
        sharePopw.setFocusable(true);
    }

    /**
     * Builds a Weibo share from the shared state, including the QR bitmap as logo, and passes this
     * activity as the response handler.
     */
    public void shareWp() {
        ShareBean shareBean = new ShareBean();
        shareBean.setDesc(AppConfig.shareContent);
        shareBean.setShare_icon(R.drawable.my_logo);//默认图标
        shareBean.setShareUrl(code);//参数
        shareBean.setTitle(AppConfig.shareTitle);
        shareBean.setShareLogo(bitmap);
        HYWeiboShareFunc.share(this, shareBean, MyQRCode.this);
    }

    /**
     * 分享QQ接口
     */
    private void shareToQQ() {
        // QQ gets an image URL (AppConfig.Logo, set in HY_init) instead of the QR bitmap, and code
        // as the link.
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
        // The share call is posted to the main-thread handler, and skipped silently when the
        // static handle is null.
        ThreadManager.getMainHandler().post(new Runnable() {
            public void run() {
                if (mTencent != null) {
                    mTencent.shareToQQ(MyQRCode.this, params, myListener);
                }
            }
        });
    }


    @Override
    public void onResponse(BaseResponse baseResponse) {

    }

    /**
     * Hands the intent the Weibo client returns with to the SDK, which may call onResponse.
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
        // A new ShareListener receives the QQ result here rather than the field myListener; either
        // way only errors produce output.
        Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
    }

    /**
     * Of the three callbacks, only onError does anything: it prints the SDK's error message.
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
