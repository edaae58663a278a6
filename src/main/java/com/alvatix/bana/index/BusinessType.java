/*
 * Lists companies in pages of 10, filtered by the text in ed_result, and lets the user search,
 * pull down to reload or pull up for the next page. A search tap and a pull-down both reset page
 * to 1, clear companyList and fetch again. A pull-up raises page and appends the next page to the
 * list. queryCompanys sends each request. Its callback appends the rows, switches pull-up on or
 * off from totalPages, and rolls page back on any failure.
 */
package com.alvatix.bana.index;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.adapter.BusinessAdapter;
import com.alvatix.bana.index.bean.CompanysBean;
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

public class BusinessType extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener {

	public BusinessType() {
		activity = this;
		HY_R_layout_id = R.layout.business_type;
	}

	@ViewInject(R.id.ed_result)
	EditText ed_result;
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listview;

	/**
	 * Backing list for adapter; rows build up across pages until a search or a refresh clears it.
	 */
	ArrayList<CompanysBean> companyList = new ArrayList<CompanysBean>();
	BusinessAdapter adapter;
	int page = 1;

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		refreahview.setPullDownEnable(true);
		// Pull-up stays off until a response reports more pages than the current one.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview = ((ListView) refreahview.getPullableView());
		listview.setDividerHeight(0);
		adapter = new BusinessAdapter(activity, companyList);
		listview.setAdapter(adapter);

		queryCompanys();
	}

	@OnClick({ R.id.lay_search })
	void lay_search(View v) {
		// Same reset as onRefresh, so a new search term starts from page 1 with no old rows.
		page = 1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		queryCompanys();
	}

	private void queryCompanys() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("pageNo", page + "");
		// The page size is fixed at 10.
		params.add("pageSize", 10 + "");
		// The field is read on every request, so a pull-up after editing the text pages through
		// the new term rather than the one that was searched.
		params.add("name", ed_result.getText().toString());
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryCompanys?"
				+ params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_queryCompanys", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						String result = new String(arg2);
						System.out.println(">>" + result);

						JSONObject jsonObject;
						try {
							jsonObject = new JSONObject(result);

							if (jsonObject.getString("success").equals("true")) {
								// Compared as numbers; with 2 on page 2 (or 0 for no companies),
								// pull-up loading turns off.
								if (jsonObject.getInt("totalPages") <= page) {
									refreahview.setPullUpEnable(false);
								} else {
									refreahview.setPullUpEnable(true);
								}

								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<CompanysBean>>() {
								}.getType();
								ArrayList<CompanysBean> date = gson
										.fromJson(jsonObject.getString("result"),
												type);
								// Rows are appended, so page 1 depends on the caller having
								// cleared companyList first.
								companyList.addAll(date);
							} else {
								showToast(jsonObject.getString("msg"));
								// A failed load-more goes back a page, so the next pull-up asks for it
								// again.
								if (page > 1) page--;
							}
							adapter.notifyDataSetChanged();

							refreahview
									.refreshFinish(0);
							refreahview
									.loadmoreFinish(0);
							dismissLoading();
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
							if (page > 1) page--;
							refreahview.refreshFinish(0);
							refreahview.loadmoreFinish(0);
						}

					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						// A network failure rolls page back too, so a later pull-up retries the
						// same page.
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						if (page > 1) page--;
						refreahview.refreshFinish(0);
						refreahview.loadmoreFinish(0);
					}
				});
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {

	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Reset before querying, so the reload starts again at pageNo=1 on an empty list.
		page = 1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		queryCompanys();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page goes up before the request so that pageNo carries the next page; for example, 1
		// becomes 2.
		page++;
		queryCompanys();
	}

}
