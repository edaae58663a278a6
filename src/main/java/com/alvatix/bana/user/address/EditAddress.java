/*
 * Edits or deletes one saved delivery address. The caller passes a JSON array of addresses in the
 * "json" extra and the chosen index in "position". HY_init parses the array with Gson, keeps only
 * that entry in addressList, and fills the form and the default toggle from it. Saving validates
 * like the add screen and calls modifyReceiveAddress(1); deleting asks for confirmation and calls
 * modifyReceiveAddress(0). Both post to the same endpoint with the address's own id and close with
 * RESULT_OK on success.
 */
package com.alvatix.bana.user.address;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.user.bean.ReceiveAddressBean;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.alvatix.hytools.StringUtils.Format.impl.HYFormatImpl;
import com.alvatix.selectarealib.SelectAreaWheelPopW;
import com.alvatix.selectarealib.SelectAreaWheelPopWOnClick;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAddress extends HY_BaseEasyActivity{
	public EditAddress() {
		activity = this;
		HY_R_layout_id = R.layout.edit_address;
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
	 * This is the area picker that select_city shows; HY_init hands it the activity first.
	 */
	SelectAreaWheelPopW popW=new SelectAreaWheelPopW();
	@Override
	protected void HY_init() {
		popW.getInstance(activity);
		Gson gson=new Gson();
		// The TypeToken keeps the generic ArrayList<ReceiveAddressBean> type, so Gson builds bean
		// instances rather than untyped maps.
		Type type = new TypeToken<ArrayList<ReceiveAddressBean>>(){}.getType();
		ArrayList<ReceiveAddressBean> date =gson.fromJson(this.getIntent().getStringExtra("json"), type);
		// position defaults to 0 when absent; every later read takes the chosen address as element
		// 0 of addressList.
		addressList.add(date.get(this.getIntent().getIntExtra("position", 0)));
		// A default-address text equal to 默认 ("default") selects state "0" with the kai icon; null
		// or any other text gives "1" with guan, the same pairing that btn_1 toggles.
		if (addressList.get(0).getDefaultAddressStr()!=null&&addressList.get(0).getDefaultAddressStr().equals("默认")) {
			defaultAddress="0";
			btn_1.setImageResource(R.drawable.kai);
		}else{
			defaultAddress="1";
			btn_1.setImageResource(R.drawable.guan);
		}
		// The fields are filled before the length watcher is attached, so a stored name longer
		// than 10 characters is shown uncut until the user next edits it.
		tv_city.setText(addressList.get(0).getAddress());
		ed_name.setText(addressList.get(0).getReceivePerson());
		ed_phone.setText(addressList.get(0).getTelephone());
		ed_address.setText(addressList.get(0).getDetailAddress());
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
                // Deleting the excess fires this method again, but the text is then 10 long and
                // the check stops.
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

	/**
	 * The initial "1" is replaced in HY_init from the loaded address; each tap flips the value and
	 * the icon together.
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
	

	@OnClick(R.id.tv_save)
	void tv_save(View v){
		// Same validation order as the add form; only when all five checks pass does the modify
		// path run, with type 1.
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
				modifyReceiveAddress(1);
			}
		}
	}
	

	// type: 0 删除, 1 修改
	private void modifyReceiveAddress(final int type) {
		// Both modes send the current form values, so a delete also carries whatever is in the
		// fields; the type decides which success toast is shown.
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params=new RequestParams();
		// Sends the address record's own id from the passed-in list, not the user id that the add
		// screen sends.
		params.add("id", addressList.get(0).getId());
		params.add("receivePerson", ed_name.getText().toString());
		params.add("telephone", ed_phone.getText().toString());
		params.add("address", tv_city.getText().toString());
		params.add("detailAddress", ed_address.getText().toString());
		params.add("defaultAddress", defaultAddress);
		params.add("type", type+"");
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_modifyReceiveAddress?"+params.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_modifyReceiveAddress", params, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result=new String(responseBody);
				System.out.println(">>"+result);
				try {
					JSONObject jsonObject=new JSONObject(result);
					// A missing success or msg key throws JSONException; the catch only clears the
					// loading indicator and shows no toast.
					if (jsonObject.getString("success").equals("true")) {
						if (type==0) {
							showToast("删除地址成功");
						}else{
							showToast("修改地址成功");
						}
						Intent intent = new Intent();
						setResult(RESULT_OK,intent);
						// The caller gets RESULT_OK with an empty intent after both edits and
						// deletes, with no extra saying which one happened.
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
				// the screen stays open.
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}

	/**
	 * Instance initializers run before HY_init, so this list exists when HY_init fills it even
	 * though it is declared lower down.
	 */
	ArrayList<ReceiveAddressBean> addressList=new ArrayList<ReceiveAddressBean>();
	@OnClick(R.id.del_address)
	void del_address(View v){
		// The sizes and colours go straight to MyDialog. Only the confirm callback acts, starting
		// the delete with type 0, and cancelOnClick is empty.
		MyDialog dialog=new MyDialog(activity, -1, null, "确定删除该地址？", null, "确定", "取消",
				18.0F, 18.0F, "#333333", "#333333", "#ff7214", "#333333", new MyDialogOnClick() {
					@Override
					public void sureOnClick(View v) {
						modifyReceiveAddress(0);
					}
					@Override
					public void cancleOnClick(View v) {
					}
				});	
		dialog.show();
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
					// The names are joined with no separator and the ids are dropped; cancelling
					// keeps the loaded or last picked region.
					tv_city.setText(proName+cityName+districtName);
			}

			@Override
			public void cancleOnClick() {}
		});
	}
	
	
	
	
	
	
}
