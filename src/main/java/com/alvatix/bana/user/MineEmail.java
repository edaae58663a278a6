/*
 * Edits the user's email address. HY_init parses a UserInfoBean from the JSON passed in the "name"
 * intent extra and fills the field with its mail value. save rejects an empty or badly formatted
 * address and otherwise posts the new address. On success the address is returned to the caller
 * under the key "name" with RESULT_OK.
 */
package com.alvatix.bana.user;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.UserInfoBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.hytools.StringUtils.Format.impl.HYFormatImpl;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class MineEmail extends HY_BaseEasyActivity {

	public MineEmail() {
		activity = this;
		HY_R_layout_id = R.layout.mine_email;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}
	@ViewInject(R.id.ed_email)
	EditText ed_email;
	@Override
	protected void HY_init() {
		// Asks the keyboard for its email-address variant.
		ed_email.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
		Gson gson = new Gson();
		java.lang.reflect.Type type = new TypeToken<UserInfoBean>() {
		}.getType();
		// Precondition: the caller passes the serialized UserInfoBean under the key name; the
		// field is filled only when its mail value is non-null.
		inforBean = gson.fromJson(getIntent().getStringExtra("name"),
				type);
		if (inforBean.getMail() != null) {
			ed_email.setText(inforBean.getMail());
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	UserInfoBean inforBean;
	@OnClick(R.id.save)
	void save(View v){
		// The empty check runs before the format check, so each case gets its own message, and a
		// request is made only when HYFormatImpl.isEmail accepts the text.
		if (ed_email.getText().toString().equals("")) {
			showToast("请输入邮箱地址");
		}else{
			HYFormatImpl format = new HYFormatImpl();
			if (format.isEmail(ed_email.getText().toString())) {
				modifyCustomerInfo();
			}else{
				showToast("邮箱地址不正确");
			}
		}
	}
	private void modifyCustomerInfo() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("mail", ed_email.getText().toString());

		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_modifyCustomerInfo?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_modifyCustomerInfo", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("success").equals("true")) {
								Intent intent = new Intent();
								// The result uses the same key, name, but now holds the plain
								// email string rather than bean JSON.
								intent.putExtra("name", ed_email.getText()
										.toString());
								setResult(RESULT_OK, intent);
								finish();
							} else {
								showToast(object.getString("msg"));
							}
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							// Unlike the other screens, a response that cannot be parsed also
							// shows the network-error toast here.
							showToast("网络连接异常或者服务器繁忙");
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
