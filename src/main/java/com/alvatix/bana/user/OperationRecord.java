/*
 * Shows the user's operation records as a paged list. Each request posts the stored user id and
 * the current page number, appends the returned records to a list the adapter shares, and
 * refreshes the view. Pull-down resets to page 1 and clears the list. Pull-up is enabled only when
 * the reply reports more pages than the current one, and asks for the next page. A failed or
 * rejected request rolls the page counter back so the same page is requested again.
 */
package com.alvatix.bana.user;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.adapter.OperationRecordAdapter;
import com.alvatix.bana.user.bean.OperateRecordsBean;
import com.alvatix.bana.utils.MySharedPreference;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class OperationRecord extends HY_BaseEasyActivity implements
		PullToRefreshLayout.OnPullListener {
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listview;
	OperationRecordAdapter adapter;
	/**
	 * 1-based page number sent as pageNo; it is advanced before a load-more request and undone
	 * when that request fails.
	 */
	int page = 1;

	/**
	 * The adapter holds this same list instance, so it is mutated in place and followed by
	 * notifyDataSetChanged rather than replaced.
	 */
	ArrayList<OperateRecordsBean> recordsList = new ArrayList<OperateRecordsBean>();

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		refreahview.setPullDownEnable(true);
		// Load-more stays off until the first reply shows another page exists.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		// The pullable view is cast to ListView, so the refresh layout must wrap a ListView.
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		adapter = new OperationRecordAdapter(activity, recordsList);
		listview.setAdapter(adapter);
		queryOperateRecords();
	}

	private void queryOperateRecords() {
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("pageNo", page + "");
		System.out.println(">>" + AppConfig.LOGIN_URL
				+ "/op/op_queryOperateRecords?" + params.toString());
		client.post(AppConfig.LOGIN_URL + "/op/op_queryOperateRecords", params,
				new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String result = new String(responseBody);
						System.out.println(">>" + result);
						try {
							JSONObject obj = new JSONObject(result);
							String success = obj.getString("success");
							int total = obj.getInt("totalPages");
							// This runs before success is checked, so an error reply also updates
							// it. Page 2 with totalPages 2 (or fewer, as 0 for no records) disables
							// load-more, and a larger total enables it.
							if (total <= page) {
								refreahview.setPullUpEnable(false);
							} else {
								refreahview.setPullUpEnable(true);
							}
							if (success.equals("true")) {
								Gson gson = new Gson();
								Type type = new TypeToken<ArrayList<OperateRecordsBean>>() {
								}.getType();
								ArrayList<OperateRecordsBean> date = gson
										.fromJson(obj.getString("result"), type);
								// Records are appended, never replacing earlier pages; a refresh
								// relies on onRefresh having cleared the list first.
								recordsList.addAll(date);
								adapter.notifyDataSetChanged();
							} else {
								showToast(obj.getString("msg"));
								// Example: a load-more to page 3 that the server rejects sets page
								// back to 2, so the next pull-up asks for 3 again; page 1 is never
								// decremented.
								if (page > 1) {
									page--;
								}
							}

							dismissLoading();
							// Both indicators are stopped whichever gesture started the request.
							refreahview.refreshFinish(0);
							refreahview.loadmoreFinish(0);
						} catch (JSONException e) {
							dismissLoading();
							e.printStackTrace();
							if (page > 1) {
								page--;
							}
							refreahview.refreshFinish(0);
							refreahview.loadmoreFinish(0);
						}

					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable error) {
						dismissLoading();
						showToast("网络连接异常或者服务器繁忙");
						if (page > 1) {
							page--;
						}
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

	public OperationRecord() {
		activity = this;
		HY_R_layout_id = R.layout.operation_record;
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新
		page = 1;
		// The list is cleared before the request, so the screen is empty while page 1 loads and
		// stays empty if that request fails.
		recordsList.clear();
		adapter.notifyDataSetChanged();
		queryOperateRecords();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 上拉加载
		page = page + 1;
		queryOperateRecords();
	}
}
