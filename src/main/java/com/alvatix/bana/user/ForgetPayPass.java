/*
 * Resets the payment password using a verification code. Tapping the send view posts the user id
 * to op_sendRestPayPwdMsgCode. On success the send view is disabled and a 60-second MyCount shows
 * the remaining seconds, then restores the send view. The OK button checks the inputs, then posts
 * the id, the code and the new password to op_resetPayPassword, and closes the screen on success.
 * onDestroy cancels any running countdown.
 */
package com.alvatix.bana.user;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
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

/** 重设置支付密码 */
public class ForgetPayPass extends HY_BaseEasyActivity {

	@ViewInject(R.id.ed_code)
	EditText ed_code;// 验证码
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;// 支付密码
	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;// 支付密码
	@ViewInject(R.id.tv_sned)
	TextView tv_sned;// 发送验证码

	/**
	 * False from a successful send through every tick, set back to true in onFinish.
	 */
	boolean issend = true;

	/**
	 * Stays null until the first successful send; kept so onDestroy can cancel it.
	 */
	MyCount mc;

	public ForgetPayPass() {
		activity = this;
		HY_R_layout_id = R.layout.forget_pay_pass;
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

	/**
	 * Checks in order: empty code, empty password, password format, empty confirmation, mismatch.
	 * For example, "12345" gets the six-digit message, and "123456" with an empty confirmation
	 * gets the confirm prompt. Only a matching six-digit pair sends the request.
	 */
	@OnClick(R.id.btn_ok)
	void btn_ok(View view) {
		if (ed_code.getText().toString().equals("")) {
			showToast("请输入验证码");
		} else if (ed_pass.getText().toString().equals("")) {
			showToast("请输入密码");
		} else if (ed_pass.getText().toString().length() == 6&& Tools.isNumeric(ed_pass.getText().toString())) {
				if (ed_pass2.getText().toString().equals("")) {
					showToast("请确认密码");
				} else if (!ed_pass2.getText().toString()
						.equals(ed_pass.getText().toString())) {
					showToast("两次密码不一致");
				} else {
					resetPayPassword();
				}
		}else {
			showToast("必须为6位纯数字密码");
		}
	}
	private void resetPayPassword() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// This endpoint takes the user id under the key "id", not "userId" as on the settlement
		// screens.
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("msgCode", ed_code.getText().toString());
		params.add("payPassword", ed_pass.getText().toString());
		String url = AppConfig.LOGIN_URL + "/op/op_resetPayPassword";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String sr = new String(arg2);
				System.out.println(">>" + sr);
				try {
					JSONObject jsonObject = new JSONObject(sr);
					String success = jsonObject.getString("success");
					if (success.equals("true")) {
						// Closes the screen on success, then shows the confirmation toast.
						finish();
						showToast("密码设置成功");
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}

	// 发送验证码
	@OnClick(R.id.tv_sned)
	void send_code(View view) {
		sendRestPayPwdMsgCode();

	}

	/**
	 * Only the stored user id is sent; the server chooses where the code goes.
	 */
	private void sendRestPayPwdMsgCode() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", MySharedPreference.get("userid", "-1", activity));

		String url = AppConfig.LOGIN_URL + "/op/op_sendRestPayPwdMsgCode";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String sr = new String(arg2);
				System.out.println(">>" + sr);
				try {
					JSONObject jsonObject = new JSONObject(sr);
					String success = jsonObject.getString("success");
					if (success.equals("true")) {
						/* 倒计时启动 */
						issend = false;
						// Disabled right away rather than waiting for the first onTick.
						tv_sned.setEnabled(false);
						// Runs for 60000 ms with one tick every 1000 ms.
						mc = new MyCount(60000, 1000);
						mc.start();
						showToast("验证码已发送");
						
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,
					Throwable arg3) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mc != null) {
			mc.cancel();
		}
	}

	/**
	 * Drives the send view's label, enabled state and styling for the whole countdown.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			// Restores the label, enabled state, normal background and green text in one step.
			tv_sned.setText("发送验证码");
			issend = true;
			tv_sned.setEnabled(true);
			tv_sned.setBackgroundResource(R.drawable.shape_code_nor);
			tv_sned.setTextColor(activity.getResources().getColor(
					R.color.text_green));

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates, so 45500 ms remaining shows as 45s.
			tv_sned.setText("已发送" + millisUntilFinished / 1000 + "s");
			issend = false;
			tv_sned.setEnabled(false);
			// The disabled styling is applied again on every tick, not only once at the start.
			tv_sned.setBackgroundResource(R.drawable.shape_code_send);
			tv_sned.setTextColor(activity.getResources()
					.getColor(R.color.gray_9));
		}
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> map) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> map) {

	}

}
