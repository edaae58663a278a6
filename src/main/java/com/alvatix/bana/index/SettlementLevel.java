/*
 * Shows why settlement payment is locked and, for members whose stored level is not "1", offers a
 * payment panel to pay the activation fee. HY_init picks the notice and the panel's visibility
 * from the "level" preference. The three option rows set paytype through onClick, and the OK
 * button posts an order request to the server. When the reply succeeds and paytype is 2, the
 * returned trade number and fee go to Tools.app_alipay.
 */
package com.alvatix.bana.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SettlementLevel extends HY_BaseEasyActivity implements View.OnClickListener{
	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.lay_wx)
	LinearLayout lay_wx;
	@ViewInject(R.id.lay_zfb)
	LinearLayout lay_zfb;
	@ViewInject(R.id.lay_yl)
	LinearLayout lay_yl;
	@ViewInject(R.id.iv_1)
	ImageView iv_1;
	@ViewInject(R.id.iv_2)
	ImageView iv_2;
	@ViewInject(R.id.iv_3)
	ImageView iv_3;
	@ViewInject(R.id.lay_pay)
	LinearLayout lay_pay;
	/**
	 * Starts at 2, so pressing OK without tapping any row takes the paytype 2 branch.
	 */
	int paytype = 2;
	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}
	{
		activity = SettlementLevel.this;
		HY_R_layout_id = R.layout.settlement_level;
	}
	@Override
	protected void HY_init() {
		// The default "1" means a user with no stored level is treated as a basic member and never
		// sees the payment panel.
		if (MySharedPreference.get("level", "1",activity).equals("1")) {
			tv_title.setText("\t\t您当前是普通会员，暂时无法使用结算支付功能，需要本人在商城消费1000积分，同时您的7个下级也在商城消费1000积分，才有权限可以开通结算支付功能。");
			lay_pay.setVisibility(View.GONE);
		} else {
			tv_title.setText("\t\t您当前是有效会员，暂时无法使用结算支付功能，需要本人支付开通费用才可以使用");
			lay_pay.setVisibility(View.VISIBLE);
		}
		lay_wx.setOnClickListener(this);
		lay_zfb.setOnClickListener(this);
		lay_yl.setOnClickListener(this);
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}
	@OnClick(R.id.btn_ok)
	void btn_ok(View v){
		createSettlementPaymentOrder(v);
	}
	private void createSettlementPaymentOrder(final View v) {
		// The loading indicator is dismissed in each handler branch below: server success, server
		// refusal, JSON parse error and network failure.
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1",activity));
		// Paytypes 1 and 2 both send type "1"; paytype 3 sends type "2" plus empty name and
		// bankCard fields.
		String type = "1";
		if (paytype == 3) {
			type = "2";
			params.add("name", "");
			params.add("bankCard", "");
		}
		params.add("type",type);
		System.out.println(">>"+AppConfig.LOGIN_URL + "/op/op_createSettlementPaymentOrder?"+params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_createSettlementPaymentOrder",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode,
							Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>"+result);
								try {
									JSONObject jsonObject = new JSONObject(result);
									// getString turns a JSON boolean into text, so both true and
									// "true" pass this test.
									if (jsonObject.getString("success").equals("true")) {
										JSONObject jsonObject2 = jsonObject.getJSONObject("dataObject");
										// paytype is read when the reply arrives, not when the
										// request is sent, so a row tapped in between decides this
										// branch.
										if (paytype == 2) {
											Tools.app_alipay(jsonObject2.getString("out_trade_no"), jsonObject2.getString("total_fee"), SettlementLevel.this, v, "费用支付成功");
											// Stored in a static AppConfig field, where it stays
											// visible app-wide after this screen.
											AppConfig.Alipay_Notify = jsonObject2.getString("nofity_url");
										}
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
					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}
	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}

	@Override
	public void onClick(View v) {
		// Clearing all three check images first leaves only the tapped row's image shown; an id
		// outside the three cases leaves none shown and paytype unchanged.
		iv_1.setVisibility(View.GONE);
		iv_2.setVisibility(View.GONE);
		iv_3.setVisibility(View.GONE);
		switch (v.getId()) {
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
		}
	}
}
