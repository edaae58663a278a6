/*
 * Asks the server for the current user's app QR code and shows the returned image in iv_code once
 * the activity initialises. The user id comes from shared preferences, and failures only hide the
 * loading indicator and, when a message or network error exists, show a toast.
 */
package com.alvatix.bana.index;

import android.widget.ImageView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AppDownLoad extends HY_BaseEasyActivity {
	
	@ViewInject(R.id.iv_code)
	ImageView iv_code;
	
	
	public AppDownLoad() {
		activity = this;
		HY_R_layout_id = R.layout.app_download;
	}

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		getAppQrCode();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}
	
	private void getAppQrCode(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Sends "-1" as the user id when no "userid" preference is stored.
		params.add("userId", MySharedPreference.get("userid", "-1", activity));
		
		client.post( AppConfig.LOGIN_URL+"/op/op_getAppQrCode", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equals("true")) {
						// "dataObject" holds the image address that Tools.ImageLoaderShow loads
						// into the QR code view.
						Tools.ImageLoaderShow(activity, jsonObject.getString("dataObject"), iv_code);
					}else{
						showToast(jsonObject.getString("msg"));
					}
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
				}
				
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
		
	}

}
