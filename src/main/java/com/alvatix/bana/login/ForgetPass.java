/*
 * Lets a user reset a password by phone number. send_code validates the number and asks the server
 * to send an SMS code, while btn_ok validates the form and posts the phone, code and new password.
 * Both requests use a new AsyncHttpClient and show the loading indicator before posting. Each
 * callback path hides it again. A JSON reply's "success" field decides between the success action
 * and showing the server's "msg". After a code is sent, MyCount disables tv_sned for about a
 * minute and restores it when the countdown ends.
 */
package com.alvatix.bana.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.Tools;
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

public class ForgetPass extends HY_BaseEasyActivity {

	public ForgetPass() {
		activity = this;
		HY_R_layout_id = R.layout.activity_forget_pass;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@ViewInject(R.id.ed_phone)
	EditText ed_phone;
	@ViewInject(R.id.ed_code)
	EditText ed_code;
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;
	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;
	@ViewInject(R.id.tv_sned)
	TextView tv_sned;
	/**
	 * Set false from a successful code request, and by each countdown tick, until MyCount.onFinish
	 * sets it true again.
	 */
	boolean issend = true;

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
	void btn_ok(View view) {
		// Checks run in order and stop at the first failure, so each tap shows at most one toast
		// and resetPassword runs only when every check passes.
		if (ed_phone.getText().toString().equals("")) {
			showToast("请输入手机号");
		} else if (ed_code.getText().toString().equals("")) {
			showToast("请输入验证码");
		} else if (ed_pass.getText().toString().equals("")) {
			showToast("请输入密码");
		} else if (!(ed_pass.getText().toString().length() > 7 && ed_pass
				.getText().toString().length() <= 16)
				|| Tools.isChar(ed_pass.getText().toString())
				|| Tools.isNumeric(ed_pass.getText().toString())) {
			// Reached when the length is outside 8 to 16 inclusive (7 characters fails, 16
			// passes), or when Tools.isChar or Tools.isNumeric returns true for the password.
			showToast("密码必须8-16位字母加数字");
		} else if (ed_pass2.getText().toString().equals("")) {
			showToast("请确认密码");
		} else if (!ed_pass2.getText().toString()
				.equals(ed_pass.getText().toString())) {
			// Compared only after the first password passed its rules, so "abc12345" against
			// "abc12346" ends here.
			showToast("两次密码不一致");
		} else {
			resetPassword();
		}
	}

	@OnClick(R.id.tv_sned)
	void send_code(View view) {
		// Empty input is rejected first, so HYFormatImpl.isMobilePhone only ever sees a non-empty
		// string.
		if (ed_phone.getText().toString().equals("")) {
			showToast("请输入手机号");
		} else {
			HYFormatImpl fun = new HYFormatImpl();
			if (!fun.isMobilePhone(ed_phone.getText().toString())) {
				showToast("输入的手机号有误");
			} else {
				sendMsgCode();
			}
		}
	}

	private void resetPassword() {

		// Every callback below hides this indicator again: success, JSON parse failure and network
		// failure.
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		// Values come straight from the fields; the confirmation field is not sent because btn_ok
		// already matched it.
		params.add("telephone", ed_phone.getText().toString());
		params.add("msgCode", ed_code.getText().toString());
		params.add("password", ed_pass.getText().toString());

		client.post(AppConfig.LOGIN_URL+"/op/op_resetPassword",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						// Decoded with the platform default charset, and the raw reply is printed
						// to standard output.
						String res = new String(responseBody);
						System.out.println(">>" + res);

						try {
							JSONObject obj = new JSONObject(res);
							// A missing "success" or "msg" key throws JSONException, which lands
							// in the catch and hides the loader without any toast.
							if (obj.getString("success").equals("true")) {
								// On success the screen is closed first and the confirmation toast
								// shown after it.
								finish();
								showToast("密码设置成功");

							} else {
								showToast(obj.getString("msg"));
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

	// 验证码重发倒计时
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Returns tv_sned to its idle text, background and colour and enables it so a new code
			// can be requested.
			tv_sned.setText("发送验证码");
			issend = true;
			tv_sned.setEnabled(true);
			tv_sned.setBackgroundResource(R.drawable.shape_code_nor);
			tv_sned.setTextColor(activity.getResources().getColor(
					R.color.text_green));
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 59,400 ms left shows "59s"; each tick also reapplies
			// the disabled look.
			tv_sned.setText("已发送" + millisUntilFinished / 1000 + "s");
			issend = false;
			tv_sned.setEnabled(false);
			tv_sned.setBackgroundResource(R.drawable.shape_code_send);
			tv_sned.setTextColor(activity.getResources().getColor(
					R.color.gray_9));
		}
	}

	private void sendMsgCode() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("telephone", ed_phone.getText().toString());
		params.add("type", "2");

		client.post(AppConfig.LOGIN_URL+"/op/op_sendMsgCode",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						System.out.println(">>" + res);

						try {
							JSONObject obj = new JSONObject(res);
							if (obj.getString("success").equals("true")) {
								// The button is disabled right away rather than at the first tick,
								// so a second tap cannot post another request in between.
								issend = false;
								tv_sned.setEnabled(false);
								// 60 * 1000 ms in total with a 1000 ms interval gives roughly one
								// label update per second for a minute.
								MyCount my = new MyCount(60 * 1000, 1000);
								my.start();
								showToast("验证码已发送");
							} else {
								showToast(obj.getString("msg"));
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
}
