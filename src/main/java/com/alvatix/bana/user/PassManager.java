/*
 * Lets the user change the login password. save checks three fields in a fixed order, and only
 * when every check passes does modifyCustomerInfo POST them to op_modifyCustomerInfo. HY_init must
 * run first, because save compares the old-password field with the UserInfoBean decoded from the
 * JSON in the "name" extra. When the reply's success field is "true", the new password goes back
 * to the caller in a "name" extra with RESULT_OK and the screen closes.
 */
package com.alvatix.bana.user;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.UserInfoBean;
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

public class PassManager extends HY_BaseEasyActivity {

	/**
	 * New password; it is sent as "password" and returned to the caller on success.
	 */
	@ViewInject(R.id.ed_pass1)
	EditText ed_pass1;

	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;

	/**
	 * Current password, compared with the bean's original password before any request is sent.
	 */
	@ViewInject(R.id.ed_pass3)
	EditText ed_pass3;

	public PassManager() {
		activity = this;
		HY_R_layout_id = R.layout.pass_manager;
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
		// The caller puts the whole profile here as JSON; only its original password is read
		// later.
		inforBean = gson.fromJson(getIntent().getStringExtra("name"), type);
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@OnClick(R.id.tv_right)
	void save(View v) {
		if (ed_pass1.getText().toString().equals("")) {
			showToast("请输入密码");
		} else if (ed_pass1.getText().toString().length() <= 7 || ed_pass1.getText().toString().length() > 16) {
			showToast("密码必须8-16位字母加数字");
		} else {
			if (ed_pass2.getText().toString().equals("")) {
				showToast("请输入确认密码");
			} else if (ed_pass2.getText().toString().length() <= 7 || ed_pass2.getText().toString().length() > 16 || Tools.isChar(ed_pass2.getText().toString()) || Tools.isNumeric(ed_pass2.getText().toString())) {
				showToast("密码必须8-16位字母加数字");
			} else {
				if (ed_pass3.getText().toString().equals("")) {
					showToast("请输入原密码");
				} else if (!ed_pass2.getText().toString().equals(ed_pass1.getText().toString())) {
					showToast("两次输入的密码不一致");

				} else if (!ed_pass3.getText().toString().equals(inforBean.getOriginalPassword())) {
					showToast("原密码输入有误");
				} else if (ed_pass3.getText().toString().length() <= 7 || ed_pass3.getText().toString().length() > 16 || Tools.isChar(ed_pass3.getText().toString()) || Tools.isNumeric(ed_pass3.getText().toString())) {
					showToast("密码必须8-16位字母加数字");
				} else {
					// Reached only when every branch above passed; each failed check shows one
					// toast and sends nothing.
					modifyCustomerInfo();
				}

			}
		}
	}

	UserInfoBean inforBean;

	private void modifyCustomerInfo() {
		showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Falls back to "-1" when no user id has been stored.
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("password", ed_pass1.getText().toString());
		params.add("rePassword", ed_pass2.getText().toString());
		params.add("oldPassword", ed_pass3.getText().toString());
		params.add("type", "1");
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_modifyCustomerInfo");
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_modifyCustomerInfo", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = new String(responseBody);
				System.out.println(">>" + result);

				try {

					JSONObject jsonObject = new JSONObject(result);
					// getString throws JSONException when success is missing; the catch then only
					// hides the loading view and the screen stays open.
					if (jsonObject.getString("success").equals("true")) {
						showToast("修改成功");
						Intent intent = new Intent();
						// PersonalInfor reads this extra under request code 13 and stores it as
						// the bean's original password.
						intent.putExtra("name",ed_pass1.getText().toString());
						setResult(RESULT_OK,intent);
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
