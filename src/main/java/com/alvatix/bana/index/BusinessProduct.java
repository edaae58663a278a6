/*
 * Shows one company's details and a paged list of its goods, both fetched by the company id taken
 * from the "id" intent extra. HY_init wires up the pull-to-refresh list and then starts
 * queryCompany and queryCompanyGoods together, so their callbacks may arrive in either order. The
 * isCollected flag decides which collect endpoint lay_save calls and which icon iv_save shows.
 * queryCompany sets that flag, and the add and delete callbacks flip it. The page counter and list
 * are shared by onRefresh, onLoadMore and the goods callback, which rolls page back when a request
 * fails.
 */
package com.alvatix.bana.index;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.adapter.BusinessProductAdapter;
import com.alvatix.bana.index.bean.CompanyGoodsBean;
import com.alvatix.bana.login.LoginActivity;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.bana.utils.Tools;
import com.alvatix.dialoglib.MyDialog;
import com.alvatix.dialoglib.MyDialogOnClick;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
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

public class BusinessProduct extends HY_BaseEasyActivity implements
		PullToRefreshLayout.OnPullListener {

	/**
	 * The activity reference and layout id are stored in base-class fields here in the
	 * constructor, ahead of any lifecycle callback.
	 */
	public BusinessProduct() {
		activity = this;
		HY_R_layout_id = R.layout.business_product;
	}

	@ViewInject(R.id.iv_logo)
	ImageView iv_logo;
	@ViewInject(R.id.tv_name)
	TextView tv_name;
	@ViewInject(R.id.tv_phone)
	TextView tv_phone;
	@ViewInject(R.id.tv_address)
	TextView tv_address;
	@ViewInject(R.id.iv_save)
	ImageView iv_save;

	/**
	 * refreahview holds the goods list; lay_1 replaces it on screen when no goods are loaded.
	 */
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	@ViewInject(R.id.lay_1)
	LinearLayout lay_1;
	/**
	 * Not injected; HY_init takes it from refreahview's pullable child.
	 */
	ListView listview;

	/**
	 * Backing list for adapter; each goods page is appended to it, and only onRefresh clears it.
	 */
	ArrayList<CompanyGoodsBean> list = new ArrayList<CompanyGoodsBean>();
	BusinessProductAdapter adapter;
	/**
	 * 1-based page number sent as pageNo; onLoadMore raises it before the request, and failure
	 * paths lower it again, never below 1.
	 */
	int page = 1;
	/**
	 * Filled from the company response; until queryCompany succeeds, the call dialog shows and
	 * dials an empty string.
	 */
	String phone="";
	/**
	 * Text flag: "1" means the user has collected this company, and any other value is treated as
	 * not collected.
	 */
	String isCollected = "0";

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		refreahview.setPullDownEnable(true);
		refreahview.setPullUpEnable(true);
		refreahview.setOnPullListener(this);
		// The pullable child is cast to ListView, so the layout must place a ListView there.
		listview = ((ListView) refreahview.getPullableView());
		listview.setDividerHeight(0);
		adapter = new BusinessProductAdapter(activity, list);
		listview.setAdapter(adapter);
		// Both requests start at once, and each one shows and dismisses the loading indicator on
		// its own.
		queryCompany();
		queryCompanyGoods();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@OnClick({ R.id.tv_call })
	void tv_call(View v) {
		// Confirmation dialog showing phone; only the positive button dials, using the value of
		// phone at the moment of the tap.
		new MyDialog(activity, -1, "是否拨打电话?", phone, null, "是", "否", 18f, 18f,
				"#333333", "#000000", "#ff7214", "#333333",
				new MyDialogOnClick() {

					@Override
					public void sureOnClick(View v) {
						Tools.callPhone(activity, phone);
					}

					@Override
					public void cancleOnClick(View v) {
					}
				}).show();

	}

	@OnClick({ R.id.lay_save })
	void lay_save(View v) {
		// A stored userid of "-1", the default when none is saved, means the user is not logged
		// in, so the login screen opens with from=0 and no collect request is sent.
		if (MySharedPreference.get("userid", "-1", activity).equals("-1")) {
			Intent intent = new Intent(activity, LoginActivity.class);
			intent.putExtra("from", 0);
			startActivity(intent);
		} else if(isCollected.equals("1")){
			deleteCompanyCollect();
		}else
			addCompanyCollect();
	}

	private void addCompanyCollect() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// Appending "" turns a missing extra into the text "null" rather than a null parameter;
		// the other requests do the same.
		params.add("companyId", getIntent().getStringExtra("id") + "");
		// userId is sent only for a logged-in user, and lay_save already guarantees that before
		// calling this method.
		if (!MySharedPreference.get("userid", "-1", activity).equals("-1")) {
			params.add("userId",
					MySharedPreference.get("userid", "-1", activity) + "");
		}
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_addCompanyCollect?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_addCompanyCollect", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						// The body is decoded with the platform default charset.
						String result = new String(arg2);
						System.out.println(">>" + result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							// success is read as text; a missing key throws JSONException, which
							// lands in the catch and leaves isCollected unchanged.
							if (jsonObject.getString("success").equals("true")) {
								showToast("收藏成功");
								// The flag and icon change only after the server confirms, so a
								// failed request leaves the button as it was.
								isCollected = "1";
								iv_save.setImageResource(R.drawable.yishoucang);
							} else
								showToast(jsonObject.getString("msg"));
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

	private void deleteCompanyCollect() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("companyId", getIntent().getStringExtra("id") + "");
		if (!MySharedPreference.get("userid", "-1", activity).equals("-1")) {
			params.add("userId",
					MySharedPreference.get("userid", "-1", activity) + "");
		}
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_deleteCompanyCollect?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_deleteCompanyCollect",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							if (jsonObject.getString("success").equals("true")) {
								showToast("取消收藏成功");
								// Back to "0", so the next tap on lay_save adds the collection
								// again.
								isCollected = "0";
								iv_save.setImageResource(R.drawable.shoucang);
							} else
								showToast(jsonObject.getString("msg"));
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

	private void queryCompany() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("companyId", getIntent().getStringExtra("id") + "");
		// Without a logged-in user, userId is left out and the icon shows whatever isCollected the
		// response carries.
		if (!MySharedPreference.get("userid", "-1", activity).equals("-1")) {
			params.add("userId",
					MySharedPreference.get("userid", "-1", activity) + "");
		}
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryCompany?"
				+ params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_queryCompany", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							if (jsonObject.getString("success").equals("true")) {
								JSONObject dataObject = jsonObject
										.getJSONObject("dataObject");
								tv_name.setText(dataObject.getString("company"));
								tv_phone.setText("电话 :"
										+ dataObject.getString("telephone"));
								// phone keeps the bare number, while tv_phone shows it with a
								// label in front.
								phone = dataObject.getString("telephone");
								tv_address.setText("地址 :"
										+ dataObject.getString("address"));
								// Overwrites the local flag, so later taps on lay_save pick the
								// endpoint that matches the server state.
								isCollected = dataObject.getString("isCollected");
								if(isCollected.equals("1"))
									iv_save.setImageResource(R.drawable.yishoucang);
								else
									iv_save.setImageResource(R.drawable.shoucang);
								Tools.ImageLoaderShow(
										activity,
										dataObject.getString("pictrue"),
										iv_logo);
							} else
								showToast(jsonObject.getString("msg"));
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

	private void queryCompanyGoods() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("companyId", getIntent().getStringExtra("id") + "");
		// pageNo is read when the request is built, so onRefresh and onLoadMore must set page
		// before calling this method.
		params.add("pageNo", page + "");
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryCompanyGoods?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_queryCompanyGoods", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							if (jsonObject.getString("success").equals("true")) {
								// Compared as text with page: totalPages "3" while page is 3 turns
								// pull-up off, and any other value leaves it on.
								if (jsonObject.getString("totalPages").equals(
										page + "")) {
									refreahview.setPullUpEnable(false);
								} else {
									refreahview.setPullUpEnable(true);
								}

								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<CompanyGoodsBean>>() {
								}.getType();
								// Each page's rows are appended to list, so a fresh page 1 relies
								// on onRefresh having cleared it.
								ArrayList<CompanyGoodsBean> date = gson
										.fromJson(jsonObject.getString("result"),
												type);
								list.addAll(date);
								// lay_1 acts as the empty view and replaces the list while no
								// goods are loaded.
								if(list.size()>0){
									lay_1.setVisibility(View.GONE);
									refreahview.setVisibility(View.VISIBLE);
								}else{
									lay_1.setVisibility(View.VISIBLE);
									refreahview.setVisibility(View.GONE);
								}
							} else {
								// Rows already loaded stay shown, and a failed load-more goes back a
								// page, so the next pull-up asks for it again.
								if(list.size()==0){
									lay_1.setVisibility(View.VISIBLE);
									refreahview.setVisibility(View.GONE);
								}
								showToast(jsonObject.getString("msg"));
								if (page > 1) page--;
							}
							dismissLoading();
							adapter.notifyDataSetChanged();

							// Both finish calls run because this one callback serves both the
							// pull-down path and the pull-up path.
							refreahview.refreshFinish(0);
							refreahview.loadmoreFinish(0);
						} catch (JSONException e) {
							// A malformed body is handled like a failed page: the empty view shows
							// if nothing is loaded, page rolls back and both gestures end, but the
							// adapter is not notified.
							dismissLoading();
							e.printStackTrace();
							if(list.size()==0){
								lay_1.setVisibility(View.VISIBLE);
								refreahview.setVisibility(View.GONE);
							}
							if (page > 1) page--;
							refreahview.refreshFinish(0);
							refreahview.loadmoreFinish(0);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure follows the same rollback as a server error, but shows
						// a fixed toast instead of the server's message.
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						if(list.size()==0){
							lay_1.setVisibility(View.VISIBLE);
							refreahview.setVisibility(View.GONE);
						}
						if (page > 1) page--;
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}
				});
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Reset and clear before querying, so page 1 replaces the old rows instead of being
		// appended; notifying first empties the list on screen while the request runs.
		page = 1;
		list.clear();
		adapter.notifyDataSetChanged();
		queryCompanyGoods();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Raised before the request: page 2 becomes 3 and pageNo=3 is sent, and if that call fails
		// the callback drops page back to 2.
		page++;
		queryCompanyGoods();
	}

}
