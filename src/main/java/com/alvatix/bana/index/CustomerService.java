/*
 * Fetches the customer-service phone number and a QR image from op_queryCustomerService when the
 * screen initialises, and offers to dial the number. A successful reply stores the phone in the
 * shared AppConfig.Service_Phone, which both the label and the call dialog read. Until that reply
 * arrives, the dialog uses whatever value AppConfig already held.
 */
package com.alvatix.bana.index;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerService extends HY_BaseEasyActivity {
	
	@ViewInject(R.id.iv_code)
	ImageView iv_code;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	
	public CustomerService(){
		activity = CustomerService.this;
		HY_R_layout_id = R.layout.customer_service;
	}

	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}

	@Override
	protected void HY_init() {
		queryCustomerService();
	}
	
	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}
	
	@OnClick(R.id.lay_call)
	void lay_call(View v){
		// The dialog message uses the number read when the dialog is built, while the confirm
		// handler reads AppConfig.Service_Phone again when tapped.
		new MyDialog(activity, -1, "是否拨打电话?",
				AppConfig.Service_Phone, null, "是", "否", 18f, 18f, "#333333",
				"#000000", "#ff7214",
				"#333333", new MyDialogOnClick() {
					@Override
					public void sureOnClick(View v) {
						Tools.callPhone(activity, AppConfig.Service_Phone);
					}

					@Override
					public void cancleOnClick(View v) {
					}
				}).show();
	}
	
	/**
	 * 客服电话
	 */
	private void queryCustomerService(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams map = new RequestParams();
		// The request carries no parameters, so the log prints the URL followed by the empty
		// parameter string.
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_queryCustomerService"+map.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_queryCustomerService", map, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] res) {
				String result = new String(res);
				System.out.println(">>"+result);
				
				try {
					JSONObject jo = new JSONObject(result);
					if(jo.getString("success").equals("true")){
						JSONObject d = jo.getJSONObject("dataObject");
						// Writing to AppConfig makes the fetched number visible outside this
						// screen and to lay_call. A missing field throws JSONException before the
						// image or label are set, and the catch only dismisses loading.
						AppConfig.Service_Phone = d.getString("customer_service");
						Tools.ImageLoaderShow(activity,d.getString("wx_qr_code"),iv_code);
						tv_phone.setText(AppConfig.Service_Phone);
					}else{
						showToast(jo.getString("msg"));
					}
					// Runs after both the success and msg branches so the loader closes once the
					// reply is handled. onFailure also closes it and shows a network toast.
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
