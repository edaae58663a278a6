/*
 * Runs the order screen for a points-priced item, whose request string comes in the "items" intent
 * extra. HY_init hooks up the four payment rows and loads the user's default receive address once.
 * onResume reloads the pre-order detail on every visit, and setData draws the product row from it.
 * The taps change shared state that createPointsOrder reads to build its request: pickupType (0
 * pickup, 1 courier), paytype, addressBean and preOrderDetail. btn_ok checks that state before
 * posting the order.
 */
package com.alvatix.bana.index;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.bean.PrePointsOrderDetailBean;
import com.alvatix.bana.user.address.MineAddress;
import com.alvatix.bana.user.bean.ReceiveAddressBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 积分商品 订单
 */
public class PointsOrderDetail extends HY_BaseEasyActivity implements
		View.OnClickListener {

	/**
	 * The rows lay_jf, lay_wx, lay_zfb and lay_yl pair with the check marks iv_0 to iv_3 in that
	 * order. onClick hides all four marks and then shows the one for the tapped row.
	 */
	@ViewInject(R.id.lay_jf)
	LinearLayout lay_jf;
	@ViewInject(R.id.lay_wx)
	LinearLayout lay_wx;
	@ViewInject(R.id.lay_zfb)
	LinearLayout lay_zfb;
	@ViewInject(R.id.lay_yl)
	LinearLayout lay_yl;
	@ViewInject(R.id.iv_0)
	ImageView iv_0;
	@ViewInject(R.id.iv_1)
	ImageView iv_1;
	@ViewInject(R.id.iv_2)
	ImageView iv_2;
	@ViewInject(R.id.iv_3)
	ImageView iv_3;

	// 银联
	@ViewInject(R.id.lay_bank)
	LinearLayout lay_bank;
	/**
	 * ed_name and ed_num sit in lay_bank, which onClick shows only for paytype 3. btn_ok checks
	 * them and createPointsOrder sends them only for that pay type.
	 */
	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_num)
	EditText ed_num;
	@ViewInject(R.id.lay_item)
	LinearLayout lay_item;
	/**
	 * iv_01 is shown in courier mode and hidden in pickup mode.
	 */
	@ViewInject(R.id.iv_01)
	ImageView iv_01;

	/**
	 * lay_1 is hidden once an address is known, either as the stored default or as one picked in
	 * MineAddress.
	 */
	@ViewInject(R.id.lay_1)
	LinearLayout lay_1;
	@ViewInject(R.id.lay_address)
	LinearLayout lay_address;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_address)
	TextView tv_address;

	@ViewInject(R.id.iv_select1)
	ImageView iv_select1;
	@ViewInject(R.id.iv_select2)
	ImageView iv_select2;

	/**
	 * ed_code is filled with getPickupLocation by setData, and createPointsOrder sends its text as
	 * pickupLocation in pickup mode.
	 */
	@ViewInject(R.id.ed_code)
	TextView ed_code;
	@ViewInject(R.id.lay_code)
	LinearLayout lay_code;

	@ViewInject(R.id.ed_content)
	EditText ed_content;

	/**
	 * preOrderDetail stays null until the first op_prePointsOrderDetail success, and each later
	 * success on resume replaces it. It is never reset to null.
	 */
	PrePointsOrderDetailBean preOrderDetail;
	/**
	 * addressBean is set by queryReceiveAddress (the entry marked as default) or by
	 * onActivityResult. While it is null, btn_ok blocks the order in courier mode.
	 */
	ReceiveAddressBean addressBean;

	/**
	 * These are assigned in the constructor so they are in place before any lifecycle callback
	 * runs.
	 */
	public PointsOrderDetail() {
		activity = this;
		HY_R_layout_id = R.layout.activity_points_order_detail;
	}

	/**
	 * paytype stays 2 until a payment row is tapped.
	 */
	int paytype = 2;// 0积分，1微信，2支付宝，3银联

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		lay_jf.setOnClickListener(this);// 积分
		lay_wx.setOnClickListener(this);// 微信
		lay_zfb.setOnClickListener(this);// 支付宝
		lay_yl.setOnClickListener(this);// 银联

		// The address list is fetched only here, once. The pre-order detail is fetched on each
		// resume.
		queryReceiveAddress();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	/**
	 * setData runs after each successful detail load. In courier mode it restores the title and
	 * the arrow. It does not refill the receiver labels.
	 */
	private void setData() {
		addItems();

		ed_code.setText(preOrderDetail.getPickupLocation());// 提货地址
		if (pickupType == 1) {
			tv_title.setText("请选择收货地址");
			iv_01.setVisibility(View.VISIBLE);
		}
	}

	@OnClick(R.id.iv_select1)
	void iv_select1(View v) {
		// Pickup mode reuses the receiver fields to show the pickup address from preOrderDetail
		// and clears the phone. Until prePointsOrderDetail has loaded, the tap does nothing.
		if (preOrderDetail == null) {
			return;
		}
		pickupType = 0;// 取货方式 0现场取货  1快递
		iv_select2.setImageResource(R.drawable.gouxuan_nor);
		iv_select1.setImageResource(R.drawable.gouxuan_sel);
		lay_code.setVisibility(View.VISIBLE);
		tv_title.setText("现场取货地址");
		iv_01.setVisibility(View.GONE);
		
		tv_phone.setText("");
		tv_name.setText(preOrderDetail.getPickupAddress());
		tv_address.setText(preOrderDetail.getPickupDetailAddress());
	}

	@OnClick(R.id.iv_select2)
	void iv_select2(View v) {
		// With no addressBean, the receiver labels keep whatever they last showed, which may be
		// the pickup text set by iv_select1.
		pickupType = 1;
		iv_select1.setImageResource(R.drawable.gouxuan_nor);
		iv_select2.setImageResource(R.drawable.gouxuan_sel);
		lay_code.setVisibility(View.GONE);
		tv_title.setText("请选择收货地址");
		iv_01.setVisibility(View.VISIBLE);
		if (addressBean != null) {
			tv_address.setText(addressBean.getAddress()
					+ addressBean.getDetailAddress());
			tv_name.setText(addressBean.getReceivePerson());
			tv_phone.setText(addressBean.getTelephone());
			
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// On return from MineAddress, onActivityResult runs before onResume, so the chosen address
		// is already stored when the detail reloads.
		prePointsOrderDetail();
	}

	/**
	 * 积分下单页面
	 * */
	private void prePointsOrderDetail() {
		showLoading();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		// The same "items" extra is sent again as "item" by createPointsOrder.
		requestParams.add("item", getIntent().getStringExtra("items"));
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_prePointsOrderDetail" + requestParams.toString());
		httpClient.post(AppConfig.LOGIN_URL + "/op/op_prePointsOrderDetail",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset.
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject jsonobject = new JSONObject(result);
							// JSONObject.getString turns a JSON boolean true into "true" as well.
							// If the key is missing, a JSONException is thrown and lands in the
							// catch below, which shows no toast.
							if (jsonobject.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<PrePointsOrderDetailBean>() {
								}.getType();
								preOrderDetail = gson.fromJson(
										jsonobject.getString("dataObject"),
										type);

								setData();

							} else {
								showToast(jsonobject.getString("msg"));
							}
							// Both branches and the catch dismiss the loading view, so it ends
							// even when the response cannot be parsed.
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissLoading();
						// 网络连接异常或者服务器繁忙
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	int pickupType=1;// 取货方式 0现场取货  1快递
	String payPassword = "";

	/**
	 * 立即下单
	 * */
	private void createPointsOrder(final View v) {
		// createPointsOrder takes the clicked view only to pass it on to Tools.app_alipay.
		showLoading();

		AsyncHttpClient httpClient = new AsyncHttpClient();

		RequestParams requestParams = new RequestParams();

		// When no user id is stored, "-1" is sent.
		requestParams.add("userId", MySharedPreference.get("userid", "-1",
				activity));
		requestParams.add("item", getIntent().getStringExtra("items"));
		requestParams.add("pickupType", pickupType + "");// 取货方式 0现场取货  1快递

		// Courier mode sends the address fields only when addressBean is set. btn_ok has already
		// required that before calling here.
		if (pickupType == 1) {
			if (addressBean != null) {
				requestParams.add("receiveAddress", addressBean.getAddress());// 收货地址
				requestParams.add("detailAddress",
						addressBean.getDetailAddress());// 收货详细地址
				requestParams.add("receivePerson",
						addressBean.getReceivePerson());// 收货人
				requestParams.add("telephone", addressBean.getTelephone());// 收货人手机
			}
		} else {
			// Pickup mode reads preOrderDetail without a check. pickupType becomes 0 only in
			// iv_select1, after its null guard, and preOrderDetail is never cleared afterwards.
			requestParams.add("pickupLocation", ed_code.getText().toString());// 提货地址
			requestParams.add("pickupAddress",preOrderDetail.getPickupAddress());// 取货地址
			requestParams.add("pickupDetailAddress",preOrderDetail.getPickupDetailAddress());// 取货详细地址
		}

		requestParams.add("payType", paytype + "");
		if (paytype == 3) {
			requestParams.add("name", ed_name.getText().toString());// 姓名
			requestParams.add("bankCard", ed_num.getText().toString());// 银行卡号
		}

		// The note is always sent, even when it is empty.
		requestParams.add("sellerLeaveMessage", ed_content.getText().toString());// 卖家留言
		// 参数含银行卡号，不写入日志
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_createPointsOrder");

		httpClient.post(AppConfig.LOGIN_URL + "/op/op_createPointsOrder",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject jsonobject = new JSONObject(result);
							if (jsonobject.getString("success").equals("true")) {
								// For payType 3 the order is complete on success, and the activity
								// closes at once.
								if (paytype == 3) {
									showToast("购买成功");

									Intent intent = new Intent();
									setResult(RESULT_OK, intent);
									finish();
								} else if (paytype == 2) {
									JSONObject object = jsonobject
											.getJSONObject("dataObject");

									Tools.app_alipay(
											object.getString("out_trade_no"),
											object.getString("total_fee"),
											PointsOrderDetail.this, v, "购买成功");
									AppConfig.Alipay_Notify = object
											.getString("nofity_url");
								}

							} else {
								showToast(jsonobject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissLoading();
						// 网络连接异常或者服务器繁忙
						showToast("网络连接异常或者服务器繁忙");
					}
				});

	}

	/**
	 * 查找收货地址
	 * */
	private void queryReceiveAddress() {
		// The user id is sent under the key "id", and only page 1 of the address list is
		// requested.
		showLoading();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.add("id",
				MySharedPreference.get("userid", "-1", activity));
		requestParams.add("pageNo", 1 + "");

		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryReceiveAddress?" + requestParams.toString());

		httpClient.post(AppConfig.LOGIN_URL + "/op/op_queryReceiveAddress",
				requestParams, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject jsonobject = new JSONObject(result);
							if (jsonobject.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<ReceiveAddressBean>>() {
								}.getType();
								ArrayList<ReceiveAddressBean> date = gson
										.fromJson(
												jsonobject.getString("result"),
												type);
								// The loop takes the first entry whose defaultAddressStr equals
								// "默认" and skips entries where it is null. If no entry matches,
								// addressBean and lay_1 are left unchanged.
								for (ReceiveAddressBean addressBean1 : date) {
									if (addressBean1.getDefaultAddressStr() != null) {
										if (addressBean1.getDefaultAddressStr()
												.equals("默认")) {
											lay_1.setVisibility(View.GONE);
											addressBean = addressBean1;

											tv_address
													.setText(addressBean
															.getAddress()
															+ addressBean
																	.getDetailAddress());
											tv_name.setText(addressBean
													.getReceivePerson());
											tv_phone.setText(addressBean
													.getTelephone());
											break;
										}
									}
								}

							} else {
								showToast(jsonobject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						dismissLoading();
						// 网络连接异常或者服务器繁忙
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	/**
	 * The default branch hides every mark but keeps paytype as it was. Only the four payment rows
	 * are registered to this listener.
	 */
	@Override
	public void onClick(View v) {
		iv_0.setVisibility(View.GONE);
		iv_1.setVisibility(View.GONE);
		iv_2.setVisibility(View.GONE);
		iv_3.setVisibility(View.GONE);
		lay_bank.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.lay_jf:
			iv_0.setVisibility(View.VISIBLE);
			paytype = 0;
			break;
		case R.id.lay_wx:
			iv_1.setVisibility(View.VISIBLE);
			paytype = 1;
			break;
		case R.id.lay_zfb:
			iv_2.setVisibility(View.VISIBLE);
			paytype = 2;
			break;
		case R.id.lay_yl:
			lay_bank.setVisibility(View.VISIBLE);
			iv_3.setVisibility(View.VISIBLE);
			paytype = 3;
			break;
		default:
			break;
		}
	}

	/**
	 * addItems clears lay_item first, so repeated calls from setData on each resume and from
	 * lay_more leave exactly one row. The loop runs once, for the single item in preOrderDetail.
	 */
	void addItems() {
		lay_item.removeAllViews();
		for (int i = 0; i < 1; i++) {
			View view = LayoutInflater.from(activity).inflate(
					R.layout.item_points_order_product, null);
			ImageView iv_logo = (ImageView) view.findViewById(R.id.iv_logo);
			String logo = preOrderDetail.getItemDO().getSkuDO().getPictrue();
			// When the SKU picture is null or empty, the item picture is shown instead.
			if (logo == null || logo.equals("")) {
				logo = preOrderDetail.getItemDO().getItemPicture();
			}
			Tools.ImageLoaderShow(activity,logo,iv_logo);
			
			TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_name.setText(preOrderDetail.getItemDO().getItemName());
			TextView tv_size = (TextView) view.findViewById(R.id.tv_size);
			tv_size.setText("规格分类: "
					+ preOrderDetail.getItemDO().getSkuDO().getAttr());
			TextView tv_dui = (TextView) view.findViewById(R.id.tv_dui);
			tv_dui.setText(preOrderDetail.getItemDO().getSkuDO().getPrice()
					+ "元");
			TextView tv_zeng1 = (TextView) view.findViewById(R.id.tv_zeng1);
			tv_zeng1.setText(preOrderDetail.getItemDO().getSkuDO()
					.getSendPoints()
					+ "积分");
			TextView tv_num = (TextView) view.findViewById(R.id.tv_num);
			tv_num.setText("X"
					+ preOrderDetail.getItemDO().getSkuDO().getByCount());
			lay_item.addView(view);
		}
	}

	@OnClick(R.id.lay_more)
	void lay_more(View v) {
		// This runs addItems, which reads preOrderDetail, so it relies on the detail having
		// loaded.
		addItems();
	}

	@OnClick(R.id.lay_1)
	void lay_1(View v) {
		// In pickup mode the tap does nothing. In courier mode it opens MineAddress with from=1
		// and request code 1, and the result is read in onActivityResult.
		if (pickupType == 0) {
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			
			mStartActivityForResult(MineAddress.class, 1, bundle);
		}
		
	}

	@OnClick(R.id.lay_address)
	void lay_address(View v) {
		if (pickupType == 0) {
		}else{
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			
			mStartActivityForResult(MineAddress.class, 1, bundle);
		}
		
	}

	@OnClick(R.id.btn_ok)
	void btn_ok(View v) {
		// The checks run in this order: the address in courier mode, then for paytype 3 the name
		// and then the card number. The first one that fails shows its toast and stops the order.
		if (pickupType==1&&addressBean == null) {
			showToast("请选择收货地址");
		} else {
			if (paytype == 3) {
				if (ed_name.getText().toString().equals("")) {
					showToast("请输入姓名");
					return;
				}
				if (ed_num.getText().toString().equals("")) {
					showToast("请银行卡号");
					return;
				}
			}
			createPointsOrder(v);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			// Request code 1 matches the MineAddress launches. The result intent is expected to
			// carry the chosen address as JSON in the "json" extra.
			if (requestCode == 1) {
				lay_1.setVisibility(View.GONE);

				Gson gson = new Gson();
				Type type = new TypeToken<ReceiveAddressBean>() {
				}.getType();
				addressBean = gson.fromJson(data.getStringExtra("json"), type);

				tv_address.setText(addressBean.getAddress()
						+ addressBean.getDetailAddress());
				tv_name.setText(addressBean.getReceivePerson());
				tv_phone.setText(addressBean.getTelephone());
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
