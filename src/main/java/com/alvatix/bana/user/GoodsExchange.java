/*
 * Lets the user create and then confirm a points-based secured transaction with another user. Each
 * positive points value typed into ed_score triggers a commission lookup whose result fills
 * ed_score2. Submitting posts the counterpart code, name, points, pay password and payType; clicks
 * on lay_1 and lay_2 set payType to 1 or 2. A verification code typed into ed_code2 is then posted
 * to confirm the transaction, and a successful confirm closes the screen. The send button runs a
 * 60-second countdown that disables it until the countdown ends.
 */
package com.alvatix.bana.user;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.PaymentAgreement;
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

public class GoodsExchange extends HY_BaseEasyActivity {

	public GoodsExchange() {
		activity = this;
		HY_R_layout_id = R.layout.goods_exchange;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@ViewInject(R.id.ed_code)
	EditText ed_code;
	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_score)
	EditText ed_score;
	@ViewInject(R.id.ed_score2)
	TextView ed_score2;
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;

	@Override
	protected void HY_init() {

		// Both views become thin vertical strips, 1dp wide and 470dp or 230dp tall, with each dp
		// size converted to pixels through Tools.dip2px before it is assigned.
		android.view.ViewGroup.LayoutParams params = view1.getLayoutParams();
		params.width = Tools.dip2px(activity, 1);
		params.height = Tools.dip2px(activity, 470);
		view1.setLayoutParams(params);
		android.view.ViewGroup.LayoutParams params2 = view2.getLayoutParams();
		params2.width = Tools.dip2px(activity, 1);
		params2.height = Tools.dip2px(activity, 230);
		view2.setLayoutParams(params2);

		// Recalculate the commission whenever a positive score is entered
		ed_score.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
					int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
					int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable arg0) {
				// The empty check runs first so Double.valueOf never sees an empty string; zero or
				// negative values send nothing. Every edit that leaves a positive number sends its
				// own request, so typing 150 posts points for 1, then 15, then 150.
				if (!arg0.toString().equals("")
						&& Double.valueOf(arg0.toString()) > 0.0) {
					securiedTransactionCommission(arg0.toString());
				}
			}
		});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@OnClick(R.id.tv_submit)
	void tv_submit(View v) {

		// Fields are checked in this order and the first empty one shows its prompt and stops; the
		// transaction is created only when all four are non-empty, and the points text gets no
		// further check here.
		if (ed_code.getText().toString().equals("")) {
			showToast("请输入对方编号或者手机号");
		} else if (ed_name.getText().toString().equals("")) {
			showToast("请输入对方姓名");
		} else if (ed_score.getText().toString().equals("")) {
			showToast("请输入转账积分");
		} else if (ed_pass.getText().toString().equals("")) {
			showToast("请输入支付密码");
		} else {
			createSecuriedTransaction();
		}

	}
	@ViewInject(R.id.ed_code2)
	EditText ed_code2;
	@OnClick(R.id.tv_ok)
	void tv_ok(View v) {

		// Only emptiness is checked; the code text is sent as typed.
		if (ed_code2.getText().toString().equals("")) {
			showToast("请输入验证码");
		}else {
			confirmSecuriedTransaction();
		}
	}
	@ViewInject(R.id.lay_1)
	LinearLayout lay_1;
	@ViewInject(R.id.lay_2)
	LinearLayout lay_2;
	@ViewInject(R.id.view1)
	View view1;
	@ViewInject(R.id.view2)
	View view2;
	@ViewInject(R.id.ed_name01)
	EditText ed_name01;
	@ViewInject(R.id.ed_phone01)
	EditText ed_phone01;
	@ViewInject(R.id.ed_address01)
	EditText ed_address01;
	@ViewInject(R.id.ed_content01)
	EditText ed_content01;
	@ViewInject(R.id.lay_item1)
	LinearLayout lay_item1;

	/**
	 * Posts the stored user id, or "-1" when none is saved, together with the typed code. A
	 * response whose success is "true" shows a toast and finishes the activity; any other value
	 * shows the server's msg text.
	 */
	private void confirmSecuriedTransaction() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		params.add("msgCode", ed_code2.getText().toString());

		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_confirmSecuriedTransaction?" + params.toString());
		client.post(AppConfig.LOGIN_URL
				+ "/op/op_confirmSecuriedTransaction", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							// A response without a success or msg key throws JSONException, which
							// the catch handles so the loading indicator is still dismissed.
							if (object.getString("success").equals("true")) {
								showToast("收货成功");
								finish();
							} else {
								showToast(object.getString("msg"));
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
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}
	/**
	 * Set to false on each countdown tick and back to true when the countdown finishes.
	 */
	boolean issend = true;
	/**
	 * Sends the five form values plus payType. On success only a toast is shown and the screen
	 * stays open, unlike the confirm request, which finishes it.
	 */
	private void createSecuriedTransaction() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		params.add("customerCode", ed_code.getText().toString());
		params.add("realName", ed_name.getText().toString());
		params.add("points", ed_score.getText().toString());
		params.add("payPassword", ed_pass.getText().toString());
		// The int becomes the string "1" or "2" through concatenation.
		params.add("payType", payType+"");
		
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_createSecuriedTransaction");
		client.post(AppConfig.LOGIN_URL + "/op/op_createSecuriedTransaction",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("success").equals("true")) {
								showToast("创建交易成功");
							} else {
								showToast(object.getString("msg"));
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
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	/**
	 * Only the points value is posted, without a user id. On success the dataObject string goes
	 * into ed_score2 unchanged. Every call shows the loading indicator, so each qualifying
	 * keystroke opens it again.
	 */
	private void securiedTransactionCommission(String score) {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("points", score);

		System.out
				.println(">>" + AppConfig.LOGIN_URL
						+ "/op/op_securiedTransactionCommission?"
						+ params.toString());
		client.post(AppConfig.LOGIN_URL
				+ "/op/op_securiedTransactionCommission", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("success").equals("true")) {
								ed_score2.setText(object
										.getString("dataObject"));
							} else {
								showToast(object.getString("msg"));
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
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	/**
	 * Starts at 1, the lay_1 option; select_1 and select_2 change it and swap the two icons so the
	 * chosen row shows iconfont_xcxf and the other shows iconfont_wlps.
	 */
	int payType = 1;
	@ViewInject(R.id.iv1)
	ImageView iv1;
	@ViewInject(R.id.iv2)
	ImageView iv2;
	@OnClick(R.id.rule)
	void rule(View v){
		Bundle bBundle = new Bundle();
		bBundle.putInt("from", 1);
		mStartActivity(PaymentAgreement.class, bBundle);
	}
	@OnClick(R.id.lay_1)
	void select_1(View v){
		payType = 1;
		iv1.setImageResource(R.drawable.iconfont_xcxf);
		iv2.setImageResource(R.drawable.iconfont_wlps);
	}
	@OnClick(R.id.lay_2)
	void select_2(View v){
		payType = 2;
		iv2.setImageResource(R.drawable.iconfont_xcxf);
		iv1.setImageResource(R.drawable.iconfont_wlps);
	}
	@OnClick(R.id.tv_sned)
	void send_code(View v){
		// Creates a timer for 60 000 ms that ticks every 1000 ms. While it runs, onTick keeps the
		// button disabled, so another timer cannot be started from it until onFinish enables the
		// button again.
		MyCount mc = new MyCount(1000 * 60, 1000);
		mc.start();
	}
	@ViewInject(R.id.tv_sned)
	TextView tv_sned;
	/**
	 * Inner, non-static class, so its callbacks reach tv_sned and activity on the enclosing
	 * screen.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			tv_sned.setText("发送验证码");
			issend = true;
			tv_sned.setEnabled(true);
			tv_sned.setBackgroundResource(R.drawable.shape_code_nor);
			tv_sned.setTextColor(activity.getResources().getColor(
					R.color.text_green));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division drops the fraction, so 45 300 ms remaining shows as 45s.
			tv_sned.setText("已发送" + millisUntilFinished / 1000 + "s");
			issend = false;
			tv_sned.setEnabled(false);
			tv_sned.setBackgroundResource(R.drawable.shape_code_send);
			tv_sned.setTextColor(activity.getResources().getColor(
					R.color.gray_9));
		}
	}
}
