/*
 * Lets the user enter or edit their real name and 18-character ID number. `HY_init` reads a
 * `UserInfoBean` from JSON in the `name` extra and fills any fields that are not null. `save`
 * checks the inputs and posts them to the server. On success the activity returns both values to
 * its caller as `RESULT_OK` extras and closes.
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
import com.alvatix.bana.utils.LimitEditText;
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

public class TrueNmaeActivity extends HY_BaseEasyActivity {
@ViewInject(R.id.ed_name)
LimitEditText ed_name;
@ViewInject(R.id.ed_code)
EditText ed_code;
UserInfoBean inforBean;

	public TrueNmaeActivity(){
		activity = this;
		HY_R_layout_id = R.layout.activity_true_name;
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
		java.lang.reflect.Type type = new TypeToken<UserInfoBean>() {
		}.getType();
		// The `name` extra carries the whole bean as JSON, not a plain name; null fields leave
		// their boxes empty.
		inforBean = gson.fromJson(getIntent().getStringExtra("name"), type);
		if (inforBean.getRealName()!=null) {
			ed_name.setText(inforBean.getRealName());
		}
		if (inforBean.getIdNumber()!=null) {
			ed_code.setText(inforBean.getIdNumber());
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}
	@OnClick(R.id.save)
	void save(View v){
		// Checks run in order: empty name, then empty ID, then length. For example, a 17-character
		// ID passes the first two and shows "身份证号输入有误"; only the length is checked, not the
		// characters.
		if (ed_name.getText().toString().equals("")) {
			showToast("请输入姓名");
		} else if (ed_code.getText().toString().equals("")) {
			showToast("请输入身份证号");
		} else if (ed_code.getText().toString().length()!=18) {
			showToast("身份证号输入有误");
		} else {
			modifyCustomerInfo();
		}
	}

	private void modifyCustomerInfo() {
		showLoading();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Falls back to "-1" when no user id is stored.
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("realName", ed_name.getText().toString());
		params.add("idNumber", ed_code.getText().toString());
		String url = "/op/op_modifyCustomerInfo";
		System.out.println(">>" + AppConfig.LOGIN_URL + url + "?" + params.toString());
		httpClient.post(AppConfig.LOGIN_URL + url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						System.out.println(">>" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("success");
							if (state.equals("true")) {
								Intent intent =new Intent();
								// The caller reads the result from extras `name` and `num`, which
								// are the values just sent, not values echoed by the server.
								intent.putExtra("name", ed_name.getText().toString());
								intent.putExtra("num", ed_code.getText().toString());
								setResult(RESULT_OK, intent);
								finish();
							} else {
								showToast(jsonObject.getString("msg"));
							}
							// Also runs after `finish()` on success, so the loading view is closed
							// in every path that parsed.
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
						// On failure the screen stays open with the inputs intact, so the user can
						// tap save again.
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}
}
