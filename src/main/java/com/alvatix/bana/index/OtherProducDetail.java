/*
 * Shows one product's details, lets the user pick a colour and size that resolve to one SKU, and
 * sends that SKU with a quantity to order confirmation. HY_init sizes the header image and calls
 * getItem, which posts the item id from the intent and stores the parsed detailBean. setData then
 * fills the price, points, sales and stock fields and splits attribute values into colorList and
 * sizeList. The pickers return ids to onActivityResult, which matches them against the SKU list to
 * set productBean. The buy, quantity and order steps all read productBean, colorid, sizeid and
 * num.
 */
package com.alvatix.bana.index;

import android.content.Intent;
import android.os.Bundle;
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
import com.alvatix.bana.index.bean.AttributeListBean;
import com.alvatix.bana.index.bean.AttributeValueListBean;
import com.alvatix.bana.index.bean.ProductDetailBean;
import com.alvatix.bana.index.bean.SkuBean;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherProducDetail extends HY_BaseEasyActivity {
    {
        activity = this;
        HY_R_layout_id = R.layout.other_product_detail;
    }
    @ViewInject(R.id.iv_logo)
    ImageView iv_logo;
    @ViewInject(R.id.webview)
    WebView webview;
    @ViewInject(R.id.tv_name)
    TextView tv_name;
    @ViewInject(R.id.tv_zeng1)
    TextView tv_zeng1;
    @ViewInject(R.id.tv_dui1)
    TextView tv_dui1;
    @ViewInject(R.id.lay_item)
    LinearLayout lay_item;
    @ViewInject(R.id.tv_num)
    TextView tv_num;
    @ViewInject(R.id.tv_add)
    TextView tv_add;
    @ViewInject(R.id.tv_reduce)
    TextView tv_reduce;
    @ViewInject(R.id.tv_saled)
    TextView tv_saled;
    @ViewInject(R.id.tv_count)
    TextView tv_count;
    int num = 1;
    SkuBean productBean;
    int payType = 2;
    @Override
    public void HY_initWidgetAction() {

    }

    @Override
    public void HY_initLayoutParams() {

    }
    @Override
    protected void HY_init() {
        ViewGroup.LayoutParams params = iv_logo.getLayoutParams();
        params.width = Tools.getScreenWidth(activity);
        // Keeps a 4:3 image at full screen width; for example, a width of 1080 gives a height of
        // 810.
        params.height = params.width * 3 / 4;
        iv_logo.setLayoutParams(params);

        getItem();
    }

    @Override
    protected void HY_activity_refresh(Map<String, String> value) {

    }

    @Override
    protected void HY_activity_return(Map<String, String> value) {

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Loads the item's HTML description from the server, using the same "id" intent extra that
     * getItem posts.
     */
    void productWebview(){
        webview.getSettings().setJavaScriptEnabled(true);
        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webview.setVerticalScrollBarEnabled(false);
        webview.setVerticalScrollbarOverlay(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setHorizontalScrollbarOverlay(false);
        webview.loadUrl(AppConfig.LOGIN_URL+"/op/op_itemDetail?itemId="+getIntent().getStringExtra("id"));
    }
    /**
     * Rebuilds everything from detailBean, so any earlier SKU choice, colour or size id and
     * attribute list is discarded first; clearing the lists matters because setData runs again
     * after each reload.
     */
    private void setData() {
        productBean=null;
        colorList.clear();
        sizeList.clear();
        productWebview();
        // Item-level values are shown first; a single-spec item overwrites them below with its
        // only SKU's values.
        Tools.ImageLoaderShow(activity,detailBean.getItemPicture(),iv_logo);
        tv_name.setText(detailBean.getItemName());
        tv_zeng1.setText(detailBean.getSendPoints()+"积分");
        tv_dui1.setText(detailBean.getPrice()+"元");
        tv_saled.setText("已售出 : "+detailBean.getSaledCount()+"件");
        tv_count.setText("库存量 : "+detailBean.getCount()+"件");
        if(detailBean.getAttributeList()!=null){
            // An empty attribute list marks a single-spec item, so the first SKU is selected at
            // once; this expects the SKU list to hold at least one entry.
            if(detailBean.getAttributeList().size()==0){//单规格
                productBean=detailBean.getSkuList().get(0);
                tv_zeng1.setText(productBean.getSendPoints()+"积分");
                tv_dui1.setText(productBean.getPrice()+"元");
                tv_saled.setText("已售出 : "+productBean.getSaledCount()+"件");
                tv_count.setText("库存量 : "+productBean.getCount()+"件");
            }else{
                ArrayList<AttributeListBean>date=detailBean.getAttributeList();
                for(int i=0;i<date.size();i++){
                    // Values of the attribute titled "颜色" go to colorList; values of every other
                    // attribute, however many there are, are pooled into sizeList.
                    if(date.get(i).getTitle().equals("颜色")){
                        for(int j=0;j<date.get(i).getAttributeValueList().size();j++){
                            colorList.add( date.get(i).getAttributeValueList().get(j));
                        }
                    }else{
                        for(int j=0;j<date.get(i).getAttributeValueList().size();j++){
                            sizeList.add(date.get(i).getAttributeValueList().get(j));
                        }
                    }
                }
            }
        }
        // Both ids are cleared and the labels reset to "无", so a reload after an order always asks
        // for a fresh choice.
        colorid="";
        sizeid="";
        tv_color.setText("无");
        tv_size.setText("无");
        if(colorList!=null&&colorList.size()>0){//非单规格或者显示颜色
            lay_color.setVisibility(View.VISIBLE);
        }else{
            lay_color.setVisibility(View.GONE);
        }
        if(sizeList!=null&&sizeList.size()>0){//非单规格或者显示规格
            lay_size.setVisibility(View.VISIBLE);
        }else{
            lay_size.setVisibility(View.GONE);
        }
        // view1 is shown when at least one of the colour or size rows is visible.
        if((colorList!=null&&colorList.size()!=0)||(sizeList!=null&&sizeList.size()!=0)){
            view1.setVisibility(View.VISIBLE);
        }else{
            view1.setVisibility(View.GONE);
        }
    }
    @OnClick(R.id.tv_buy)
    void tv_buy(View view){
        // Anyone not logged in goes to LoginActivity with "from" set to 0, and nothing further is
        // checked.
        if(!Tools.isLogin(activity)){
            Bundle bundle = new Bundle();
            bundle.putInt("from", 0);
            mStartActivity(LoginActivity.class,bundle);
        }else{
            // A choice is required only when more than one value exists; with exactly one colour,
            // an empty colorid passes here, and the productBean check below decides instead.
            if(colorList.size()>1&& colorid.equals("")){
                showToast("请选择需要购买的产品颜色");
            }else{
                if(sizeList.size()>1&& sizeid.equals("")){
                    showToast("请选择需要购买的产品规格");
                }else{
                    if(productBean==null){
                        showToast("请选择需要购买的产品规格颜色或者暂无当前规格颜色的产品");
                    }else{
                        // Builds the order token as itemId_skuId_quantity; for example, item 12,
                        // SKU 5 and quantity 2 give "12_5_2". Request code 33 makes
                        // onActivityResult reload the item when the order screen returns
                        // RESULT_OK.
                        String items=productBean.getItemId()+"_"+productBean.getId()+"_"+num;
                        Intent intent=new Intent(activity,PointsOrderDetail.class);
                        intent.putExtra("items",items);
                        startActivityForResult(intent,33);
                    }
                }
            }
        }
    }

    PopupWindow payPopw;
    /**
     * Builds a full-screen, focusable payment popup; tapping its background "lay" view dismisses
     * it, and the "lay_zfb" row shows iv_2 and hides iv_3.
     */
    void initPopw(){
        View view = LayoutInflater.from(activity).inflate(R.layout.popw_pay, null);
        view.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payPopw.dismiss();
            }
        });
        final ImageView iv_3=(ImageView)view.findViewById(R.id.iv_3);
        final ImageView iv_2=(ImageView)view.findViewById(R.id.iv_2);
        view.findViewById(R.id.lay_zfb).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_2.setVisibility(View.VISIBLE);
                iv_3.setVisibility(View.GONE);
            }
        });
        view.findViewById(R.id.lay_yl).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        payPopw=new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        payPopw.setFocusable(true);
    }


    ProductDetailBean detailBean;
    /**
     * The loading indicator is dismissed on every path: after a success or an error message, after
     * a JSON parse error (which shows no toast), and after a network failure.
     */
    private void getItem() {
        showLoading();
        AsyncHttpClient client = new AsyncHttpClient();
        RequestParams params = new RequestParams();
        params.add("id", getIntent().getStringExtra("id"));
        System.out.println(">>"+AppConfig.LOGIN_URL + "/op/op_getItem"+params.toString());
        client.post(AppConfig.LOGIN_URL + "/op/op_getItem", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String result = new String(responseBody);
                System.out.println(">>"+result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // The "success" field is read as a string and compared with "true", so a
                    // missing field raises JSONException and ends in the catch block.
                    if (jsonObject.getString("success").equals("true")) {
                        Gson gson=new Gson();
                        Type type = new TypeToken<ProductDetailBean>() {}.getType();
                        // The parsed "dataObject" replaces detailBean, and setData redraws the
                        // screen from it.
                        detailBean=gson.fromJson(jsonObject.getString("dataObject"),type);
                        setData();

                    }else{
                        showToast(jsonObject.getString("msg"));
                    }
                    dismissLoading();
                } catch (JSONException e) {
                    dismissLoading();
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                dismissLoading();
                showToast("网络连接异常或者服务器繁忙");
            }
        });
    }

    @OnClick(R.id.tv_add)
    void addNum(View view){
        // Stock is checked as a number against the count. For example, count "5" stops num at 5.
        // With no SKU chosen there is no upper limit.
        if(productBean!=null&&productBean.getCount()!=null&&Integer.parseInt(productBean.getCount())<=num){
            showToast("库存不足");
        }else{
            num++;
            tv_num.setText(num+"");
        }
    }

    @OnClick(R.id.tv_reduce)
    void reduceNum(View view){
        // The quantity never drops below 1.
        if(num!=1){
            num--;
            tv_num.setText(num+"");
        }
    }


    /**
     * Fills lay_item with two inflated rows whose images are 30dp narrower than the screen, with
     * the height at half the width.
     */
    void addItem(){
        lay_item.removeAllViews();
        for(int i=0;i<2;i++){
            View view = LayoutInflater.from(activity).inflate(R.layout.item_product_detail,null);
            ImageView iv_logo=(ImageView)view.findViewById(R.id.iv_logo);
            ViewGroup.LayoutParams params=iv_logo.getLayoutParams();
            params.width = Tools.getScreenWidth(activity) - Tools.dip2px(activity,30);
            params.height = params.width / 2;
            iv_logo.setLayoutParams(params);
            lay_item.addView(view);
        }
    }
    /**
     * 属性之颜色
     */
    @ViewInject(R.id.lay_color)
    LinearLayout lay_color;
    @ViewInject(R.id.tv_color)
    TextView tv_color;
    /**
     * 属性之规格
     */
    @ViewInject(R.id.lay_size)
    LinearLayout lay_size;
    @ViewInject(R.id.tv_size)
    TextView tv_size;
    @ViewInject(R.id.view1)
    View view1;

    String colorid="";
    String sizeid="";
    ArrayList<AttributeValueListBean>colorList=new ArrayList<AttributeValueListBean>();
    ArrayList<AttributeValueListBean>sizeList=new ArrayList<AttributeValueListBean>();
    @OnClick(R.id.lay_color)
    void lay_color(View view){
        if(detailBean.getAttributeList()!=null){
            boolean isHas=false;
            for( int i=0;i<detailBean.getAttributeList().size();i++){
                if(detailBean.getAttributeList().get(i).getTitle().equals("颜色")){
                    isHas=true;
                    break;
                }
            }
            if(isHas){
                Bundle bundle = new Bundle();
                bundle.putString("color", new Gson().toJson(detailBean));
                mStartActivityForResult(SelectColor.class, 11, bundle);
            }else{
                showToast("暂无颜色可选");
            }
        }else{
            showToast("暂无颜色可选");
        }
    }
    @OnClick(R.id.lay_size)
    void lay_size(View view){
        if(detailBean.getAttributeList()!=null){
            boolean isHas=false;
            for( int i=0;i<detailBean.getAttributeList().size();i++){
                if(!detailBean.getAttributeList().get(i).getTitle().equals("颜色")){
                    isHas=true;
                    break;
                }
            }
            if(isHas){
                Bundle bundle = new Bundle();
                bundle.putString("size", new Gson().toJson(detailBean));
                mStartActivityForResult(SelectSize.class, 22, bundle);
            }else{
                showToast("暂无规格可选");
            }
        }else{
            showToast("暂无规格可选");
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Non-OK results are passed straight to the superclass with no change to the selection.
        if (resultCode == RESULT_OK) {
            // Starting from colorid means that, with only one attribute kind present, the id just
            // chosen is matched on its own, and id2 stays empty.
            String id=colorid;
            String id2="";
            if (requestCode == 11) {
                tv_color.setText(data.getStringExtra("name"));
                colorid=data.getStringExtra("id");
                id=colorid;
                productBean=null;
            } if (requestCode == 22) {
                tv_size.setText(data.getStringExtra("name"));
                sizeid=data.getStringExtra("id");
                id=sizeid;
                productBean=null;
            }
            // With both attributes present, the SKU value may list the ids in either order. For
            // example, colour "3" and size "7" give "7,3" and "3,7", which match a SKU holding
            // either. Until both are chosen, neither string is a two-part value, so no SKU matches
            // and productBean stays null. A new choice that no SKU has also leaves it null.
            if(colorList.size()>0&&sizeList.size()>0){
                id=sizeid+","+colorid;
                id2=colorid+","+sizeid;
            }
            // The matching also runs for request code 33, using the current ids, before the reload
            // below.
            for( int i=0;i<detailBean.getSkuList().size();i++){
                // The first SKU whose value equals either string wins, and the loop stops there.
                if(id.equals(detailBean.getSkuList().get(i).getAttributeValueId())||id2.equals(detailBean.getSkuList().get(i).getAttributeValueId())){
                    productBean=detailBean.getSkuList().get(i);
                    tv_zeng1.setText(productBean.getSendPoints()+"积分");
                    tv_dui1.setText(productBean.getPrice()+"元");
                    tv_saled.setText("已售出 : "+productBean.getSaledCount()+"件");
                    tv_count.setText("库存量 : "+productBean.getCount()+"件");
                    break;
                }
            }
            // After an order returns RESULT_OK, the item is fetched again, and setData then resets
            // every selection.
            if(requestCode == 33){
                getItem();
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
