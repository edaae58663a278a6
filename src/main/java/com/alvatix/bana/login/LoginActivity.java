/*
 * Runs the login screen: a click on the login button checks that both fields are non-empty, then
 * login() posts account and password to op_login. On success it saves the phone and user id to
 * MySharedPreference and chains queryCustomerInfo(), which reads that id back, fetches the
 * profile, parses it with Gson, stores its level and finishes the screen. Every request shows the
 * loading indicator first and hides it on success, failure or a JSON error. Leaving by the back
 * button or the back key follows the from extra: 1 returns to MainActivity, anything else just
 * finishes.
 */
package com.alvatix.bana.login;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.MainActivity;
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

public class LoginActivity extends HY_BaseEasyActivity {

	/**
	 * Stores this instance and the layout resource in the base-class fields activity and
	 * HY_R_layout_id; activity is later passed as the Context to MySharedPreference.
	 */
	public LoginActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_login;
	}

	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;
	/**
	 * Profile parsed by queryCustomerInfo; only its level is read here.
	 */
	UserInfoBean inforBean;

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	/**
	 * With no from extra the value defaults to 0, so leaving simply finishes.
	 */
	@Override
	protected void HY_init() {
		// 1 - leaving this screen returns to MainActivity
		from = getIntent().getIntExtra("from", 0);
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	/**
	 * With from == 1 it starts MainActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing
	 * MainActivity in the task comes to the front and the activities above it, this one included,
	 * are closed; otherwise it only finishes.
	 */
	@Override
	public void back(View v) {

		if (from == 1) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
		}

	}

	/**
	 * Checks run in order and stop at the first empty field; only an exactly empty string is
	 * refused, so a name of spaces still reaches login().
	 */
	@OnClick(R.id.btn_login)
	void btn_login(View v) {
		if (ed_name.getText().toString().equals("")) {
			showToast("请输入用户名或者手机号");
		} else if (ed_pass.getText().toString().equals("")) {
			showToast("请输入登录密码");
		} else {
			login();
		}
	}

	private void login() {
		 showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("account", ed_name.getText().toString());
		params.add("password", ed_pass.getText().toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_login", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						try {
							JSONObject jsonObject = new JSONObject(result);
							// getString turns a boolean true into "true", so both forms match; a
							// missing success, msg or dataObject key throws JSONException and ends
							// in the catch with only the loading indicator hidden.
							if (jsonObject.getString("success").equals("true")) {

								
							    JSONObject obj= jsonObject.getJSONObject("dataObject");
								// The password key is written with null rather than the typed
								// password.
								MySharedPreference.save("telephone", obj.getString("telephone"), activity);
								MySharedPreference.save("password", null, activity);
								MySharedPreference.save("userid", obj.getString("id"), activity);
								
								// Must come after the userid save above, because queryCustomerInfo
								// reads the id back from preferences.
								queryCustomerInfo();
								
								
							} else {
								showToast(jsonObject.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}

					}

					// Network errors and non-2xx replies both land here and show the same
					// busy-server toast.
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	private void queryCustomerInfo() {
		 showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Falls back to "-1" when no userid has been saved.
		params.add("id", MySharedPreference.get("userid", "-1", activity));

		System.out.println(">>"+AppConfig.LOGIN_URL + "/op/op_queryCustomerInfo?"+params.toString());
		
		asyncHttpClient.post(AppConfig.LOGIN_URL
				+ "/op/op_queryCustomerInfo", params,
				new AsyncHttpResponseHandler() {

					
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {
							
                              Gson gson = new Gson();
						      Type type = new TypeToken<UserInfoBean>() {
						      }.getType();
						      // dataObject is read as text and mapped onto UserInfoBean by Gson;
						      // only its level is then persisted.
						      inforBean = gson.fromJson(jsonObject.getString("dataObject"), type);
						      MySharedPreference.save("level", inforBean.getLevel(), activity);
									
									
								 // Closing here returns to whichever screen opened the login.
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	@OnClick(R.id.forget_pass)
	void forget_pass(View v) {
		mStartActivity(ForgetPass.class);
	}

	@OnClick(R.id.regist)
	void regist(View v) {
		mStartActivity(RegistActivity.class);
	}

	int from = 0;

	private long mExitTime;

	/**
	 * Every back-key event is consumed, but openQiutDialog runs only on the first ACTION_DOWN; the
	 * ACTION_UP and auto-repeat downs (repeat count 1, 2, …) are swallowed without effect. Other
	 * keys go to the default dispatch.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// 是否触发按键为back键或者返回键
		int keyCode = event.getKeyCode();
		boolean isE = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				openQiutDialog();
			}
			isE = true;
		} else {
			isE = super.dispatchKeyEvent(event);
		}
		return isE;
	}

	private void openQiutDialog() {
		if (from == 1) {
			Intent intent = new Intent(getApplicationContext(),
					MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		} else {
			finish();
		}
	}
}
