/*
 * Registers a new account on someone else's behalf and lets the user share a page link. btn_ok
 * validates name, phone, code, password, confirmation and the agreement checkbox, showing the
 * first problem in a dialog. registe then posts the form along with the telephone stored in
 * MySharedPreference as recomTelephone. The SMS code flow and 60-second MyCount countdown match
 * the password reset screen but request type "1". HY_init prepares the Weibo and QQ SDK objects,
 * builds the share link in code and writes the share title, text and logo into static AppConfig
 * fields. The popup's four share handlers read those values when tapped.
 */
package com.alvatix.bana.login;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.constants.HYWeiboShareFunc;
import com.alvatix.bana.constants.ThreadManager;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.bana.wxapi.func.HYWXShareFunc;
import com.alvatix.bana.wxapi.func.ShareBean;
import com.alvatix.bana.wxapi.func.ShareType;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.alvatix.hytools.StringUtils.Format.impl.HYFormatImpl;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.connect.share.QQShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpRegist extends HY_BaseEasyActivity implements
		IWeiboHandler.Response {
	/**
	 * Points the inherited activity field at this instance and selects the layout that holds the
	 * injected view ids below.
	 */
	public HelpRegist() {
		activity = this;
		HY_R_layout_id = R.layout.activity_help_regist;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@ViewInject(R.id.ed_phone)
	EditText ed_phone;
	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_code)
	EditText ed_code;
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;
	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;
	@ViewInject(R.id.tv_sned)
	TextView tv_sned;
	@ViewInject(R.id.ed_num)
	EditText ed_num;
	@ViewInject(R.id.ed_phone1)
	TextView ed_phone1;
	@ViewInject(R.id.iv_select)
	ImageView iv_select;

	/**
	 * Set false from a successful code request, and by each tick, until MyCount.onFinish sets it
	 * true again.
	 */
	boolean issend = true;
	/**
	 * Agreement checkbox state; starts unchecked, flipped by select_service and required to be
	 * true by btn_ok.
	 */
	boolean isSelect = false;

	/**
	 * Static, so one Tencent instance is shared by every HelpRegist and replaced each time HY_init
	 * runs; doShareToQQ skips sharing while it is null.
	 */
	public static Tencent mTencent;
	public String mAppid = "";
	// 微博分享
	private IWeiboShareAPI mWeiboShareAPI;
	/**
	 * Created lazily by initShare on the first lay_share tap and reused on every later tap.
	 */
	PopupWindow sharePopw;
	ShareListener myListener;

	@Override
	protected void HY_init() {
		// Falls back to an empty string when nothing is stored; only an 11-character value goes
		// through Tools.getPhone, and any other value is shown as stored.
		String phone = MySharedPreference
				.get("telephone", "", activity);
		if (!phone.equals("") && phone.length() == 11) {
			phone = Tools.getPhone(phone);
		}
		ed_phone1.setText(phone);
		// 微博分享
		mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(this,
				"YOUR_WEIBO_APP_KEY");
		mWeiboShareAPI.registerApp();
		// qq分享
		mAppid = AppConfig.mAppid;
		// The SDK instance is created with the application context rather than the activity.
		mTencent = Tencent.createInstance(mAppid, this.getApplicationContext());
		myListener = new ShareListener();

		// The share link is built from the stored user id, or from -1 when none is stored; all
		// four share targets send this value.
		code = AppConfig.LOGIN_URL + "/op/op_mySharePage?userId="
				+ MySharedPreference.get("userid", "-1", activity);
		// These AppConfig fields are static, so any later reader sees these title, text and logo
		// values until something overwrites them.
		AppConfig.shareContent = "吧娜代为注册";
		AppConfig.shareTitle = "吧娜代为注册";
		AppConfig.QQShare_Logo = AppConfig.Logo;

	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@OnClick(R.id.iv_select)
	void select_service(View view) {
		// Flips the flag and swaps the image together so the picture always matches isSelect.
		if (isSelect) {
			iv_select.setImageResource(R.drawable.xieyi_nor);
			isSelect = false;
		} else {
			iv_select.setImageResource(R.drawable.xieyi_sel);
			isSelect = true;
		}
	}

	@OnClick(R.id.btn_ok)
	void btn_ok(View view) {
		// Checks run in order and stop at the first failure, so one dialog appears per tap; the
		// agreement is checked last and registe runs only if all pass.
		if (ed_name.getText().toString().equals("")) {
			ShowDialog("请输入用户名");
		} else if (ed_phone.getText().toString().equals("")) {
			ShowDialog("请输入手机号");
		} else if (ed_code.getText().toString().equals("")) {
			ShowDialog("请输入验证码");
		} else if (ed_pass.getText().toString().equals("")) {
			ShowDialog("请输入密码");
		} else if (!(ed_pass.getText().toString().length() > 7 && ed_pass
				.getText().toString().length() <= 16)
				|| Tools.isChar(ed_pass.getText().toString())
				|| Tools.isNumeric(ed_pass.getText().toString())) {
			// Fails for a length outside 8 to 16 inclusive, or when Tools.isChar or
			// Tools.isNumeric returns true for the password.
			ShowDialog("密码必须8-16位字母加数字密码");
		} else if (ed_pass2.getText().toString().equals("")) {
			ShowDialog("请确认密码");
		} else if (!ed_pass2.getText().toString()
				.equals(ed_pass.getText().toString())) {
			ShowDialog("两次密码不一致");
		} else if (!isSelect) {
			ShowDialog("请同意注册协议");
		} else {
			registe();
		}
	}

	/**
	 * Shows conn in a MyDialog with fixed text sizes and colours; both click callbacks are empty,
	 * so the dialog only informs the user.
	 */
	void ShowDialog(String conn) {
		new MyDialog(activity, 1, null, conn, null, 18.0F, 18.0F,
				"#333333", "#333333", "#ff7214", "#333333",
				new MyDialogOnClick() {
					@Override
					public void sureOnClick(View v) {

					}

					@Override
					public void cancleOnClick(View v) {

					}
				}).show();
	}

	private void registe() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("telephone", ed_phone.getText().toString());
		params.add("account", ed_name.getText().toString());
		params.add("msgCode", ed_code.getText().toString());
		params.add("password", ed_pass.getText().toString());
		// The stored telephone is sent as is, so it is an empty string when nothing is stored on
		// this device.
		params.add("recomTelephone",
				MySharedPreference.get("telephone", "", activity));
		params.add("sendPromoteQuota", "");
		params.add("type", "1");
		client.post(AppConfig.LOGIN_URL
				+ "/op/op_registe", params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				System.out.println(">>" + res);
				try {
					JSONObject obj = new JSONObject(res);
					// A missing "success" or "msg" key throws JSONException, which only hides the
					// loader and shows no message.
					if (obj.getString("success").equals("true")) {
						// On success the screen is closed first and the toast shown after it.
						finish();
						showToast("注册成功，可以去登录了");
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

	@OnClick(R.id.tv_service)
	void regits_service(View view) {
		mStartActivity(RegistService.class);
	}

	@OnClick(R.id.tv_sned)
	void send_code(View view) {
		// Empty input is rejected first, so isMobilePhone only ever sees a non-empty string.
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

	// 验证码重发倒计时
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
			tv_sned.setText("已发送" + millisUntilFinished / 1000 + "s");
			issend = false;
			tv_sned.setEnabled(false);
			tv_sned.setBackgroundResource(R.drawable.shape_code_send);
			tv_sned.setTextColor(activity.getResources().getColor(
					R.color.gray_9));
		}
	}

	/**
	 * 获取验证码
	 */
	private void sendMsgCode() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();

		RequestParams params = new RequestParams();
		params.add("telephone", ed_phone.getText().toString());
		// This screen requests type "1", while the password reset screen sends "2" to the same
		// endpoint.
		params.add("type", "1");

		client.post(AppConfig.LOGIN_URL
				+ "/op/op_sendMsgCode", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String res = new String(responseBody);
						System.out.println(">>" + res);

						try {
							JSONObject obj = new JSONObject(res);
							if (obj.getString("success").equals("true")) {
								// The button is disabled immediately rather than at the first
								// tick, so a second tap cannot post another request in between.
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

	@OnClick(R.id.lay_share)
	void lay_share(View view) {
		// sharePopw must exist before showAtLocation, so initShare runs once and later taps reuse
		// the same popup and listeners.
		if (sharePopw == null) {
			initShare();
		}
		sharePopw.showAtLocation(view, Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Filled in by HY_init; the share listeners read it when tapped, not when the popup is built.
	 */
	String code = "";

	void initShare() {
		View view = LayoutInflater.from(activity).inflate(R.layout.popw_share,
				null);
		// Each share target first dismisses the popup, then shares code with AppConfig's current
		// title and content and the my_logo drawable.
		view.findViewById(R.id.lay_wx).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						HYWXShareFunc.shareWX(
								activity,
								ShareType.shareWechat,
								new ShareBean(code, R.drawable.my_logo,
										AppConfig.shareTitle,
										AppConfig.shareContent, null));
					}
				});
		view.findViewById(R.id.lay_pyq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						sharePopw.dismiss();
						HYWXShareFunc.shareWX(activity, ShareType.shareTimeLine,
								new ShareBean(code, R.drawable.my_logo,
										AppConfig.shareTitle,AppConfig.shareContent, null));
					}
				});
		view.findViewById(R.id.lay_wb).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						shareWp();
					}
				});

		view.findViewById(R.id.lay_qq).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
						shareToQQ();
					}
				});
		// The cancel text and the lay root both only dismiss, so tapping either closes the popup
		// without sharing.
		view.findViewById(R.id.tv_cancel).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
					}
				});
		view.findViewById(R.id.lay).setOnClickListener(
				new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						sharePopw.dismiss();
					}
				});
		// The popup covers the screen. A background drawable plus focusable
		// lets outside touches and Back dismiss it.
		sharePopw = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		sharePopw.setOutsideTouchable(true);
		sharePopw.setBackgroundDrawable(new BitmapDrawable());
		sharePopw.setFocusable(true);
	}

	public void shareWp() {
		// The Weibo share is described by a ShareBean filled through setters, and this activity is
		// passed both as the context and as the IWeiboHandler.Response.
		ShareBean bean = new ShareBean();
		bean.setDesc(AppConfig.shareContent);
		bean.setShare_icon(R.drawable.my_logo);
		bean.setShareUrl(code);
		bean.setTitle(AppConfig.shareTitle);
		HYWeiboShareFunc.share(this, bean, this);
	}

	private void shareToQQ() {
		final Bundle params = new Bundle();
		params.putString(QQShare.SHARE_TO_QQ_TITLE, AppConfig.shareTitle);
		params.putString(QQShare.SHARE_TO_QQ_TARGET_URL, code);
		params.putString(QQShare.SHARE_TO_QQ_SUMMARY, AppConfig.shareContent);
		params.putString(QQShare.SHARE_TO_QQ_APP_NAME, "吧娜");
		params.putString(QQShare.SHARE_TO_QQ_IMAGE_URL,
				AppConfig.QQShare_Logo);
		params.putInt(QQShare.SHARE_TO_QQ_EXT_INT, 0);
		doShareToQQ(params);
	}

	public void doShareToQQ(final Bundle params) {
		// QQ分享要在主线程做
		ThreadManager.getMainHandler().post(new Runnable() {

			@Override
			public void run() {
				// mTencent is static and set in HY_init; when it is null the share is skipped with
				// no message.
				if (null != mTencent) {
					mTencent.shareToQQ(HelpRegist.this, params, myListener);
				}
			}
		});
	}

	/**
	 * onCancel and onComplete ignore the result, and onError only prints the SDK's error message.
	 */
	private class ShareListener implements IUiListener {

		@Override
		public void onCancel() {

		}

		@Override
		public void onComplete(Object arg0) {

		}

		@Override
		public void onError(UiError uiError) {
			System.out.println(uiError.errorMessage);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);

		// 接收微博客户端返回的分享结果
		mWeiboShareAPI.handleWeiboResponse(intent, this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The SDK result is delivered to a new ShareListener rather than myListener; since every
		// instance behaves alike, the outcome is the same.
		ShareListener myListener = new ShareListener();
		Tencent.onActivityResultData(requestCode, resultCode, data, myListener);
	}

	/**
	 * Weibo share results passed through handleWeiboResponse arrive here and are ignored.
	 */
	@Override
	public void onResponse(BaseResponse arg0) {

	}

}
