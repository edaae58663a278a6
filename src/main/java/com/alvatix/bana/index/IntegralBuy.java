/*
 * Points purchase screen: the user taps one of three payment tiles, enters an amount and confirms.
 * Tile taps update paytype and which check image is visible; btn_ok checks the amount and, for
 * method 2, posts a recharge order and passes the returned trade number and fee to
 * Tools.app_alipay.
 */
package com.alvatix.bana.index;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class IntegralBuy extends HY_BaseEasyActivity  implements View.OnClickListener {
	/**
	 * Selected payment method: 1 = lay_wx, 2 = lay_zfb (the default), 3 = lay_yl. Only method 2
	 * creates an order and starts payment.
	 */
	int paytype=2;
	@ViewInject(R.id.lay_wx)
	LinearLayout lay_wx;
	@ViewInject(R.id.lay_zfb)
	LinearLayout lay_zfb;
	@ViewInject(R.id.lay_yl)
	LinearLayout lay_yl;
	
	@ViewInject(R.id.ed_num)
	EditText ed_num;
	@ViewInject(R.id.iv_1)
	ImageView iv_1;
	@ViewInject(R.id.iv_2)
	ImageView iv_2;
	@ViewInject(R.id.iv_3)
	ImageView iv_3;

	{
		// Assigned in an instance initializer, so both are set during construction, before any
		// lifecycle callback of the base class runs.
		activity = this;
		HY_R_layout_id = R.layout.integral_buy;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		// Tile taps go to onClick below; the confirm button is bound separately through @OnClick.
		lay_wx.setOnClickListener(this);
		lay_zfb.setOnClickListener(this);
		lay_yl.setOnClickListener(this);
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@OnClick({ R.id.btn_ok})
	void btn_ok(View v) {
		// Only an empty amount is rejected; any other text is sent unchanged as rechargePoints.
		if(ed_num.getText().toString().equals("")){
			showToast("请输入将要购买的积分数额");
		}else{
			// Methods 1 and 3 show a notice instead of creating an order, and both dialog buttons
			// do nothing.
			if(paytype!=2){
				new MyDialog(activity, 1, null, "正在开发中，敬请期待！",
						null, 18, 18, "#333333", "#333333",
						"#ff7214", "#333333", new MyDialogOnClick() {
							@Override
							public void sureOnClick(View v) {
								
							}
							
							@Override
							public void cancleOnClick(View v) {
								
							}
						}).show();
			}else{
				createRechargeOrder(v);
			}
		}
	}

	private void createRechargeOrder(final View v) {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId",
				MySharedPreference.get("userid", "-1", activity));
		params.add("rechargePoints",ed_num.getText().toString());
		// btn_ok calls this only when paytype is 2, so type is sent as "1".
		if(paytype==3){
			params.add("type", "2");
		}else{
			params.add("type", "1");
		}
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_createRechargeOrder"+ params.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL+"/op/op_createRechargeOrder", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {
								JSONObject jsonObject2 = jsonObject.getJSONObject("dataObject");
								// paytype is read again when the reply arrives, so switching tiles
								// before then means no payment is started.
								if(paytype==2){
									// out_trade_no, total_fee and nofity_url are read exactly as
									// spelled; a missing key throws JSONException and goes to the
									// catch.
									Tools.app_alipay(jsonObject2.getString("out_trade_no"),jsonObject2.getString("total_fee"), IntegralBuy.this, v, "积分转账成功");
									AppConfig.Alipay_Notify = jsonObject2.getString("nofity_url");
								}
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	@Override
	public void onClick(View v) {
		// All three checks are hidden first, so after a tap on any tile exactly one shows; an
		// unknown id leaves all hidden and paytype unchanged.
		iv_1.setVisibility(View.GONE);
		iv_2.setVisibility(View.GONE);
		iv_3.setVisibility(View.GONE);
		switch (v.getId()) {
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
		default:
			break;
		}
	}
}
