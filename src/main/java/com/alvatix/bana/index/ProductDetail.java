/*
 * Shows one catalogue item fetched from the server and lets the user pick a colour and a size and
 * set a quantity. The user can then add the chosen SKU to the cart, go on to a points exchange, or
 * share the item to WeChat, Weibo or QQ. HY_init sizes the banner and calls getItem, whose success
 * handler stores detailBean and calls setData to fill the screen and split the attribute values
 * into colorList and sizeList. The colour and size pickers return through onActivityResult, which
 * joins the chosen value ids and looks up the matching SKU in detailBean as productBean.
 * Add-to-cart and exchange both need a login, a choice in any list with more than one value, and a
 * resolved productBean.
 */
package com.alvatix.bana.index;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.constants.HYWeiboShareFunc;
import com.alvatix.bana.constants.ThreadManager;
import com.alvatix.bana.index.bean.AttributeListBean;
import com.alvatix.bana.index.bean.AttributeValueListBean;
import com.alvatix.bana.index.bean.ProductDetailBean;
import com.alvatix.bana.index.bean.SkuBean;
import com.alvatix.bana.login.LoginActivity;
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
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also implements the Weibo response callback, so onNewIntent can pass this activity to
 * handleWeiboResponse; the callback body is empty.
 */
public class ProductDetail extends HY_BaseEasyActivity implements IWeiboHandler.Response {
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_color)
    TextView tv_color;
    @ViewInject(R.id.tv_size)
    TextView tv_size;
    @ViewInject(R.id.tv_zeng1)
    TextView tv_zeng1;
    @ViewInject(R.id.tv_dui1)
    TextView tv_dui1;
    @ViewInject(R.id.tv_saled)
    TextView tv_saled;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    @ViewInject(R.id.lay_webview)
    LinearLayout lay_webview;
    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.lay_item)
    LinearLayout lay_item;
    @ViewInject(R.id.iv_logo)
    ImageView iv_logo;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.tv_reduce)
    TextView tv_reduce;
    @ViewInject(R.id.view1)
    View view1;
    @ViewInject(R.id.lay_size)
    LinearLayout lay_size;
    @ViewInject(R.id.lay_color)
    LinearLayout lay_color;
    SkuBean productBean;// 选中的sku
    /**
     * Purchase quantity shown in tv_num; it starts at 1, reduceNum never takes it below 1 and
     * addNum stops at the selected SKU's stock.
     */
    int num = 1;
    /**
     * Ids of the chosen colour and size values as returned by the pickers; an empty string means
     * nothing is chosen yet, and setData resets both to empty on every load.
     */
    String colorid = "", sizeid = "";
    /**
     * Parsed item from op_getItem; it stays null until the first successful load, and the colour
     * and size handlers check for that before opening a picker.
     */
    ProductDetailBean detailBean;
    // 存放全部属性的arraylist
    ArrayList<AttributeValueListBean> colorList = new ArrayList<AttributeValueListBean>(), sizeList = new ArrayList<AttributeValueListBean>();

    {
        // Runs during construction, before any lifecycle method, to fill the inherited activity
        // reference and the layout id for this screen.
        activity = this;
        HY_R_layout_id = R.layout.product_detail;
    }

    @Override
    protected void HY_init() {
        // The Weibo API is created and registered here because onNewIntent hands every new intent
        // to it for a share response.
        mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this, "YOUR_WEIBO_APP_KEY");
        mWeiboShareAPI.registerApp();
        // 注册QQ分享
        mAppid = AppConfig.mAppid;
        // The Tencent instance goes into a static field, so each new ProductDetail replaces the
        // one that doShareToQQ uses.
        mTencent = Tencent.createInstance(mAppid, getApplicationContext());
        myListener = new ShareListener();
        ViewGroup.LayoutParams params = iv_logo.getLayoutParams();
        // The banner fills the screen width at a 4:3 ratio; for example, 1080 px wide gives 1080 *
        // 3 / 4 = 810 px high.
        params.width = Tools.getScreenWidth(activity);
        params.height = params.width * 3 / 4;
        iv_logo.setLayoutParams(params);
        // Starts the item request; its result later fills the share texts and shareUrl used by the
        // share clients created above.
        getItem();
    }

    @Override
    public void HY_initWidgetAction() {
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {
    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {
    }

    @Override
    public void HY_initLayoutParams() {
    }

    /**
     * Shows the item's HTML description in the embedded WebView, loaded from op_itemDetail with
     * the same id extra used for the item request.
     */
    @SuppressLint("NewApi")
    void productWebview() {
        webview.getSettings().setJavaScriptEnabled(true);// 可用JS
        // TEXT_AUTOSIZING exists only from KitKat on, so older devices fall back to the NORMAL
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.TEXT_AUTOSIZING);
        } else {
            webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        }
        webview.setVerticalScrollBarEnabled(false);
        webview.setVerticalScrollbarOverlay(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalScrollbarOverlay(false);
        // The WebView is made unfocusable by both keys and touch.
        webview.setFocusable(false);
        webview.setFocusableInTouchMode(false);
        webview.loadUrl(AppConfig.LOGIN_URL + "/op/op_itemDetail?itemId=" + getIntent().getStringExtra("id"));
    }

    /**
     * Fills every widget from detailBean and resets the selection, so it can run again after a
     * reload: productBean, colorid, sizeid and both lists are cleared first. Item-level points,
     * sales and stock are shown, and they are replaced by the first SKU's values when the item has
     * no attributes.
     */
    private void setData() {
        // Clearing here means a reload after an exchange drops the earlier SKU choice until the
        // user picks again, unless the item has no attributes.
        productBean = null;
        productWebview();
        Tools.MyImageLoader(activity, detailBean.getItemPicture(), iv_logo, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String arg0, View arg1) {

            }

            @Override
            public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
                // On a failed download the default image is shown and shareLogo is left as it was,
                // which is null on a first load.
                iv_logo.setImageResource(R.drawable.ic_default_adimage);
            }

            @Override
            public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
                // The loaded bitmap is kept for the WeChat and Weibo shares and is recycled in
                // onDestroy.
                shareLogo = arg2;
                iv_logo.setImageBitmap(arg2);
            }

            @Override
            public void onLoadingCancelled(String arg0, View arg1) {

            }
        });
        tv_name.setText(detailBean.getItemName());
        tv_zeng1.setText(detailBean.getSendPoints() + "额度");
        tv_dui1.setText(detailBean.getNeedPoints() + "积分");
        tv_saled.setText("已售出 : " + detailBean.getSaledCount() + "件");
        tv_count.setText("库存量 : " + detailBean.getCount() + "件");
        colorid = "";
        sizeid = "";
        colorList.clear();
        sizeList.clear();
        // Both labels read 无 until a picker returns a name.
        tv_color.setText("无");
        tv_size.setText("无");
        if (detailBean.getAttributeList() != null) {
            // With an empty attribute list there is nothing to choose, so the first SKU becomes
            // the selection at once and its values replace the item-level ones.
            if (detailBean.getAttributeList().size() == 0) {
                productBean = detailBean.getSkuList().get(0);
                tv_zeng1.setText(productBean.getSendPoints() + "额度");
                tv_dui1.setText(productBean.getNeedPoints() + "积分");
                tv_saled.setText("已售出 : " + productBean.getSaledCount() + "件");
                tv_count.setText("库存量 : " + productBean.getCount() + "件");
            } else {
                ArrayList<AttributeListBean> date = detailBean.getAttributeList();
                for (int i = 0; i < date.size(); i++) {
                    // Only the title 颜色 counts as colour, and the values of every other attribute
                    // are merged into sizeList. For example, titles 颜色, 尺码 and 材质 put the colour
                    // values in colorList and both other groups in sizeList.
                    if (date.get(i).getTitle().equals("颜色")) {
                        for (int j = 0; j < date.get(i).getAttributeValueList().size(); j++) {
                            colorList.add(date.get(i).getAttributeValueList().get(j));
                        }
                    } else {
                        for (int j = 0; j < date.get(i).getAttributeValueList().size(); j++) {
                            sizeList.add(date.get(i).getAttributeValueList().get(j));
                        }
                    }
                }
                // 将全部的属性放到两个ArrayList里面
            }
        }
        // 如果两个中有一个为空则隐藏这个布局
        if (colorList != null && colorList.size() > 0) {
            lay_color.setVisibility(View.VISIBLE);
        } else {
            lay_color.setVisibility(View.GONE);
        }
        if (sizeList != null && sizeList.size() > 0) {
            lay_size.setVisibility(View.VISIBLE);
        } else {
            lay_size.setVisibility(View.GONE);
        }
        // 如果两个都空了,将第一个分割线隐藏
        if ((colorList == null || colorList.size() == 0) && (sizeList == null || sizeList.size() == 0)) {
            view1.setVisibility(View.GONE);
        } else {
            view1.setVisibility(View.VISIBLE);
        }
        // These static AppConfig values carry the title, summary and QQ image URL to the share
        // handlers. shareUrl points at op_productDetials rather than at the op_itemDetail page
        // shown in the WebView.
        AppConfig.QQShare_Logo = detailBean.getItemPicture();
        AppConfig.shareContent = detailBean.getItemName();
        AppConfig.shareTitle = detailBean.getItemName();
        shareUrl = AppConfig.LOGIN_URL + "/op/op_productDetials?id=" + getIntent().getStringExtra("id");
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shareLogo is the same bitmap shown in iv_logo, so it is recycled only once the activity
        // is destroyed, and only when it exists and has not been recycled already.
        if (shareLogo!=null&&!shareLogo.isRecycled()) {
            shareLogo.recycle();
            shareLogo = null;
        }
    }

    /**
     * Guests are sent to LoginActivity with from = 0 and nothing is added. A choice is demanded
     * only when a list holds more than one value. With a single value and no choice, productBean
     * stays null, because only a picker result or an attribute-less item sets it, and the last
     * toast is shown.
     */
    @OnClick(R.id.tv_addcart)
    void tv_addcart(View v) {
        if (!Tools.isLogin(activity)) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 0);
            mStartActivity(LoginActivity.class, bundle);
        } else {
            if (colorList.size() > 1 && colorid.equals("")) {
                showToast("请选择需要购买的产品颜色");
                return;
            }
            if (sizeList.size() > 1 && sizeid.equals("")) {
                showToast("请选择需要购买的产品规格");
                return;
            }
            if (productBean == null) {
                showToast("请选择需要购买的产品规格颜色或者暂无当前规格颜色的产品");
            } else {
                addCart(v);
            }
        }
    }

    /**
     * Posts the item id, company id, quantity, SKU id and stored user id to op_addCart; the user
     * id falls back to -1 when none is stored. On success the clicked view is handed to
     * Tools.ShowPayOk.
     */
    private void addCart(final View v) {
        showLoading();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("itemId", getIntent().getStringExtra("id"));
        params.add("companyId", detailBean.getCompanyId());
        params.add("count", num + "");
        params.add("skuId", productBean.getId());
        params.add("userId", MySharedPreference.get("userid", "-1", activity));

        System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_addCart" + params.toString());
        asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_addCart", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                System.out.println(">>" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The success value is read as text and compared with true; for any other
                    // value the server's msg is shown.
                    if (jsonObject.getString("success").equals("true")) {
                        Tools.ShowPayOk(v, activity, "加入购物车成功");
                    } else {
                        showToast(jsonObject.getString("msg"));
                    }
                    // The loading indicator is dismissed on every path: after a parsed reply, on a
                    // JSON error and on a network failure.
                    dismissLoading();
                } catch (JSONException e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dismissLoading();
                showToast("网络连接异常或者服务器繁忙");
            }
        });
    }

    /**
     * Loads the item named by the id extra from op_getItem; on success the dataObject text is
     * parsed by Gson into detailBean and setData redraws the whole screen. It runs from HY_init
     * and again after a successful exchange.
     */
    private void getItem() {
        showLoading();
        AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("id", getIntent().getStringExtra("id"));
        System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_getItem" + params.toString());
        asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_getItem", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                String result = new String(arg2);
                System.out.println(">>" + result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("success").equals("true")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ProductDetailBean>() {
                        }.getType();
                        detailBean = gson.fromJson(jsonObject.getString("dataObject"), type);
                        // setData runs before dismissLoading, so the indicator stays up while the
                        // screen is filled.
                        setData();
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
            public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
                dismissLoading();
                showToast("网络连接异常或者服务器繁忙");
            }
        });
    }

    @OnClick(R.id.tv_add)
    void addNum(View v) {
        // The stock cap compares the count with num as numbers, so the increase is refused once
        // num reaches the stock. Without a SKU or a count there is no cap.
        if (productBean != null && productBean.getCount() != null && Integer.parseInt(productBean.getCount()) <= num)
            showToast("库存不足");
        else {
            num++;
            tv_num.setText(num+"");

        }
    }

    /**
     * Lowers the quantity by one unless it is already 1, the minimum.
     */
    @OnClick(R.id.tv_reduce)
    void reduceNum(View v) {
        if (num != 1) {
            num--;
            tv_num.setText(num+"");
        }
    }

    /**
     * Replaces the contents of lay_item with two inflated item_product_detail rows. Each row's
     * image is the screen width less Tools.dip2px(activity, 30) wide and half that high. The local
     * iv_logo hides the banner field of the same name.
     */
    void addItem() {
        lay_item.removeAllViews();
        for (int i = 0; i < 2; i++) {
            View view = LayoutInflater.from(activity).inflate(R.layout.item_product_detail, null);
            ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
            ViewGroup.LayoutParams params = iv_logo.getLayoutParams();
            params.width = Tools.getScreenWidth(activity) - Tools.dip2px(activity, 30);
            params.height = params.width / 2;
            iv_logo.setLayoutParams(params);
            lay_item.addView(view);
        }
    }

    /**
     * Opens SelectColor with request code 11 only when the loaded item has an attribute titled 颜色;
     * the whole detailBean goes along as JSON under the key color. The same toast is shown when
     * there is no item, no attribute list or no colour attribute.
     */
    @OnClick(R.id.lay_color)
    void lay_color(View v) {
        if (detailBean == null) {
            showToast("暂无颜色可选");
        } else {
            if (detailBean.getAttributeList() != null) {
                boolean isHas = false;
                for (int i = 0; i < detailBean.getAttributeList().size(); i++) {
                    if (detailBean.getAttributeList().get(i).getTitle().equals("颜色")) {
                        isHas = true;
                        break;
                    }
                }
                if (isHas) {
                    Bundle bundle = new Bundle();
                    bundle.putString("color", new Gson().toJson(detailBean));
                    mStartActivityForResult(SelectColor.class, 11, bundle);
                } else {
                    showToast("暂无颜色可选");
                }
            } else {
                showToast("暂无颜色可选");
            }
        }
    }

    /**
     * Mirrors lay_color for sizes: any attribute not titled 颜色 qualifies, and the bean goes under
     * the key size to SelectSize with request code 22.
     */
    @OnClick(R.id.lay_size)
    void lay_size(View v) {
        if (detailBean == null) {
            showToast("暂无规格可选");
        } else {
            if (detailBean.getAttributeList() != null) {
                boolean isHas = false;
                for (int i = 0; i < detailBean.getAttributeList().size(); i++) {
                    if (!detailBean.getAttributeList().get(i).getTitle().equals("颜色")) {
                        isHas = true;
                        break;
                    }
                }
                if (isHas) {
                    Bundle bundle = new Bundle();
                    bundle.putString("size", new Gson().toJson(detailBean));
                    mStartActivityForResult(SelectSize.class, 22, bundle);
                } else {
                    showToast("暂无规格可选");
                }
            } else {
                showToast("暂无规格可选");
            }
        }

    }

    /**
     * Runs the same login and selection checks as tv_addcart, then opens IntegralExchange with
     * request code 33 instead of posting to the cart.
     */
    @OnClick(R.id.tv_buy)
    void exchange(View v) {
        if (!Tools.isLogin(activity)) {
            Bundle bundle = new Bundle();
            bundle.putInt("from", 0);
            mStartActivity(LoginActivity.class, bundle);
        } else {
            if (colorList.size() > 1 && colorid.equals("")) {
                showToast("请选择需要购买的产品颜色");
                return;
            }
            if (sizeList.size() > 1 && sizeid.equals("")) {
                showToast("请选择需要购买的产品规格");
                return;
            }
            if (productBean == null) {
                showToast("请选择需要购买的产品规格或者暂无当前规格的产品");
            } else {
                Bundle bundle = new Bundle();
                // The quantity is read back from tv_num, which addNum and reduceNum set from num.
                // For example, item 12, SKU 5 and a quantity of 2 give 12_5_2.
                String items = getIntent().getStringExtra("id") + "_" + productBean.getId() + "_" + tv_num.getText().toString();
                bundle.putString("items", items);
                mStartActivityForResult(IntegralExchange.class, 33, bundle);
            }
        }
    }

    /**
     * The popup is built once on first use, then reused and shown at the bottom of the screen.
     */
    @OnClick(R.id.lay_handle)
    void lay_share(View v) {
        if (sharePopw == null)
            initShare();
        sharePopw.showAtLocation(v, Gravity.BOTTOM, 0, 0);
    }

    PopupWindow sharePopw;

    /**
     * Builds the full-screen share popup. WeChat friends and timeline go through HYWXShareFunc
     * with shareUrl, the AppConfig title and text, and shareLogo, while Weibo and QQ go to shareWp
     * and shareToQQ. Each choice dismisses the popup first, and tv_cancel and the root view lay
     * only dismiss it.
     */
    void initShare() {
        View view = LayoutInflater.from(activity).inflate(R.layout.popw_share, null);
        view.findViewById(R.id.lay_wx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
                HYWXShareFunc.shareWX(activity, ShareType.shareWechat, new ShareBean(shareUrl, R.drawable.my_logo, AppConfig.shareTitle,
                        AppConfig.shareContent, shareLogo));
            }
        });
        view.findViewById(R.id.lay_pyq).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
                HYWXShareFunc.shareWX(activity, ShareType.shareTimeLine, new ShareBean(shareUrl, R.drawable.my_logo, AppConfig.shareTitle,
                        AppConfig.shareContent, shareLogo));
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
        view.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sharePopw.dismiss();
            }
        });
        sharePopw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        sharePopw.setOutsideTouchable(true);
        // A background drawable together with outside touch and focus lets a touch outside the
        // content or the back key close the popup.
        sharePopw.setBackgroundDrawable(new BitmapDrawable());
        sharePopw.setFocusable(true);
    }

    // ---------------微博分享
    private IWeiboShareAPI mWeiboShareAPI;

    /**
     * Builds a ShareBean from the same texts, icon, URL and bitmap as the WeChat shares and hands
     * it to HYWeiboShareFunc, with this activity as the Weibo response handler.
     */
    public void shareWp() {
        ShareBean shareBean = new ShareBean();
        shareBean.setDesc(AppConfig.shareContent);
        shareBean.setShare_icon(R.drawable.my_logo);
        shareBean.setShareUrl(shareUrl);
        shareBean.setTitle(AppConfig.shareTitle);
        shareBean.setShareLogo(shareLogo);
        HYWeiboShareFunc.share(this, shareBean, this);
    }

    // ---------------微博分享 end

    // ---------------QQ分享
    String shareUrl = "";
    Bitmap shareLogo;

    /**
     * QQ gets the image as a URL, the item picture from AppConfig.QQShare_Logo, rather than the
     * downloaded bitmap used by the other shares.
     */
    private void shareToQQ() {
        Bundle params = new Bundle();
        params.putString(QQShare.SHARE_TO_QQ_TITLE, AppConfig.shareTitle);
        params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, shareUrl);
        params.putString(QQShare.SHARE_TO_QQ_SUMMARY, AppConfig.shareContent);
        params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "吧娜");
        params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL, AppConfig.QQShare_Logo);
        params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
        doShareToQQ(params);
    }

    public void doShareToQQ(final Bundle params) {
        // The share call is posted to the main-thread handler from ThreadManager and is skipped
        // when the static Tencent instance is null.
        ThreadManager.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                if (null != mTencent) {
                    mTencent.shareToQQ(ProductDetail.this, params, myListener);
                }
            }

        });
    }

    /**
     * Receives QQ share outcomes; only errors have an effect, which is to print their message.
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

    /**
     * Static, so all instances of this screen share it and each HY_init replaces it.
     */
    public static Tencent mTencent;
    ShareListener myListener;
    public String mAppid = "";

    // ---------------QQ分享 end

    @Override
    public void onResponse(BaseResponse baseResp) {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Passes the intent to the Weibo API, which reports back through onResponse; that method
        // does nothing.
        mWeiboShareAPI.handleWeiboResponse(intent, this);
    }

    /**
     * Colour (11) and size (22) results store the returned id and name, clear productBean and then
     * look up the SKU, and an exchange result (33) reloads the item. Any result that is not OK is
     * handed to Tencent.onActivityResultData with a new ShareListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            // temid starts from the current colour id, so with only colours a result matches on
            // colorid; change stays empty unless both lists have values.
            String temid = colorid;
            String change = "";
            if (requestCode == 11) {// 颜色
                tv_color.setText(data.getStringExtra("name"));
                colorid = data.getStringExtra("id");
                temid = colorid;
                productBean = null;
            }
            if (requestCode == 22) {// 尺码
                tv_size.setText(data.getStringExtra("name"));
                sizeid = data.getStringExtra("id");
                temid = sizeid;
                productBean = null;
            }
            // When both lists have values, the id is rebuilt from both choices whichever picker
            // just returned. If one choice is still empty, the joined strings have an empty side,
            // such as ",3", and match only a SKU with that exact value.
            if (colorList.size() > 0 && sizeList.size() > 0) {
                temid = sizeid + "," + colorid;
                change = colorid + "," + sizeid;
            }

            // This needs detailBean to be loaded. The colour and size pickers are only launched
            // after a successful load, so their results get here with it set. If nothing matches
            // a new colour or size, productBean stays null.
            for (int i = 0; i < detailBean.getSkuList().size(); i++) {
                // A SKU matches when its attributeValueId equals either joined id string, and the
                // first match wins. For example, colour "3" and size "7" give "7,3" and "3,7", so a
                // SKU with "3,7" or "7,3" is picked.
                if (temid.equals(detailBean.getSkuList().get(i).getAttributeValueId()) || change.equals(detailBean.getSkuList().get(i).getAttributeValueId())) {
                    productBean = detailBean.getSkuList().get(i);
                    tv_zeng1.setText(productBean.getSendPoints() + "额度");
                    tv_dui1.setText(productBean.getNeedPoints() + "积分");
                    tv_saled.setText("已售出 : " + productBean.getSaledCount() + "件");
                    tv_count.setText("库存量 : " + productBean.getCount() + "件");
                    break;
                }
            }
            // The SKU lookup above also runs for this result, with temid equal to colorid, before
            // getItem resets the selection.
            if (requestCode == 33) {// 积分兑换
                getItem();
            }
        } else {
            ShareListener myListener = new ShareListener();
            Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
