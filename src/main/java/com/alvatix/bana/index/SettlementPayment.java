/*
 * Screen for two point payments that share one submit request: btn_1 sends points to the account
 * in ed_code (type 1), and btn_2 pays the amount in ed_fee to the code in ed_code2 (type 2). On
 * init it fetches a settlement multiple for the title. Each in-range edit of ed_fee fetches a
 * breakdown into five TextViews. Tapping lay_1 to lay_4 sets payType1 or payType2, which shows or
 * hides a delivery block and resizes a 1dp-wide view beside it. The matching button validates its
 * fields, then createSettlementPayment posts them, branching on the type the button stored.
 */
package com.alvatix.bana.index;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.MySharedPreference;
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

public class SettlementPayment extends HY_BaseEasyActivity {

	@ViewInject(R.id.tv_title)
	TextView tv_title;
	@ViewInject(R.id.view1)
	View view1;
	@ViewInject(R.id.view2)
	View view2;
	@ViewInject(R.id.lay_1)
	LinearLayout lay_1;
	@ViewInject(R.id.lay_2)
	LinearLayout lay_2;
	@ViewInject(R.id.lay_3)
	LinearLayout lay_3;
	@ViewInject(R.id.lay_4)
	LinearLayout lay_4;
	@ViewInject(R.id.lay_item1)
	LinearLayout lay_item1;
	@ViewInject(R.id.lay_item2)
	LinearLayout lay_item2;
	@ViewInject(R.id.iv1)
	ImageView iv1;
	@ViewInject(R.id.iv3)
	ImageView iv3;
	@ViewInject(R.id.iv2)
	ImageView iv2;
	@ViewInject(R.id.iv4)
	ImageView iv4;
	@ViewInject(R.id.ed_code)
	EditText ed_code;
	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_score)
	EditText ed_score;
	@ViewInject(R.id.ed_pass)
	EditText ed_pass;
	@ViewInject(R.id.ed_name01)
	EditText ed_name01;
	@ViewInject(R.id.ed_phone01)
	EditText ed_phone01;
	@ViewInject(R.id.ed_address01)
	EditText ed_address01;
	@ViewInject(R.id.ed_content01)
	EditText ed_content01;
	@ViewInject(R.id.ed_name02)
	EditText ed_name02;
	@ViewInject(R.id.ed_phone02)
	EditText ed_phone02;
	@ViewInject(R.id.ed_address02)
	EditText ed_address02;
	@ViewInject(R.id.ed_content02)
	EditText ed_content02;
	@ViewInject(R.id.ed_code2)
	EditText ed_code2;
	@ViewInject(R.id.ed_fee)
	EditText ed_fee;
	@ViewInject(R.id.ed_pass2)
	EditText ed_pass2;
	@ViewInject(R.id.ed_Truename)
	EditText ed_Truename;
	/**
	 * Delivery choice for the btn_1 group: 1 after lay_1 (the default), 2 after lay_2; only 2
	 * makes btn_1 require, and createSettlementPayment send, the ed_*01 receiver fields.
	 */
	int payType1 = 1;
	/**
	 * Same choice for the btn_2 group, set by lay_3 and lay_4; 2 makes the ed_*02 receiver fields
	 * required and sent.
	 */
	int payType2 = 1;

	/**
	 * Stays 0 until a submit button is pressed; btn_1 or btn_2 sets it just before validating, and
	 * createSettlementPayment sends it and branches on it, so a 1 sends the ed_code group and
	 * anything else sends the ed_code2 group.
	 */
	int type = 0;// 1积分转赠 2 积分结算

	@ViewInject(R.id.tv_entityStoreIncome)
	TextView tv_entityStoreIncome;
	@ViewInject(R.id.tv_customerPay)
	TextView tv_customerPay;
	@ViewInject(R.id.tv_bonusLimit)
	TextView tv_bonusLimit;
	@ViewInject(R.id.tv_campaignLimit)
	TextView tv_campaignLimit;
	@ViewInject(R.id.tv_totalGain)
	TextView tv_totalGain;

	{
		// The instance initializer stores this activity and the layout resource id in inherited
		// fields at construction, before any lifecycle callback runs.
		activity = this;
		HY_R_layout_id = R.layout.settlement_payment;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// Starts both lines at the collapsed heights (380dp and 500dp) that select_1 and select_3
		// use, matching the default payType values of 1.
		ViewGroup.LayoutParams params = view1.getLayoutParams();
		params.width = Tools.dip2px(activity, 1f);
		params.height = Tools.dip2px(activity, 380f);
		view1.setLayoutParams(params);

		ViewGroup.LayoutParams params2 = view2.getLayoutParams();
		params2.width = Tools.dip2px(activity, 1f);
		params2.height = Tools.dip2px(activity, 500f);
		view2.setLayoutParams(params2);
		ed_fee.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// An empty field changes nothing, so the last breakdown stays on screen.
				if (s.toString().equals("")) {

				} else {
					// A lone "." is tested first because Double.valueOf(".") throws
					// NumberFormatException. For example, "999" or "50001" shows the limit toast
					// and resets all five figures to 0, while "1000" and "50000" pass because both
					// bounds are inclusive.
					if (s.toString().equals(".") || !(Double.valueOf(s.toString()) >= 1000
							&& Double.valueOf(s.toString()) <= 50000)) {
						showToast("结算金额限制为1000到50000");
						tv_entityStoreIncome.setText("实体店收入 : " + 0 + " 积分");
						tv_customerPay.setText("会员支付 : " + 0 + " 积分");
						tv_bonusLimit.setText("奖励额度 : " + 0 + " 额度");
						tv_campaignLimit.setText("推广额度 : " + 0 + " 额度");
						tv_totalGain.setText("合计收获 : " + 0 + " 额度");
					}else{
						// Runs on every in-range keystroke. Typing "12000" sends a request at
						// "1200" and again at "12000", while "1", "12" and "120" only show the
						// limit toast.
						calculateSettlementPaymentInfo();
					}
				}

			}
		});
		// Runs once per init; the reply only sets the title text.
		querySettlementMultiple();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@OnClick(R.id.tv_go)
	void rule(View v) {
		mStartActivity(PaymentAgreement.class);
	}

	/**
	 * Collapses the btn_1 delivery block: the line shrinks back to 380dp, lay_item1 is hidden, and
	 * the icons swap so iv1 gets iconfont_xcxf and iv2 gets iconfont_wlps.
	 */
	@OnClick(R.id.lay_1)
	void select_1(View v) {
		payType1 = 1;
		ViewGroup.LayoutParams params = view1.getLayoutParams();
		params.width = Tools.dip2px(activity, 1f);
		params.height = Tools.dip2px(activity, 380f);
		view1.setLayoutParams(params);
		lay_item1.setVisibility(View.GONE);
		iv1.setImageResource(R.drawable.iconfont_xcxf);
		iv2.setImageResource(R.drawable.iconfont_wlps);
	}

	@OnClick(R.id.lay_2)
	void select_2(View v) {
		// Expands the delivery block: lay_item1 is shown, the line grows to 650dp, and the icon
		// pair is swapped from select_1.
		payType1 = 2;
		ViewGroup.LayoutParams params = view1.getLayoutParams();
		params.width = Tools.dip2px(activity, 1f);
		params.height = Tools.dip2px(activity, 650f);
		view1.setLayoutParams(params);
		lay_item1.setVisibility(View.VISIBLE);
		iv2.setImageResource(R.drawable.iconfont_xcxf);
		iv1.setImageResource(R.drawable.iconfont_wlps);
	}

	@OnClick(R.id.lay_3)
	void select_3(View v) {
		// Mirror of select_1 for the btn_2 group, with a collapsed height of 500dp.
		payType2 = 1;
		ViewGroup.LayoutParams params2 = view2.getLayoutParams();
		params2.width = Tools.dip2px(activity, 1f);
		params2.height = Tools.dip2px(activity, 500f);
		view2.setLayoutParams(params2);
		lay_item2.setVisibility(View.GONE);
		iv3.setImageResource(R.drawable.iconfont_xcxf);
		iv4.setImageResource(R.drawable.iconfont_wlps);
	}

	@OnClick(R.id.lay_4)
	void select_4(View v) {
		// Mirror of select_2 for the btn_2 group; the expanded height here is 760dp.
		payType2 = 2;
		ViewGroup.LayoutParams params2 = view2.getLayoutParams();
		params2.width = Tools.dip2px(activity, 1f);
		params2.height = Tools.dip2px(activity, 760f);
		view2.setLayoutParams(params2);
		lay_item2.setVisibility(View.VISIBLE);
		iv4.setImageResource(R.drawable.iconfont_xcxf);
		iv3.setImageResource(R.drawable.iconfont_wlps);
	}

	/**
	 * Checks run in order and stop at the first failure. The amount must lie within 1000 to 50000
	 * inclusive. Delivery fields are checked only when payType2 is 2, and ed_content02 is optional.
	 */
	@OnClick(R.id.tv_2)
	void btn_2(View v) {
		type = 2;
		if (ed_code2.getText().toString().equals("")) {
			showToast("请输入对方编号或者手机号");
			return;
		} else if (ed_fee.getText().toString().equals("")) {
			showToast("请输入结算积分");
			return;
		} else if (ed_fee.getText().toString().equals(".")
				|| Double.valueOf(ed_fee.getText().toString()) < 1000
				|| Double.valueOf(ed_fee.getText().toString()) > 50000) {
			showToast("结算金额限制为1000到50000");
			return;
		} else if (ed_pass2.getText().toString().equals("")) {
			showToast("请输入支付密码");
			return;
		}
		if (payType2 == 2) {
			if (ed_name02.getText().toString().equals("")) {
				showToast("请输入收货人姓名");
				return;
			} else if (ed_phone02.getText().toString().equals("")) {
				showToast("请输入收货人联系电话");
				return;
			} else {
				HYFormatImpl formatImpl = new HYFormatImpl();
				if (!formatImpl.isMobilePhone(ed_phone02.getText().toString())) {
					showToast("联系电话输入有误");
					return;
				}
			}
			if (ed_address02.getText().toString().equals("")) {
				showToast("请输入收货地址");
				return;
			}
		}
		createSettlementPayment();
	}

	@OnClick(R.id.tv_1)
	void btn_1(View v) {
		// Checks run in order and stop at the first toast. Points must parse between 1000 and
		// 50000 inclusive, so "1000" passes and "50000.5" fails. Receiver checks apply only when
		// payType1 is 2, and ed_content01 is never required.
		type = 1;
		if (ed_code.getText().toString().equals("")) {
			showToast("请输入对方编号或者手机号");
			return;
		} else if (ed_name.getText().toString().equals("")) {
			showToast("请输入对方姓名");
			return;
		} else if (ed_score.getText().toString().equals("")) {
			showToast("请输入转账积分");
			return;
		} else if (ed_score.getText().toString().equals(".")
				|| Float.valueOf(ed_score.getText().toString()) < 1000
				|| Float.valueOf(ed_score.getText().toString()) > 50000) {

			showToast("转账积分数目限制为1000到50000");
			return;
		} else if (ed_pass.getText().toString().equals("")) {
			showToast("请输入支付密码");
			return;
		}
		if (payType1 == 2) {
			if (ed_name01.getText().toString().equals("")) {
				showToast("请输入收货人姓名");
				return;
			} else if (ed_phone01.getText().toString().equals("")) {
				showToast("请输入收货人联系电话");
				return;
			} else {
				HYFormatImpl formatImpl = new HYFormatImpl();
				if (!formatImpl.isMobilePhone(ed_phone01.getText().toString())) {
					showToast("联系电话输入有误");
					return;
				}
			}
			if (ed_address01.getText().toString().equals("")) {
				showToast("请输入收货地址");
				return;
			}
		}
		createSettlementPayment();
	}

	/**
	 * 查询结算积分倍数
	 */
	private void querySettlementMultiple() {
		// Posts with no parameters. On success the title shows the server's dataObject value as
		// the multiple.
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();

		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_querySettlementMultiple?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_querySettlementMultiple",
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							// JSONObject.getString coerces non-string values, so a boolean or
							// string "true" both match. A missing success or msg key throws
							// JSONException, and the catch still dismisses the loading indicator.
							if (object.getString("success").equals("true")) {
								tv_title.setText("结算支付 : 制度积分=现金结算额 X "
										+ object.getString("dataObject") + "倍");
							} else {
								showToast(object.getString("msg"));
							}
							// Reached after either branch, so the loading indicator is dismissed
							// whether the server accepted or rejected the request.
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
	 * 创建结算支付
	 */
	void createSettlementPayment() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Both types send the user id, read from shared preferences with "-1" when none is stored,
		// and the type value.
		params.add("userId",
				MySharedPreference.get("userid", "-1", activity));
		params.add("type", type + "");
		// Type 1 sends the recipient as customerCode with the ed_score amount; the other branch
		// sends the code as settlementCenterCode, the name from ed_Truename and the amount from
		// ed_fee. Receiver fields are added only for delivery choice 2.
		if (type == 1) {
			params.add("customerCode", ed_code.getText().toString());
			params.add("realName", ed_name.getText().toString());
			params.add("points", ed_score.getText().toString());
			params.add("payPassword", ed_pass.getText().toString());
			if (payType1 == 2) {
				params.add("receivePerson", ed_name01.getText().toString());
				params.add("receiveTelephone", ed_phone01.getText().toString());
				params.add("address", ed_address01.getText().toString());
				params.add("sellerLeaveMessage", ed_content01.getText()
						.toString());
			}
		} else {
			params.add("realName", ed_Truename.getText().toString());
			params.add("points", ed_fee.getText().toString());
			params.add("payPassword", ed_pass2.getText().toString());
			params.add("settlementCenterCode", ed_code2.getText().toString());
			if (payType2 == 2) {
				params.add("receivePerson", ed_name02.getText().toString());
				params.add("receiveTelephone", ed_phone02.getText().toString());
				params.add("address", ed_address02.getText().toString());
				params.add("sellerLeaveMessage", ed_content02.getText()
						.toString());
			}
		}
		// parameters carry the pay password, so they are not logged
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
							// On success the screen closes through finish(); any other reply shows
							// the server's msg and leaves the form as typed.
							if (object.getString("success").equals("true")) {
								showToast("支付成功");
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
	 * 计算结算支付信息
	 */
	private void calculateSettlementPaymentInfo() {
		// Sends the same user id, settlement code and amount that a type-2 payment would send.
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("userId",
				MySharedPreference.get("userid", "-1", activity));
		params.add("settlementCenterCode", ed_code2.getText().toString());
		// A snapshot of the amount sent with this request. The reply handler compares it with the
		// field's text at arrival. If the user types "1000", then "10000", and the first reply
		// comes late, that reply is ignored.
		final String points = ed_fee.getText().toString();
		params.add("points", points);
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_calculateSettlementPaymentInfo?" + params.toString());
		client.post(AppConfig.LOGIN_URL
				+ "/op/op_calculateSettlementPaymentInfo", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						// A reply for an amount no longer in ed_fee is dropped.
						if (!points.equals(ed_fee.getText().toString())) {
							return;
						}
						try {
							JSONObject object = new JSONObject(result);
							// Copies five dataObject fields into the preview labels; a missing key
							// throws JSONException, and the labels filled so far keep their new
							// text.
							if (object.getString("success").equals("true")) {
								JSONObject object2 = object
										.getJSONObject("dataObject");
								tv_entityStoreIncome.setText("实体店收入 : "
										+ object2.getString("entityStoreIncome")
										+ " 积分");
								tv_customerPay.setText("会员支付 : "
										+ object2.getString("customerPay")
										+ " 积分");
								tv_bonusLimit.setText("奖励额度 : "
										+ object2.getString("bonusLimit")
										+ " 额度");
								tv_campaignLimit.setText("推广额度 : "
										+ object2.getString("campaignLimit")
										+ " 额度");
								tv_totalGain.setText("合计收获 : "
										+ object2.getString("totalGain")
										+ " 额度");
								// After a good preview, ed_fee is made focusable and the soft
								// keyboard is requested for it with SHOW_FORCED.
								ed_fee.setFocusable(true);
								ed_fee.setFocusableInTouchMode(true);
								InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
								imm.showSoftInput(ed_fee,
										InputMethodManager.SHOW_FORCED);
							} else {
								showToast(object.getString("msg"));
							}
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						showToast("网络连接异常或者服务器繁忙");
					}
				});
	}
}
