/*
 * Shows the details of one settlement payment. HY_init calls getSettlementPayment, which posts the
 * stored user id and the intent's "id" extra to op_getSettlementPayment. The reply's dataObject
 * fills the nine injected text views. A loading indicator is shown before the request and
 * dismissed on success, on a JSON parse error, or on network failure.
 */
package com.alvatix.bana.user;

import android.widget.TextView;

import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**  实体店订单详情*/
public class EntityOrderDetail extends HY_BaseEasyActivity {

	/**
	 * Label-and-unit text views get a prefixed, suffixed string; tv_campaignPresent,
	 * tv_customerPay, tv_name and tv_code get the bare value.
	 */
	@ViewInject(R.id.tv_customerPay2) TextView tv_customerPay2;//实体店收入
	@ViewInject(R.id.tv_bonusLimit) TextView tv_bonusLimit;//奖励额度
	@ViewInject(R.id.tv_totalGain) TextView tv_totalGain;//合计收获
	@ViewInject(R.id.tv_campaignPresent) TextView tv_campaignPresent;//推广赠送
	@ViewInject(R.id.tv_campaignPresent2) TextView tv_campaignPresent2;//推广赠送
	@ViewInject(R.id.tv_customerPay) TextView tv_customerPay;//消费积分
	@ViewInject(R.id.tv_campaignLimit) TextView tv_campaignLimit;//推广额度
	@ViewInject(R.id.tv_name) TextView tv_name;//姓名
	@ViewInject(R.id.tv_code) TextView tv_code;//结算中心标识编号
	
	/**
	 * Sets the inherited activity reference and layout id; later calls here use activity, such as
	 * the MySharedPreference lookup.
	 */
	public EntityOrderDetail() {
		activity=this;
		HY_R_layout_id=R.layout.entity_order_detail;
	}

	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}

	@Override
	protected void HY_init() {
		getSettlementPayment();
	}

	private void getSettlementPayment() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Falls back to "-1" when no user id is stored, so the request is still sent.
		params.add("userId",MySharedPreference. get("userid", "-1",activity));
		// Concatenating with "" turns a missing extra into the literal text "null" instead of
		// passing null to params.add.
		params.add("id",getIntent().getStringExtra("id")+"");
		
		// Logs the parameters as a query string even though the request itself is a POST.
		System.out.println(">>"+AppConfig.LOGIN_URL + "/op/op_getSettlementPayment?" + params.toString());
		String url= AppConfig.LOGIN_URL  + "/op/op_getSettlementPayment";
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String sr = new String(arg2);
				System.out.println(">>" + sr);
				try {
					JSONObject jsonObject = new JSONObject(sr);
					// getString throws JSONException when "success" is absent, which lands in the
					// catch and skips every view update.
					String success = jsonObject.getString("success");
					if (success.equals("true")) {
						// A missing key in dataObject throws at that getString, so views set
						// before it keep their new text and later ones stay unchanged.
						JSONObject object = jsonObject.getJSONObject("dataObject");
						
						tv_customerPay2.setText("实体店收入 : "+object.getString("entityStoreIncome")+" 积分");
						tv_bonusLimit.setText("奖励额度 : "+object.getString("bonusLimit")+" 额度");
						tv_totalGain.setText("合计收获 : "+object.getString("totalGain")+" 额度");
						tv_campaignPresent.setText(object.getString("campaignPresent"));
						tv_campaignPresent2.setText("推广赠送 : "+object.getString("campaignPresent")+" 积分");
						tv_customerPay.setText(""+object.getString("customerPay"));
						tv_campaignLimit.setText("推广额度 : "+object.getString("campaignLimit")+"额度");
						tv_name.setText(object.getString("realName"));
						tv_code.setText(object.getString("settlementCenterCode"));
				
					} else {
						// The server's msg text is shown as is when success is anything but
						// "true".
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
				// Only the generic network-error toast is shown here; the server reply, if any, is
				// not read.
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
			}
		});
	}
	
	@Override
	protected void HY_activity_refresh(Map<String, String> map) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> map) {
	
	}


}
