/*
 * Collects a new delivery address from a form and posts it to the server. The name field is cut to
 * 10 characters as it is typed. The region text can only be set through the area wheel picker that
 * opens when tv_city is tapped, and btn_1 toggles the default flag. tv_save checks the fields in a
 * fixed order and calls addReceiveAddress only when all of them pass. That call sends the fields
 * with the stored user id and closes the screen with RESULT_OK when the server reports success.
 */
package com.alvatix.bana.user.address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.hytools.StringUtils.Format.impl.HYFormatImpl;
import com.alvatix.selectarealib.SelectAreaWheelPopW;
import com.alvatix.selectarealib.SelectAreaWheelPopWOnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class AddAddress extends HY_BaseEasyActivity{
	/**
	 * Sets the inherited activity reference and the add_address layout id at construction, ahead
	 * of every lifecycle callback.
	 */
	public AddAddress() {
		activity = this;
		HY_R_layout_id = R.layout.add_address;
	}
	
	
	@Override
	public void HY_initWidgetAction() {
	}
	
	@ViewInject(R.id.ed_name)
	EditText ed_name;
	@ViewInject(R.id.ed_phone)
	EditText ed_phone;
	@ViewInject(R.id.ed_address)
	EditText ed_address;
	@ViewInject(R.id.tv_city)
	TextView tv_city;
	@ViewInject(R.id.btn_1)
	ImageView btn_1;
	


	@Override
	public void HY_initLayoutParams() {
	}

	/**
	 * There is one picker per screen, created with the activity; HY_init passes it the activity
	 * and select_city shows it.
	 */
	SelectAreaWheelPopW popW=new SelectAreaWheelPopW();
	@Override
	protected void HY_init() {
		popW.getInstance(activity);
		ed_name.addTextChangedListener(new TextWatcher() {
            private int mMaxLenth =10;// 最多能输入多少字符（包括标点）

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Deleting from the Editable fires afterTextChanged again, but the text is then
                // exactly 10 long, so the check fails and the recursion stops; pasting 15
                // characters leaves only the first 10.
                if (s.toString().length() > mMaxLenth) {
                    // 截断超出上限的部分
                    s.delete(mMaxLenth, s.length());
                }
            }
        });
		
	}
	

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	@OnClick(R.id.tv_save)
	void tv_save(View v){
		// The checks run in order: name, phone present, phone format, region, detail address. The
		// first failure shows its toast and nothing is sent.
		if(ed_name.getText().toString().equals("")){
			showToast("请输入收货人姓名");
		}else if(ed_phone.getText().toString().equals("")){
			showToast("请输入手机号码");
		}else{
			HYFormatImpl formatImpl=new HYFormatImpl();
			if(!formatImpl.isMobilePhone(ed_phone.getText().toString())){
				showToast("输入的手机号有误");
			}else if(tv_city.getText().toString().equals("")){
				showToast("请选择省市区");
			}else if(ed_address.getText().toString().equals("")){
				showToast("请输入详细地址");
			}else{
				addReceiveAddress();
			}
		}
	}
	
	/**
	 * The value "0" goes with the kai icon and "1" with guan; each tap flips value and icon
	 * together, and the string is sent unchanged as the defaultAddress parameter.
	 */
	String defaultAddress="1";
	@OnClick(R.id.btn_1)
	void btn_1(View v){
		if(defaultAddress.equals("0")){
			btn_1.setImageResource(R.drawable.guan);
			defaultAddress="1";
		}else{
			btn_1.setImageResource(R.drawable.kai);
			defaultAddress="0";
		}
	}
	
	
	private void addReceiveAddress() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// The user id comes from shared preferences, and if none is stored the literal "-1" is
		// sent.
		params.add("id", MySharedPreference.get("userid", "-1",activity));
		params.add("receivePerson", ed_name.getText().toString());
		params.add("telephone", ed_phone.getText().toString());
		params.add("address", tv_city.getText().toString());
		params.add("detailAddress", ed_address.getText().toString());
		params.add("defaultAddress", defaultAddress);
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_addReceiveAddress?"+params.toString());
		// If success is "true", the caller receives RESULT_OK with an empty intent and this screen
		// closes. Otherwise the server's msg is shown and the form stays open for another try.
		client.post(AppConfig.LOGIN_URL+"/op/op_addReceiveAddress", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject=new JSONObject(result);
					// getString throws JSONException when the success or msg key is missing or the
					// body is not JSON; the catch only clears the loading indicator and shows no
					// toast.
					if (jsonObject.getString("success").equals("true")) {
						showToast("新增地址成功");
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						finish();
					}else {
						showToast(jsonObject.getString("msg"));
					}
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// A failed request only clears the indicator and shows a generic network error;
				// the form keeps its values.
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}

	@OnClick(R.id.tv_city)
	void select_city(View v){
		// Hides the soft keyboard, then shows the wheel popup anchored to the tapped view.
		Tools.hideInput(activity, v);
		popW.showPopw(v, new SelectAreaWheelPopWOnClick() {
			
			@Override
			public void sureOnClick(int provinceId, int cityId,
					int districtId, String proName, String cityName,
					String districtName) {
					// The three names are joined with no separator, so province A, city B and
					// district C give "ABC". The numeric ids are dropped, and cancelling keeps the
					// previous text.
					tv_city.setText(proName+cityName+districtName);
			}

			@Override
			public void cancleOnClick() {}
		});
	}
	
	
	
	
	
	
}
