/*
 * Shows one order's detail and lets the user confirm receipt. On start it posts the stored user id
 * and the order id from the "id" intent extra, and parses the reply's dataObject into a
 * ShopOrderDetailBean. The bean fills the header, the receiving or pickup block, the point summary
 * and one inflated row per order item. The confirm button is shown only for status "2". Pressing
 * it posts the same two ids; on success it hides the button and marks the order completed locally,
 * without reloading the detail.
 */
package com.alvatix.bana.user;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.OrderItemList;
import com.alvatix.bana.user.bean.ShopOrderDetailBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail extends HY_BaseEasyActivity {

	@ViewInject(R.id.tv_status)
	TextView tv_status;
	@ViewInject(R.id.tv_orderno)
	TextView tv_orderno;
	@ViewInject(R.id.tv_totalNeedPoints)
	TextView tv_totalNeedPoints;
	@ViewInject(R.id.tv_campaignPresent)
	TextView tv_campaignPresent;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.lay_item)
	LinearLayout lay_item;
	@ViewInject(R.id.tv_pickupLocation)
	TextView tv_pickupLocation;
	@ViewInject(R.id.lay_code)
	LinearLayout lay_code;
	@ViewInject(R.id.tv_totalNeedPoints2)
	TextView tv_totalNeedPoints2;
	@ViewInject(R.id.tv_bonusLimit)
	TextView tv_bonusLimit;
	@ViewInject(R.id.tv_campaignPresent2)
	TextView tv_campaignPresent2;
	@ViewInject(R.id.tv_campaignLimit)
	TextView tv_campaignLimit;
	@ViewInject(R.id.tv_total)
	TextView tv_total;
	@ViewInject(R.id.btn)
	Button btn;
	@ViewInject(R.id.tv_sellerLeaveMessage)
	TextView tv_sellerLeaveMessage;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	/**
	 * Null until the detail reply arrives; setData and addItem must only run after it is set.
	 */
	ShopOrderDetailBean detailBean;

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		getOrderDetail();
	}

	private void setData() {
		// The button is hidden first so only status "2" ends up showing it; a status other than 1,
		// 2 or 3 leaves the status text as the layout set it.
		btn.setVisibility(View.GONE);
		if (detailBean.getStatus().equals("1")) {
			tv_status.setText("待发货");
		} else if (detailBean.getStatus().equals("2")) {
			tv_status.setText("待收货");
			btn.setVisibility(View.VISIBLE);
		} else if (detailBean.getStatus().equals("3")) {
			tv_status.setText("已完成");
		}
		tv_sellerLeaveMessage.setText(detailBean.getSellerLeaveMessage());
		tv_orderno.setText(detailBean.getOrderCode());
		// The labelled summary lines below repeat these point values with a label and unit
		// appended.
		tv_totalNeedPoints.setText(detailBean.getTotalNeedPoints());
		tv_campaignPresent.setText(detailBean.getCampaignPresent());
		tv_totalNeedPoints2.setText("本店支付 : "
				+ detailBean.getTotalNeedPoints() + "积分");
		tv_bonusLimit.setText("奖励额度 : " + detailBean.getBonusLimit() + "额度");
		tv_campaignPresent2.setText("推广赠送 : "
				+ detailBean.getCampaignPresent() + "积分");
		tv_campaignLimit.setText("推广额度 : " + detailBean.getCampaignLimit()
				+ "额度");
		// The total line shows totalNeedPoints alone; the campaign points are not added in.
		tv_total.setText("合计收获 : " + detailBean.getTotalNeedPoints() + "积分");
		tv_pickupLocation.setText(detailBean.getPickupLocation());
		// pickupType "1" shows the recipient, phone and delivery address and hides the code block;
		// any other value shows the pickup address and shows the code block.
		if (detailBean.getPickupType().equals("1")) {
			tv_name.setText(detailBean.getReceivePerson() + "  "
					+ detailBean.getTelephone());
			tv_address.setText(detailBean.getReceiveAddress()
					+ detailBean.getDetailAddress());
			lay_code.setVisibility(View.GONE);
			tv_title.setText("收货地址");
		} else {
			tv_name.setText(detailBean.getPickupAddress());
			tv_address.setText(detailBean.getPickupDetailAddress());
			lay_code.setVisibility(View.VISIBLE);
			tv_title.setText("取货地址");
		}
		addItem();
	}

	private void getOrderDetail() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		// The order id comes from the "id" extra this screen was started with.
		params.add("orderId", getIntent().getStringExtra("id") + "");
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_getOrderDetail"
				+ params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_getOrderDetail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ShopOrderDetailBean>() {
								}.getType();
								detailBean = gson.fromJson(
										obj.getString("dataObject"), type);
								// setData runs inside the response callback. loopj delivers it on
								// the thread that created the handler, here the UI thread, so
								// views are updated directly.
								setData();
							} else {
								showToast(obj.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							// A reply that is not valid JSON, or that lacks success or msg, shows
							// the same message as a network failure.
							showToast("网络连接异常或者服务器繁忙");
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

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	/**
	 * Sets the inherited fields activity and HY_R_layout_id before any overridden hook runs.
	 */
	public OrderDetail() {
		activity = this;
		HY_R_layout_id = R.layout.order_detail;
	}

	void addItem() {
		// Clearing first keeps rows from doubling if setData runs again on the same screen.
		lay_item.removeAllViews();
		for (int i = 0; i < detailBean.getOrderItemList().size(); i++) {
			// Inflated without a parent, so the row's root layout parameters from the XML are not
			// applied before it is added to lay_item.
			View view = LayoutInflater.from(activity).inflate(
					R.layout.item_buy_product, null);
			OrderItemList items = detailBean.getOrderItemList().get(i);

			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			Tools.ImageLoaderShow(activity, items.getPictrue(), iv_logo);

			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(items.getTitle());

			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			tv_size.setText("规格分类 : " + items.getAttr());

			TextView tv_dui = (TextView) view.findViewById(R.id.tv_dui);
			tv_dui.setText(items.getNeedPoints() + "积分");

			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_num.setText("X" + items.getCount());

			lay_item.addView(view);
		}
	}

	/**
	 * Bound by annotation to the button that setData only shows for status "2".
	 */
	@OnClick(R.id.btn)
	void btn(View v) {
		confirmOrder();
	}

	private void confirmOrder() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		params.add("orderId", getIntent().getStringExtra("id"));
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_confirmOrder"
				+ params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_confirmOrder", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject obj = new JSONObject(result);
							if (obj.getString("success").equals("true")) {
								showToast("收货成功");
								// Only the local view changes on success; the detail is not
								// fetched again, so other fields keep their earlier values.
								btn.setVisibility(View.GONE);
								tv_status.setText("已完成");
							} else {
								showToast(obj.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							showToast("网络连接异常或者服务器繁忙");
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
}
