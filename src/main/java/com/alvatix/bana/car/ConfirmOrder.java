/*
 * Builds the order confirmation screen and submits the order. On each resume it posts the "items"
 * extra to the preview endpoint, stores the result in preOrderDetail and fills the totals and item
 * rows. HY_init starts one address query, which takes the address marked default into addressBean.
 * Clicks on the pickup marks, the payment rows and the address rows change pickupType, paytype and
 * addressBean. btn_ok reads all of these: for paytype 0 it first collects a 6-character password
 * in a popup, and createOrderPay then posts everything to the create-order endpoint.
 */
package com.alvatix.bana.car;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.car.bean.PreOrderDetailBean;
import com.alvatix.bana.pwd.GridPasswordView;
import com.alvatix.bana.pwd.GridPasswordView.OnPasswordChangedListener;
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
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 确认订单页面
 * 
 */
public class ConfirmOrder extends HY_BaseEasyActivity implements
		OnClickListener {

	/**
	 * The xUtils ViewInject annotation binds each of these fields to the view with the given id in
	 * R.layout.confirm_order.
	 */
	@ViewInject(R.id.iv_select1)
	ImageView iv_select1;// 到店取
	@ViewInject(R.id.iv_select2)
	ImageView iv_select2;// 送上门
	@ViewInject(R.id.lay_1)
	LinearLayout lay_1;// 添加地址入口
	@ViewInject(R.id.lay_address)
	LinearLayout lay_address;
	@ViewInject(R.id.lay_code)
	LinearLayout lay_code;// 取货码
	@ViewInject(R.id.lay_item)
	LinearLayout lay_item;// 商品列表
	@ViewInject(R.id.tv_more)
	TextView tv_more;// 更多商品
	@ViewInject(R.id.iv_more)
	ImageView iv_more;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.iv_01)
	ImageView iv_01;
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.tv_campaignPresent)
	TextView tv_campaignPresent;
	@ViewInject(R.id.tv_totalNeedPoints)
	TextView tv_totalNeedPoints;
	@ViewInject(R.id.tv_bonusLimit)
	TextView tv_bonusLimit;
	@ViewInject(R.id.tv_campaignPresent2)
	TextView tv_campaignPresent2;
	@ViewInject(R.id.tv_campaignLimit)
	TextView tv_campaignLimit;
	@ViewInject(R.id.tv_totalGain)
	TextView tv_totalGain;
	@ViewInject(R.id.ed_content)
	EditText ed_content;
	@ViewInject(R.id.lay_jf)
	LinearLayout lay_jf;
	@ViewInject(R.id.lay_wx)
	LinearLayout lay_wx;
	@ViewInject(R.id.lay_zfb)
	LinearLayout lay_zfb;
	@ViewInject(R.id.lay_yl)
	LinearLayout lay_yl;
	/**
	 * Shows the points total that setData computes from the item list, not a value taken directly
	 * from the response.
	 */
	@ViewInject(R.id.tv_total)
	TextView tv_total;
	/**
	 * Shows the pickup location from the preview; in store-pickup mode createOrderPay sends its
	 * current text as pickupLocation.
	 */
	@ViewInject(R.id.ed_code)
	TextView ed_code;
	/**
	 * Check marks for the four payment rows; onClick hides all of them and then shows the one for
	 * the row clicked.
	 */
	@ViewInject(R.id.iv_0)
	ImageView iv_0;
	@ViewInject(R.id.iv_1)
	ImageView iv_1;
	@ViewInject(R.id.iv_2)
	ImageView iv_2;
	@ViewInject(R.id.iv_3)
	ImageView iv_3;

	/**
	 * Payment type set by onClick: 0 for lay_jf, 1 for lay_wx, 2 for lay_zfb and 3 for lay_yl;
	 * only 0 goes through the password popup.
	 */
	int paytype = 0;
	PopupWindow passPopw;
	String passwordStr = "";
	/**
	 * Number of item rows addItems draws: 1 when collapsed, the full item count when expanded by
	 * lay_more.
	 */
	int index = 1;

	/**
	 * Stays null until the first successful preview response; setData, addItems, iv_select1 and
	 * lay_more all read it.
	 */
	PreOrderDetailBean preOrderDetail;
	/**
	 * Filled by the grid password listener when the popup reaches full length, and sent only when
	 * paytype is 0.
	 */
	String payPassword = "";// 支付密码
	/**
	 * Chosen delivery address, taken from the default address or from the picker result; null
	 * until one of those arrives.
	 */
	ReceiveAddressBean addressBean;// 收货地址
	/**
	 * Starts at 1, so btn_ok demands an address until the user switches to store pickup.
	 */
	int pickupType = 1;// 取货类型 1送上门,0到店取

	{
		activity = this;
		HY_R_layout_id = R.layout.confirm_order;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		// This activity is the shared listener for the four payment rows; onClick tells them apart
		// by view id.
		lay_jf.setOnClickListener(this);
		lay_wx.setOnClickListener(this);
		lay_zfb.setOnClickListener(this);
		lay_yl.setOnClickListener(this);

		// The address query runs only here, while the preview is fetched again on every onResume.
		queryReceiveAddress();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	private void setData() {
		// Called only after a successful preview response, so preOrderDetail is non-null here.
		tv_campaignPresent.setText(preOrderDetail.getCampaignPresent());
		tv_totalNeedPoints.setText("本店支付 : "
				+ preOrderDetail.getTotalNeedPoints() + "积分");
		tv_bonusLimit.setText("奖励额度 : " + preOrderDetail.getBonusLimit() + "额度");
		tv_campaignPresent2.setText("推广赠送 : "
				+ preOrderDetail.getCampaignPresent() + "积分");
		tv_campaignLimit.setText("推广额度 : "
				+ preOrderDetail.getCampaignLimit() + "额度");
		tv_totalGain.setText("合计收获 : " + preOrderDetail.getTotalGain() + "额度");

		// Resetting index to 1 makes each refreshed preview render collapsed, with only the first
		// item row.
		index = 1;
		addItems();

		// Sums needPoints times byCount, both parsed as floats; for example, items of 100 points
		// ×2 and 50 points ×1 give 250.0, shown with the float's decimal part.
		float total = 0;
		for (int i = 0; i < preOrderDetail.getItemList().size(); i++) {
			float price = Float.valueOf(preOrderDetail.getItemList().get(i)
					.getSkuDO().getNeedPoints());
			total = total
					+ price
					* Float.valueOf(preOrderDetail.getItemList().get(i)
							.getSkuDO().getByCount());
		}
		tv_total.setText(total + "");

		ed_code.setText(preOrderDetail.getPickupLocation());// 提取码
		// Puts the screen in delivery-mode form, matching the initial pickupType of 1.
		tv_title.setText("请选择收货地址");
		iv_01.setVisibility(View.VISIBLE);
	}

	/**
	 * 到店取
	 */
	@OnClick(R.id.iv_select1)
	void iv_select1(View v) {
		// Store pickup: shows the pickup-code row, hides the arrow and reuses the name and address
		// labels for the store address. addressBean is kept, so switching back to delivery can
		// restore it.
		pickupType = 0;
		iv_select2.setImageResource(R.drawable.gouxuan_nor);
		iv_select1.setImageResource(R.drawable.gouxuan_sel);
		lay_code.setVisibility(View.VISIBLE);
		tv_title.setText("现场取货地址");
		iv_01.setVisibility(View.GONE);
		tv_phone.setText("");
		tv_name.setText(preOrderDetail.getPickupAddress());
		tv_address.setText(preOrderDetail.getPickupDetailAddress());
	}

	/**
	 * 送上门
	 */
	@OnClick(R.id.iv_select2)
	void iv_select2(View v) {
		pickupType = 1;
		iv_select1.setImageResource(R.drawable.gouxuan_nor);
		iv_select2.setImageResource(R.drawable.gouxuan_sel);
		lay_code.setVisibility(View.GONE);
		tv_title.setText("请选择收货地址");
		iv_01.setVisibility(View.VISIBLE);
		// With no address chosen yet, the labels keep whatever store-pickup mode last wrote into
		// them.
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

		// Fetching the preview here refreshes it on first show and again after returning from the
		// address picker.
		preOrderDetail();
	}

	private void preOrderDetail() {
		showLoading();
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The same "items" extra is sent again unchanged by createOrderPay.
		params.add("items", getIntent().getStringExtra("items")); // 选购商品
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_preOrderDetail"
				+ params.toString());
		mClient.post(AppConfig.LOGIN_URL + "/op/op_preOrderDetail", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject testObject = new JSONObject(result);
							// The success flag is compared as the string "true"; dataObject is
							// read as a JSON string and mapped onto PreOrderDetailBean by Gson.
							if (testObject.getString("success").equals("true")) {

								Gson gson = new Gson();
								Type type = new TypeToken<PreOrderDetailBean>() {
								}.getType();
								preOrderDetail = gson.fromJson(testObject
										.getString("dataObject"), type);

								setData();
							} else {
								showToast(testObject.getString("msg"));
							}
							// The loading indicator is dismissed on both branches, and the catch
							// below dismisses it when the JSON does not parse.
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

	/**
	 * 订单支付
	 */
	private void createOrderPay() {
		showLoading();
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The user id comes from shared preferences, with "-1" as the default when none is stored.
		params.add("userId", MySharedPreference.get("userid", "-1", activity)); // 用户ID
		params.add("items", getIntent().getStringExtra("items")); // 选购商品
		params.add("pickupType", pickupType + "");// 取货类型
		// Address fields go out only when addressBean is set; btn_ok already blocks delivery
		// orders without one.
		if (pickupType == 1) {
			if (addressBean != null) {
				params.add("receiveAddress", addressBean.getAddress());
				params.add("detailAddress", addressBean.getDetailAddress());
				params.add("receivePerson", addressBean.getReceivePerson());
				params.add("telephone", addressBean.getTelephone());
			}
		} else {
			//提货码
			params.add("pickupLocation", ed_code.getText().toString());
			// Store-pickup orders send back the pickup address that came from the preview.
			params.add("pickupAddress", preOrderDetail.getPickupAddress());
			params.add("pickupDetailAddress", preOrderDetail.getPickupDetailAddress());
		}
		params.add("payType", paytype + ""); // 支付方式
		params.add("cartIds", getIntent().getStringExtra("cartIds")); // 购物车ID
		params.add("sellerLeaveMessage", ed_content.getText().toString()); // 卖家留言
		// The password is added only for points payment, the one type that collected it through
		// the popup.
		if (paytype == 0)
			params.add("payPassword", payPassword); // 支付密码

		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_createOrderPay");
		mClient.post(AppConfig.LOGIN_URL + "/op/op_createOrderPay", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject testObject = new JSONObject(result);
							// On success only paytype 0 shows a toast and closes the screen; for
							// other types this branch just dismisses the loading indicator.
							if (testObject.getString("success").equals("true")) {
								if (paytype == 0) {
									showToast("购买成功");
									finish();
								}
							} else {
								showToast(testObject.getString("msg"));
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

	private void queryReceiveAddress() {
		showLoading();
		AsyncHttpClient mClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", MySharedPreference.get("userid", "-1", activity)); // 用户ID
		// Only page 1 is requested, so a default address listed on a later page is not found.
		params.add("pageNo", "1"); // 页码
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryReceiveAddress?" + params.toString());
		mClient.post(AppConfig.LOGIN_URL + "/op/op_queryReceiveAddress",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject testObject = new JSONObject(result);
							if (testObject.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<ReceiveAddressBean>>() {
								}.getType();
								ArrayList<ReceiveAddressBean> date = gson
										.fromJson(
												testObject.getString("result"),
												type);
								// The first address whose defaultAddressStr equals "默认" wins. It
								// hides the add-address entry and fills the labels. If none
								// matches, lay_1 stays visible and addressBean stays null.
								for (ReceiveAddressBean bean : date) {
									if (bean.getDefaultAddressStr() != null
											&& bean
													.getDefaultAddressStr()
													.equals("默认")) {
										lay_1.setVisibility(View.GONE);
										addressBean = bean;
										tv_address.setText(addressBean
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
							} else {
								showToast(testObject.getString("msg"));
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

	/**
	 * Rebuilds the list from scratch with the first index items, so index must not exceed the item
	 * count.
	 */
	void addItems() {
		lay_item.removeAllViews();
		for (int i = 0; i < index; i++) {
			View itemView = LayoutInflater.from(activity).inflate(
					R.layout.item_buy_product, null);
			ImageView iv_logo = (ImageView) itemView
					.findViewById(R.id.iv_logo);
			String logo = preOrderDetail.getItemList().get(i).getSkuDO()
					.getPictrue();
			// Falls back to the item's own picture when the SKU has no picture or an empty one.
			if (logo == null || logo.equals(""))
				logo = preOrderDetail.getItemList().get(i).getItemPicture();
			Tools.ImageLoaderShow(activity, logo, iv_logo);

			TextView tv_name = (TextView) itemView.findViewById(R.id.tv_name);
			tv_name.setText(preOrderDetail.getItemList().get(i).getItemName());
			TextView tv_size = (TextView) itemView.findViewById(R.id.tv_size);
			String size = "";
			// With two attributes, the first value of each is joined with a space, for example "A
			// B". With one attribute, only its first value is used. Any other count leaves the
			// text empty.
			if (preOrderDetail.getItemList().get(i).getAttributeList() != null) {
				if (preOrderDetail.getItemList().get(i).getAttributeList()
						.size() == 2) {
					size = preOrderDetail.getItemList().get(i)
							.getAttributeList().get(0)
							.getAttributeValueList().get(0).getValue()
							+ " "
							+ preOrderDetail.getItemList().get(i)
									.getAttributeList().get(1)
									.getAttributeValueList().get(0).getValue();
				} else if (preOrderDetail.getItemList().get(i)
						.getAttributeList().size() == 1) {
					size = preOrderDetail.getItemList().get(i)
							.getAttributeList().get(0)
							.getAttributeValueList().get(0).getValue();
				}
			}
			tv_size.setText("规格分类: " + size);
			TextView tv_dui = (TextView) itemView.findViewById(R.id.tv_dui);
			tv_dui.setText(preOrderDetail.getItemList().get(i).getSkuDO()
					.getNeedPoints()
					+ "积分");
			TextView tv_num = (TextView) itemView.findViewById(R.id.tv_num);
			// Quantity is shown with an "X" prefix, for example "X2".
			tv_num.setText("X"
					+ preOrderDetail.getItemList().get(i).getSkuDO()
							.getByCount());
			lay_item.addView(itemView);
		}
	}

	@OnClick(R.id.lay_more)
	void lay_more(View v) {
		// A single item only shows a toast. Otherwise index toggles between 1 and the full size,
		// and the label and arrow icon flip with it.
		if (preOrderDetail.getItemList().size() == 1) {
			showToast("没有更多了");
		} else {
			if (index == 1) {
				index = preOrderDetail.getItemList().size();
				tv_more.setText("收起");
				iv_more.setImageResource(R.drawable.xiangshangjiantou);
			} else {
				index = 1;
				tv_more.setText("点击查看更多");
				iv_more.setImageResource(R.drawable.xianxiajiantou);
			}
			addItems();
		}
	}

	/**
	 * 新增收货地址
	 */
	@OnClick(R.id.lay_1)
	void lay_1(View v) {
		// The address picker opens only in delivery mode; request code 1 is the one
		// onActivityResult checks, and "from" = 1 goes to MineAddress.
		if (pickupType != 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			mStartActivityForResult(MineAddress.class, 1, bundle);
		}
	}

	/**
	 * 修改收货地址
	 */
	@OnClick(R.id.lay_address)
	void lay_address(View v) {
		if (pickupType != 0) {
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			mStartActivityForResult(MineAddress.class, 1, bundle);
		}
	}

	/**
	 * 提交订单并且支付
	 */
	@OnClick(R.id.btn_ok)
	void btn_ok(View v) {
		// A delivery order without an address stops here with a prompt.
		if (pickupType == 1 && addressBean == null) {
			showToast("请选择收货地址");
		} else {
			// Points payment collects the password before submitting; the other types submit
			// directly.
			if (paytype == 0) {
				initPopw();
				passPopw.showAtLocation(v, Gravity.CENTER, 0, 0);
			} else {
				createOrderPay();
			}
		}
	}

	@Override
	public void onClick(View v) {
		// All marks are cleared first, so at most one is visible. An unknown id leaves all of them
		// hidden and paytype unchanged.
		iv_0.setVisibility(View.GONE);
		iv_1.setVisibility(View.GONE);
		iv_2.setVisibility(View.GONE);
		iv_3.setVisibility(View.GONE);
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
			iv_3.setVisibility(View.VISIBLE);
			paytype = 3;
			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new popup on every btn_ok press, replacing the previous passPopw.
	 */
	void initPopw() {
		View payPsdView = LayoutInflater.from(activity).inflate(
				R.layout.pay_psd_dialog, null);
		// Tapping the popup's lay area or the cancel icon closes it without submitting.
		payPsdView.findViewById(R.id.lay).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						passPopw.dismiss();
					}
				});
		payPsdView.findViewById(R.id.iv_cancel).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						passPopw.dismiss();
					}
				});
		final Button confirmBtn = (Button) payPsdView
				.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only when payPassword has exactly 6 characters. payPassword is a field
				// that is never cleared, so a value from an earlier popup still counts.
				if (!payPassword.equals("") && payPassword.length() == 6) {
					passPopw.dismiss();
					createOrderPay();
				}
			}
		});

		GridPasswordView gridpassword = (GridPasswordView) payPsdView
				.findViewById(R.id.password);
		gridpassword
				.setOnPasswordChangedListener(new OnPasswordChangedListener() {
					@Override
					public void onMaxLength(String psw) {
						// onMaxLength stores the complete password; this is the only place
						// payPassword is written.
						payPassword = psw;
					}

					@Override
					public void onChanged(String psw) {
						// The confirm button is enabled and restyled only at exactly 6 characters,
						// and disabled for any other length.
						if (psw.length() != 6) {
							confirmBtn.setEnabled(false);
							confirmBtn.setTextColor(Color.WHITE);
							confirmBtn.setBackgroundResource(R.drawable.shape_cancel_btn);
						} else {
							confirmBtn.setEnabled(true);
							confirmBtn.setTextColor(Color.WHITE);
							confirmBtn.setBackgroundResource(R.drawable.shape_login_btn);
						}
					}
				});
		// The popup fills the screen. Outside-touchable plus a background drawable let touches
		// outside it dismiss it, and focusable lets the password view take keyboard input.
		passPopw = new PopupWindow(payPsdView, LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		passPopw.setOutsideTouchable(true);
		passPopw.setBackgroundDrawable(new BitmapDrawable());
		passPopw.setFocusable(true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a successful result for request code 1 is handled. The "json" extra is parsed into
		// addressBean, the labels are filled and the add-address entry is hidden.
		if (resultCode == RESULT_OK) {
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
		// The result is passed on to the superclass after this class has handled its own request.
		super.onActivityResult(requestCode, resultCode, data);
	}
}
