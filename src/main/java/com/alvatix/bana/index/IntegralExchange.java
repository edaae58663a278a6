/*
 * Runs the checkout screen for redeeming goods with points: when it starts, it fires two
 * independent requests, one for the user's default receiving address and one for a pre-order
 * summary built from the "items" Intent extra. The replies fill the shared fields addressBean and
 * preOrderDetail and the visible labels. The user then picks delivery (pickupType 1) or on-site
 * pickup (pickupType 0) and a pay type. The confirm button checks the address and, for pay type 0,
 * opens a six-digit password popup. Only that popup submits the order through createOrderPay,
 * which reads all of this shared state.
 */
package com.alvatix.bana.index;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class IntegralExchange extends HY_BaseEasyActivity  implements View.OnClickListener{

	@ViewInject(R.id.lay_address)
	LinearLayout lay_address;
	
	@ViewInject(R.id.lay_item)
	LinearLayout lay_item;

	@ViewInject(R.id.iv_0)
	ImageView iv_0;
	
	@ViewInject(R.id.iv_1)
	ImageView iv_1;
	
	@ViewInject(R.id.iv_2)
	ImageView iv_2;
	
	@ViewInject(R.id.iv_3)
	ImageView iv_3;
	
	@ViewInject(R.id.iv_select1)
	ImageView iv_select1;
	
	@ViewInject(R.id.iv_select2)
	ImageView iv_select2;
	
	@ViewInject(R.id.iv_01)
	ImageView iv_01;
	
	@ViewInject(R.id.lay_code)
	LinearLayout lay_code;
	
	@ViewInject(R.id.lay_jf)
	LinearLayout lay_jf;
	
	@ViewInject(R.id.lay_wx)
	LinearLayout lay_wx;
	
	@ViewInject(R.id.lay_zfb)
	LinearLayout lay_zfb;
	
	@ViewInject(R.id.lay_yl)
	LinearLayout lay_yl;
	
	@ViewInject(R.id.tv_totalNeedPoints)
	TextView tv_totalNeedPoints;
	
	@ViewInject(R.id.tv_bonusLimit)
	TextView tv_bonusLimit;
	
	@ViewInject(R.id.tv_campaignPresent)
	TextView tv_campaignPresent;
	
	@ViewInject(R.id.tv_campaignPresent2)
	TextView tv_campaignPresent2;
	
	@ViewInject(R.id.tv_campaignLimit)
	TextView tv_campaignLimit;
	
	@ViewInject(R.id.tv_totalGain)
	TextView tv_totalGain;
	
	@ViewInject(R.id.tv_total)
	TextView tv_total;
	
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	
	@ViewInject(R.id.tv_name)
	TextView tv_name;

	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	
	@ViewInject(R.id.tv_address)
	TextView tv_address;

	@ViewInject(R.id.lay_1)
	LinearLayout lay_1;
	
	
	@ViewInject(R.id.ed_code)
	EditText ed_code;
	
	@ViewInject(R.id.ed_content)
	EditText ed_content;
	
	/**
	 * Receiving address used when pickupType is 1, taken either from the server default entry or
	 * from the MineAddress result; it stays null until one of those arrives.
	 */
	ReceiveAddressBean addressBean;
	
	/**
	 * Server pre-order summary; it is null until the preOrderDetail reply succeeds, so code
	 * reading pickup details must wait for it.
	 */
	PreOrderDetailBean preOrderDetail;
	
	/**
	 * Rebuilt by initPopw on each confirm click, so the listeners always refer to the current
	 * popup.
	 */
	PopupWindow passPopw;
	
	/**
	 * Set by onClick to 0 to 3 according to the tapped payment row; only 0 leads to the password
	 * popup and the order request.
	 */
	int paytype=0;
	
	/**
	 * Filled only when the password grid reaches its maximum length, then sent as payPassword.
	 */
	String passwordStr = "";
	
	/**
	 * 1 means delivery to addressBean and 0 means on-site pickup; it starts at 1 to match the
	 * delivery title that setData shows.
	 */
	int pickupType = 1;
	
	/**
	 * Sets activity and the layout id, fields inherited from the base class, in the constructor so
	 * they hold before any lifecycle callback runs.
	 */
	public IntegralExchange() {
		activity = this;
		HY_R_layout_id = R.layout.integral_exchange;
	}

	@Override
	public void HY_initWidgetAction() {
	
	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Both requests run at the same time and may answer in either order; each shows and
		// dismisses the loading indicator on its own.
		queryReceiveAddress();
		preOrderDetail();
		
		lay_jf.setOnClickListener(this);
		lay_wx.setOnClickListener(this);
		lay_zfb.setOnClickListener(this);
		lay_yl.setOnClickListener(this);
		
	}

	/**
	 * 收货地址
	 */
	private void queryReceiveAddress() {
		// Posts the user id stored in shared preferences (falling back to "-1") and asks only for
		// page 1, so a default address on a later page is not found.
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id",
				MySharedPreference
						.get("userid", "-1", activity));
		params.add("pageNo","1");
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryReceiveAddress?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_queryReceiveAddress",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						JSONObject jObj;
						try {
							jObj = new JSONObject(result);
							// A reply without a "success" key throws JSONException, which the
							// catch block handles by only closing the loading indicator.
							if (jObj.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<ReceiveAddressBean>>() {
								}.getType();
								ArrayList<ReceiveAddressBean> date = gson
										.fromJson(jObj.getString("result"), type);
								
								for (ReceiveAddressBean t : date) {
									// Takes the first address whose default marker equals "默认"; if
									// none matches, addressBean stays null and btn_ok blocks
									// delivery orders until an address is chosen.
									if(t.getDefaultAddressStr()!=null && t.getDefaultAddressStr().equals("默认")){
										addressBean=t;
										// Hides the lay_1 placeholder once a real address fills
										// the name, phone and address fields.
										lay_1.setVisibility(View.GONE);
										tv_address.setText(addressBean.getAddress()+addressBean.getDetailAddress());
										tv_name.setText(addressBean.getReceivePerson());
										tv_phone.setText(addressBean.getTelephone());
										break;
									}
								}
							} else {
								showToast(jObj.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
					}

					// Called for network errors and non-success HTTP statuses; the user sees a
					// generic toast and the screen keeps its current state.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	private void preOrderDetail() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Passes the launching Intent's "items" string through unchanged; createOrderPay sends the
		// same string, so the summary and the order describe the same selection.
		params.add("items",
				getIntent().getStringExtra("items"));
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_preOrderDetail" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_preOrderDetail",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						JSONObject jObj;
						try {
							jObj = new JSONObject(result);
							if (jObj.getString("success").equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<PreOrderDetailBean>() {
								}.getType();
								preOrderDetail = gson
										.fromJson(jObj.getString("dataObject"), type);
								// setData runs only after a successful parse, so its getters never
								// see a null preOrderDetail in this path.
								setData();
							} else {
								showToast(jObj.getString("msg"));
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

	private void setData() {
		tv_campaignPresent.setText(preOrderDetail.getCampaignPresent());
		tv_totalNeedPoints.setText("本店支付 : "+preOrderDetail.getTotalNeedPoints()+"积分");
		tv_bonusLimit.setText("奖励额度 : "+preOrderDetail.getBonusLimit()+"额度");
		tv_campaignPresent2.setText("推广赠送 : "+preOrderDetail.getCampaignPresent()+"积分");
		tv_campaignLimit.setText("推广额度 : "+preOrderDetail.getCampaignLimit()+"额度");
		tv_totalGain.setText("合计收获 : "+preOrderDetail.getTotalGain()+"额度");
		addItems();
		
		// Sums needPoints times byCount over every item; e.g. needPoints "10" and byCount "3" give
		// 30.0, shown as "30.0" because a float is concatenated. A non-numeric value makes
		// Float.valueOf throw NumberFormatException.
		float total =0;
		for (int i = 0; i < preOrderDetail.getItemList().size(); i++) {
			float price = Float.valueOf(preOrderDetail.getItemList().get(i).getSkuDO().getNeedPoints());
			float count = Float.valueOf(preOrderDetail.getItemList().get(i).getSkuDO().getByCount());
			total += count*price;
		}
		tv_total.setText(total+"");
		
		// Pre-fills the pickup-location box, which is shown only in pickup mode and sent as
		// pickupLocation.
		ed_code.setText(preOrderDetail.getPickupLocation());
		
		// Resets the header to delivery mode, matching the default pickupType of 1.
		tv_title.setText("请选择收货地址");
		iv_01.setVisibility(View.VISIBLE);
	}
	
	void addItems(){
		lay_item.removeAllViews();
		// The loop bound is 1, so only the item at index 0 gets a row, even when the total above
		// counts more items.
		for (int i = 0; i < 1; i++) {
			View v = LayoutInflater.from(activity).inflate(R.layout.item_buy_product, null);
			ImageView iv_logo = (ImageView) v.findViewById(R.id.iv_logo);
			
			String pic;
			pic = preOrderDetail.getItemList().get(i).getSkuDO().getPictrue();
			// Falls back to the item picture when the SKU has no picture (null or empty).
			if(pic==null || pic.equals("")){
				pic= preOrderDetail.getItemList().get(i).getItemPicture();
			}
			Tools.ImageLoaderShow(activity,pic, iv_logo);
			
			TextView tv_name = (TextView) v.findViewById(R.id.tv_name);
			tv_name.setText(preOrderDetail.getItemList().get(i).getItemName());
			String size = "";
			// Builds the spec text from the first value of each attribute: two attributes give "A
			// B" joined by a space, one gives "A", and any other count leaves it empty.
			if(preOrderDetail.getItemList().get(i).getAttributeList()!=null){
				if(preOrderDetail.getItemList().get(i).getAttributeList().size()==2){	
					size = preOrderDetail.getItemList().get(i).getAttributeList().get(0).getAttributeValueList().get(0).getValue()+" "+
							preOrderDetail.getItemList().get(i).getAttributeList().get(1).getAttributeValueList().get(0).getValue();
				}else if(preOrderDetail.getItemList().get(i).getAttributeList().size()==1){
					size = preOrderDetail.getItemList().get(i).getAttributeList().get(0).getAttributeValueList().get(0).getValue();
				}
			}
			TextView tv_size = (TextView) v.findViewById(R.id.tv_size);
			tv_size.setText("规格分类: "+size);
			
			TextView tv_dui = (TextView) v.findViewById(R.id.tv_dui);
			tv_dui.setText(preOrderDetail.getItemList().get(i).getSkuDO().getNeedPoints()+"积分");
			
			TextView tv_num = (TextView) v.findViewById(R.id.tv_num);
			tv_num.setText("X"+preOrderDetail.getItemList().get(i).getSkuDO().getByCount());
			
			lay_item.addView(v);
		}
		
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	
	@OnClick(R.id.iv_select1)
	void iv_select1(View v){
		// Ignored until the pre-order summary has loaded, because pickup mode shows the pickup
		// address taken from preOrderDetail.
		if(preOrderDetail==null)
			return;
		pickupType =0;
		iv_select2.setImageResource(R.drawable.gouxuan_nor);
		iv_select1.setImageResource(R.drawable.gouxuan_sel);
		lay_code.setVisibility(View.VISIBLE);
		
		tv_title.setText("现场取货地址");
		iv_01.setVisibility(View.GONE);
		
		// In pickup mode the name field holds the pickup address, the address field holds its
		// detail, and the phone is blanked.
		tv_phone.setText("");
		tv_name.setText(preOrderDetail.getPickupAddress());
		tv_address.setText(preOrderDetail.getPickupDetailAddress());
	}

	@OnClick(R.id.iv_select2)
	void iv_select2(View v){
		pickupType =1;
		iv_select1.setImageResource(R.drawable.gouxuan_nor);
		iv_select2.setImageResource(R.drawable.gouxuan_sel);
		lay_code.setVisibility(View.GONE);
				
		tv_title.setText("请选择收货地址");
		iv_01.setVisibility(View.VISIBLE);
		
		// Restores the saved receiving address only if one has been chosen or loaded.
		if(addressBean!=null){
			tv_address.setText(addressBean.getAddress()+addressBean.getDetailAddress());
			tv_name.setText(addressBean.getReceivePerson());
			tv_phone.setText(addressBean.getTelephone());
		}
	}
	
	@OnClick(R.id.lay_1)
	void lay_1(View v){
		// The address picker opens only in delivery mode; request code 1 and "from" = 1 match the
		// check in onActivityResult.
		if(pickupType !=0){
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			mStartActivityForResult(MineAddress.class, 1, bundle);
		}
	}
	
	@OnClick(R.id.lay_address)
	void lay_address(View v){
		if(pickupType !=0){
			Bundle bundle = new Bundle();
			bundle.putInt("from", 1);
			mStartActivityForResult(MineAddress.class, 1, bundle);
		}
	}
	
	@OnClick(R.id.btn_ok)
	void btn_ok(View v){
		// Delivery needs an address; pickup mode skips this check.
		if(pickupType==1 &&addressBean==null){
			showToast("请选择收货地址");
			return;

		}
		// Only pay type 0 continues; for the other pay types this button does nothing further.
		if(paytype==0){
			initPopw();
			passPopw.showAtLocation(v, Gravity.CENTER, 0, 0);
		}
	}
	
	private void createOrderPay() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId",
				MySharedPreference
						.get("userid", "-1", activity));
		params.add("items", getIntent().getStringExtra("items"));
		params.add("pickupType", pickupType+"");
		// Delivery sends the four address fields from addressBean; pickup sends the edited pickup
		// location plus the pickup address pair from preOrderDetail.
		if(pickupType==1){
			if(addressBean!=null){
				params.add("receiveAddress",addressBean.getAddress());
				params.add("detailAddress",addressBean.getDetailAddress());
				params.add("receivePerson",addressBean.getReceivePerson());
				params.add("telephone",addressBean.getTelephone());
			}
		}else{
			params.add("pickupLocation",ed_code.getText().toString());
			params.add("pickupAddress", preOrderDetail.getPickupAddress());
			params.add("pickupDetailAddress", preOrderDetail.getPickupDetailAddress());
		}
		
		params.add("payType",paytype+"");
		params.add("sellerLeaveMessage",ed_content.getText().toString());
		// The password is added only for pay type 0, the only type that reaches this method
		// through the popup.
		if(paytype==0)
			params.add("payPassword",passwordStr);
		
		// 参数含支付密码，不写入日志
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_createOrderPay");
		client.post(AppConfig.LOGIN_URL + "/op/op_createOrderPay",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						JSONObject jObj;
						try {
							jObj = new JSONObject(result);
							if (jObj.getString("success").equals("true")) {
								// On success the screen returns RESULT_OK to its caller and
								// closes, but only for pay type 0.
								if(paytype==0){
									showToast("购买成功");
									Intent intent = new Intent();
									setResult(Activity.RESULT_OK, intent);
									finish();
								 }
							} else {
								showToast(jObj.getString("msg"));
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

	@Override
	public void onClick(View v) {
		// Hides all four check marks first, so exactly one stays visible after a tap on a known
		// row.
		iv_0.setVisibility(View.GONE);
		iv_1.setVisibility(View.GONE);
		iv_2.setVisibility(View.GONE);
		iv_3.setVisibility(View.GONE);
		switch (v.getId()) {
		case R.id.lay_jf:
			iv_0.setVisibility(View.VISIBLE);
			paytype=0;
			break;
		case R.id.lay_wx:
			iv_1.setVisibility(View.VISIBLE);
			paytype=1;
			break;
		case R.id.lay_zfb:
			iv_2.setVisibility(View.VISIBLE);
			paytype=2;
			break;
		case R.id.lay_yl:
			iv_3.setVisibility(View.VISIBLE);
			paytype=3;
			break;
		}
	}
	
	void initPopw() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.pay_psd_dialog, null);
		// Tapping the popup background or the cancel icon closes the popup without submitting.
		view.findViewById(R.id.lay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passPopw.dismiss();
			}
		});
		view.findViewById(R.id.iv_cancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						passPopw.dismiss();
					}
				});
		final Button confirmBtn = (Button) view.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Submits only when the stored password has exactly six characters; otherwise the
				// tap does nothing.
				if (passwordStr.equals("")||passwordStr.length()!=6) {
				} else {
					passPopw.dismiss();
					createOrderPay();
				}
			}
		});
		GridPasswordView gridpassword = (GridPasswordView) view
				.findViewById(R.id.password);
		gridpassword
				.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {
					@Override
					public void onMaxLength(String psw) {
						passwordStr = psw;
					}

					@Override
					public void onChanged(String psw) {
						// Keeps the confirm button disabled with the cancel style until six digits
						// are entered, so a shorter entry cannot be confirmed.
						if (psw.length() != 6) {
							confirmBtn.setEnabled(false);
							confirmBtn.setTextColor(Color.WHITE);
							confirmBtn
									.setBackgroundResource(R.drawable.shape_cancel_btn);
						} else {
							confirmBtn.setEnabled(true);
							confirmBtn.setTextColor(Color.WHITE);
							confirmBtn
									.setBackgroundResource(R.drawable.shape_login_btn);
						}
					}
				});
		passPopw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		// Outside touch with a background drawable lets taps outside close the popup, and
		// focusable lets the password grid receive keyboard input.
		passPopw.setOutsideTouchable(true);
		passPopw.setBackgroundDrawable(new BitmapDrawable());
		passPopw.setFocusable(true);
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Handles the MineAddress result started with request code 1; the "json" extra is parsed
		// as a ReceiveAddressBean and replaces any default address.
		if (resultCode == Activity.RESULT_OK && requestCode==1) {
			lay_1.setVisibility(View.GONE);
			Gson gson = new Gson();
			Type type = new TypeToken<ReceiveAddressBean>() {
			}.getType();
			addressBean = gson
					.fromJson(data.getStringExtra("json"), type);
			tv_address.setText(addressBean.getAddress()+addressBean.getDetailAddress());
			tv_name.setText(addressBean.getReceivePerson());
			tv_phone.setText(addressBean.getTelephone());
		}
		// Passes the result on to the base class after handling it here.
		super.onActivityResult(requestCode, resultCode, data);
	}



}
