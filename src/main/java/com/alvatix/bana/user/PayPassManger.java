/*
 * Changes the payment password. tv_save checks the three fields in order and, once all pass,
 * payPasswordManage POSTs the old, new and repeated values to op_payPasswordManage together with
 * the stored user id. A success field of "true" in the JSON reply closes the screen; otherwise the
 * server's msg is shown as a toast. The forget link opens ForgetPayPass instead.
 */
package com.alvatix.bana.user;

import android.view.View;
import android.widget.EditText;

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

import java.lang.reflect.Type;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改支付密码
 */
public class PayPassManger extends HY_BaseEasyActivity {

	/**
	 * Old payment password, sent as payPassword.
	 */
	@ViewInject(R.id.ed_pass1)
	EditText ed_pass1;

	/**
	 * New payment password; it is the only field that gets a length check.
	 */
	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;

	/**
	 * Repeat of the new password, sent as rePayPassword.
	 */
	@ViewInject(R.id.ed_pass3)
	EditText ed_pass3;

	public PayPassManger() {
		activity = this;
		HY_R_layout_id = R.layout.pay_pass_manger;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		Gson gson = new Gson();
		Type type = new TypeToken<UserInfoBean>() {
		}.getType();
		// The profile JSON comes from the "info" extra here, not from "name" as in PassManager.
		inforBean = gson.fromJson(getIntent().getStringExtra("info"), type);
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@OnClick(R.id.tv_forget)
	void tv_forget(View v) {
		// Starts ForgetPayPass without waiting for a result.
		mStartActivity(ForgetPayPass.class);
	}

	@OnClick(R.id.tv_right)
	void tv_save(View v) {
		if (ed_pass1.getText().toString().equals("")) {
			showToast("请输入原支付密码");
		} else if (ed_pass2.getText().toString().equals("")) {
			showToast("请输入新支付密码");
		} else if (ed_pass2.getText().toString().length() != 6) {
			showToast("请输入6位纯数字密码");
		} 
		else if (ed_pass3.getText().toString().equals("")) {
			showToast("请输入再次支付密码");
		} 
		else if (!ed_pass3.getText().toString().equals(ed_pass2.getText().toString())) {
			showToast("两次输入的密码不一致");

		} else {
			payPasswordManage();
		}
	}

	UserInfoBean inforBean;

	private void payPasswordManage() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Defaults to "-1" when no id is stored.
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("payPassword", ed_pass1.getText().toString());
		params.add("newPayPassword", ed_pass2.getText().toString());
		params.add("rePayPassword", ed_pass3.getText().toString());
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_payPasswordManage");
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_payPasswordManage", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println(">>" + result);

				try {

					JSONObject jsonObject = new JSONObject(result);
					// A missing success key throws JSONException, which leaves the screen open
					// with the loading view hidden.
					if (jsonObject.getString("success").equals("true")) {
						showToast("修改成功");
						finish();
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
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}

		});
	}

}
