/*
 * Shows the details of a street's responsible person. HY_init fills five TextViews straight from
 * the launching intent's string extras, without a network call. queryChannels can reload four of
 * them from the server by street, keeping only the first record returned.
 */
package com.alvatix.bana.index;

import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class TheLeadInfo extends HY_BaseEasyActivity {

	@ViewInject(R.id.tv_street)
	TextView tv_street;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.tv_content)
	TextView tv_content;

	{
		activity = this;
		HY_R_layout_id = R.layout.the_lead_infor;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		// getStringExtra returns null for a missing key; concatenation then shows the text "null"
		// before the suffix, while the other labels get null text.
		tv_street.setText(getIntent().getStringExtra("street")+"负责人");
		tv_name.setText(getIntent().getStringExtra("responsiblePerson"));
		tv_phone.setText(getIntent().getStringExtra("telephone"));
		tv_address.setText(getIntent().getStringExtra("detailAddress"));
		tv_content.setText(getIntent().getStringExtra("remark"));
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	/**
	 * 渠道查询
	 */
	private void queryChannels() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// The same street extra used for the heading is the only query parameter.
		params.add("street", getIntent().getStringExtra("street"));

		System.out.println(">>"
				+ AppConfig.LOGIN_URL + "/op/op_queryChannels?"
				+ params.toString());
		client.post(AppConfig.LOGIN_URL
				+ "/op/op_queryChannels", params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);
						try {
							JSONObject object = new JSONObject(result);
							if (object.getString("success").equals("true")) {
								// Only the first element of dataObject is used; an empty array
								// makes getJSONObject(0) throw JSONException, which the catch
								// handles by dismissing the loading indicator. tv_street is not
								// changed here.
								JSONObject jsonObject = object.getJSONArray("dataObject").getJSONObject(0);
								tv_name.setText(jsonObject.getString("responsiblePerson"));
								tv_phone.setText(jsonObject.getString("telephone"));
								tv_address.setText(jsonObject.getString("detailAddress"));
								tv_content.setText(jsonObject.getString("remark"));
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
}
