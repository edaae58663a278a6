/*
 * Runs the registration form. send_code checks the phone number and, while sending is allowed,
 * posts it to op_sendMsgCode; on success a MyCount timer disables the send button for 60 seconds,
 * showing the seconds left, then enables it again. btn_ok runs a fixed chain of field checks and,
 * if all pass, posts the form to op_registe, closing the screen on success. The issend flag is
 * shared by the send handler, the success callback and the timer, and the agreement checkbox state
 * lives in isSelect. Every request shows the loading indicator and hides it in each outcome, and
 * onDestroy cancels the running timer.
 */
package com.alvatix.bana.login;

import android.os.CountDownTimer;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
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

public class RegistActivity extends HY_BaseEasyActivity {

	/**
	 * Stores this instance and the layout resource in the base-class fields activity and
	 * HY_R_layout_id; activity supplies the Resources used by MyCount.
	 */
	public RegistActivity() {
		activity = this;
		HY_R_layout_id = R.layout.activity_regist;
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

	@ViewInject(R.id.ed_phone)
	EditText ed_phone;
	@ViewInject(R.id.ed_phone1)
	EditText ed_phone1;
	
	@ViewInject(R.id.ed_name)
	EditText ed_name;

	@ViewInject(R.id.ed_pass)
	EditText ed_pass;

	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;
	
	
	
	
	@ViewInject(R.id.ed_code)
	EditText ed_code;

	/**
	 * True until a code send succeeds; false through the countdown and set back to true in
	 * MyCount.onFinish.
	 */
	boolean issend = true;
	/**
	 * Timer of the latest successful send; null until then.
	 */
	MyCount lMyCount;

	@OnClick(R.id.send_code)
	void send_code(View v) {

// An empty number and one that HYFormatImpl.isMobilePhone refuses each show a toast. A valid
// number tapped while issend is false does nothing, with no message.
if(ed_phone.getText().toString().equals("")){
	showToast("请输入手机号");
}else{		
	        HYFormatImpl mService=new HYFormatImpl();
	        if(!mService.isMobilePhone(ed_phone.getText().toString())){
	        	showToast("输入的手机号有误");
	        }else if(issend){
	        	sendMsgCode();
	        }

}

		
	}

	private void sendMsgCode() {
		 showLoading();
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("telephone", ed_phone.getText().toString());
		params.add("type", "1");
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_sendMsgCode", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {

								// Starts a 60000 ms countdown that ticks every 1000 ms.
								issend = false;
								tv_sned.setEnabled(false);
								lMyCount = new MyCount(60000, 1000);
								lMyCount.start();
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
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}

	@ViewInject(R.id.tv_sned)
	TextView tv_sned;
	/**
	 * Checks run in the order below and stop at the first failure with its toast; only the last
	 * branch sends anything.
	 */
	@OnClick(R.id.btn_ok)
	void btn_ok(View v) {
if(ed_phone.getText().toString().equals("")){
	showToast("请输入手机号");	
}else if(ed_name.getText().toString().equals("")){
	showToast("请输入用户名");
}else if(ed_code.getText().toString().equals("")){
	showToast("请输入验证码");
}else if(ed_pass.getText().toString().equals("")){
	showToast("请输入密码");
}else if(ed_pass.getText().toString().length()<=7||ed_pass.getText().toString().length()>16||Tools.isChar(ed_pass.getText().toString())||Tools.isNumeric(ed_pass.getText().toString())){
	showToast("密码必须8-16位字母加数字");
}else if(ed_pass2.getText().toString().equals("")){
	showToast("请确认密码");
}else if(!ed_pass2.getText().toString().equals(ed_pass.getText().toString())){
	showToast("两次密码不一致");
}else if(!isSelect){
	showToast("请同意注册协议");
}else{
     registe();
}
		
	}

	private void registe() {
		showLoading();
AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		
		RequestParams params = new RequestParams();
		params.add("telephone", ed_phone.getText().toString());
		params.add("account", ed_name.getText().toString());	
		params.add("msgCode", ed_code.getText().toString());
		params.add("password", ed_pass.getText().toString());
		// ed_phone1 is never checked, so this can go out empty; sendPromoteQuota is always sent as
		// an empty string.
		params.add("recomTelephone", ed_phone1.getText().toString());
		params.add("sendPromoteQuota","");
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_registe", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject jsonObject = new JSONObject(result);
							if (jsonObject.getString("success").equals("true")) {						
								// On success the form closes back to the previous screen, and the
								// toast tells the user to log in.
								finish();
								showToast("注册成功，可以去登录了");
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

	/**
	 * Countdown that drives the send button: while it runs, ticks keep the button disabled and
	 * grey with the seconds left, and when it finishes the button is enabled and restored to its
	 * idle label and colours.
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
			tv_sned.setTextColor(activity.getResources().getColor(R.color.text_green));
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division drops the remainder, so 59800 ms left shows "已发送59s".
			tv_sned.setText("已发送" + millisUntilFinished / 1000
					+ "s");
			issend = false;
			tv_sned.setEnabled(false);
			tv_sned.setBackgroundResource(R.drawable.shape_code_send);
			tv_sned.setTextColor(activity.getResources().getColor(R.color.gray_9));
		}
	}

	@OnClick(R.id.regits_service)
	void regits_service(View v) {
		mStartActivity(RegistService.class);
	}

	@ViewInject(R.id.iv_select)
	ImageView iv_select;
	boolean isSelect = false;

	/**
	 * Each tap flips isSelect and swaps the checkbox image to match.
	 */
	@OnClick(R.id.select_service)
	void select_service(View v) {

		if (isSelect) {
			iv_select.setImageResource(R.drawable.xieyi_nor);
			isSelect = false;
		} else {

			iv_select.setImageResource(R.drawable.xieyi_sel);
			isSelect = true;
		}

	}

	/**
	 * The login link closes this screen, returning to the one beneath.
	 */
	@OnClick(R.id.login)
	void login(View v) {
		finish();
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so no tick or finish callback runs after the screen is destroyed.
		if (lMyCount != null) {
			lMyCount.cancel();
		}
		super.onDestroy();
	}
}
