/*
 * Shows the user's points summary and transfers points to another user. Each onResume posts a
 * customer-info query, parses its dataObject into a UserInfoBean with Gson, and setDate copies the
 * bean's values into the summary TextViews. btn_ok checks four inputs in turn and then posts a
 * settlement payment of type 1; a successful payment closes the screen.
 */
package com.alvatix.bana.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.UserInfoBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineAccount extends HY_BaseEasyActivity {

	public MineAccount() {
		activity = this;
		HY_R_layout_id = R.layout.mine_account;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {

	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@OnClick(R.id.btn_ok)
	void btn_ok(View v) {
		// The order here is code, points, name, then password; the first empty field shows its
		// prompt and nothing is sent.
		if (ed_code.getText().toString().equals("")) {
			showToast("请输入对方编号或者手机号");
		} else if (ed_score.getText().toString().equals("")) {
			showToast("请输入转账积分");
		} else if (ed_name.getText().toString().equals("")) {
			showToast("请输入姓名");
		} else if (ed_pass.getText().toString().equals("")) {
			showToast("请输入支付密码");
		} else {
			createSettlementPayment();
		}
	}

	@ViewInject(R.id.tv_socre)
	TextView tv_socre;
	@ViewInject(R.id.tv_totalPay)
	TextView tv_totalPay;
	@ViewInject(R.id.tv_totalBonusLimit)
	TextView tv_totalBonusLimit;
	@ViewInject(R.id.tv_totalGainPoints)
	TextView tv_totalGainPoints;

	@ViewInject(R.id.tv_totalCampaignLimit)
	TextView tv_totalCampaignLimit;
	@ViewInject(R.id.tv_totalCampaignPresent)
	TextView tv_totalCampaignPresent;
	@ViewInject(R.id.tv_totalGainPoints2)
	TextView tv_totalGainPoints2;

	@ViewInject(R.id.tv_companyRefereePresent)
	TextView tv_companyRefereePresent;

	@ViewInject(R.id.ed_code)
	EditText ed_code;
	@ViewInject(R.id.ed_score)
	EditText ed_score;
	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;

	UserInfoBean inforBean;

	@Override
	public void onResume() {
		super.onResume();
		// Running the query on every resume reloads the figures each time the screen comes back to
		// the foreground, not only on first display.
		queryCustomerInfo();

	}

	/**
	 * Needs inforBean to be set, and it is called only after a successful parse. Every value
	 * except the available points gets a unit suffix appended. Only the referee value is checked
	 * for null; when it is null, that TextView keeps its layout text.
	 */
	private void setDate() {
		tv_socre.setText(inforBean.getAvailablePoints());
		tv_totalPay.setText(inforBean.getTotalPay() + "积分");
		tv_totalBonusLimit.setText(inforBean.getTotalBonusLimit() + "额度");
		tv_totalGainPoints.setText(inforBean.getTotalGainPoints() + "积分");

		tv_totalCampaignLimit.setText(inforBean.getTotalCampaignLimit() + "额度");
		tv_totalCampaignPresent.setText(inforBean.getTotalCampaignPresent()
				+ "额度");
		tv_totalGainPoints2.setText(inforBean.getTotalCampaignPresentGain()
				+ "积分");
		if (inforBean.getCompanyRefereePresent() != null) {
			tv_companyRefereePresent
					.setText(inforBean.getCompanyRefereePresent() + "积分");
		}

	}

	/**
	 * Posts the stored user id with type fixed at "1" and the four form values. A response whose
	 * success is "true" shows a toast and finishes the activity; otherwise the server's msg is
	 * shown.
	 */
	void createSettlementPayment() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		params.add("type", "1");
		params.add("customerCode", ed_code.getText().toString());
		params.add("realName", ed_name.getText().toString());
		params.add("points", ed_score.getText().toString());
		params.add("payPassword", ed_pass.getText().toString());

		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_createSettlementPayment");
		client.post(AppConfig.LOGIN_URL + "/op/op_createSettlementPayment",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("success").equals("true")) {
								showToast("转积分成功");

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
	 * This endpoint takes the user id under the key id rather than userId.
	 */
	private void queryCustomerInfo() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", MySharedPreference.get("userid", "-1", activity));

		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryCustomerInfo?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("success").equals("true")) {
								Gson gson = new Gson();
								// The TypeToken supplies the bean type for Gson. The dataObject
								// value is read as a string and parsed from that text.
								java.lang.reflect.Type type = new TypeToken<UserInfoBean>() {
								}.getType();
								inforBean = gson.fromJson(
										object.getString("dataObject"), type);
								setDate();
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
}
