/*
 * Shows the signed-in user's platform notices as a paged list, loading one page per server
 * request. The pull-down listener resets to page 1 and clears the list, while pull-up asks for the
 * next page. Each successful reply appends to `noticeList`, the same list the adapter displays, so
 * the screen grows page by page. Pull-up is switched on only while the reply's page count differs
 * from the current page. When a reply fails, the page counter is stepped back so the next pull
 * retries that page.
 */
package com.alvatix.bana.user;

import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.adapter.PlatformNoticeAdapter;
import com.alvatix.bana.user.bean.NoticeBean;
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

public class PlatformNotice extends HY_BaseEasyActivity implements
		PullToRefreshLayout.OnPullListener {
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listview;
	/**
	 * Backing list shared with the adapter; it is only changed in place (`addAll`, `clear`) and
	 * followed by `notifyDataSetChanged`, so the adapter never needs a new list.
	 */
	ArrayList<NoticeBean> noticeList = new ArrayList<NoticeBean>();
	/**
	 * 1-based page number sent as `pageNo`; `onLoadMore` raises it before the request and the
	 * error paths lower it again, never below 1.
	 */
	int page = 1;
	PlatformNoticeAdapter adapter;
	
	public PlatformNotice() {
		activity = this;
		HY_R_layout_id = R.layout.platform_notice;
	}

	@Override
	public void HY_initWidgetAction() {
	}

	@Override
	public void HY_initLayoutParams() {
	}

	@Override
	protected void HY_init() {
		/**
		 * 设置上拉下拉监听器
		 */
		refreahview.setPullDownEnable(true);
		// Pull-up stays off until the first reply shows there is another page.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);

		/**
		 * 获取可拉动的View(ListView)
		 */

		listview = (ListView) refreahview.getPullableView();

		/**
		 * 设置ListView
		 */
		listview.setDividerHeight(0);
		/**
		 * 用noticeList作为ListView的数据源
		 */
		
		adapter = new PlatformNoticeAdapter(activity, noticeList);
		listview.setAdapter(adapter);
		// First load runs only after the adapter is attached, so the first page has a list to land
		// in.
		queryNotices();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
	}

	private void queryNotices() {
		showLoading();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		// User id comes from shared preferences, with "-1" sent when none is stored.
		params.add("id", MySharedPreference.get("userid", "-1", activity));
		params.add("pageNo", page + "");
		String url = "/op/op_queryNotices";
		System.out.println(">>" + AppConfig.LOGIN_URL + url + "?" + params.toString());
		httpClient.post(AppConfig.LOGIN_URL + url, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							byte[] responseBody) {
						String response = new String(responseBody);
						System.out.println(">>" + response);
						try {
							JSONObject jsonObject = new JSONObject(response);
							String state = jsonObject.getString("success");
							String totalPages = jsonObject.getString("totalPages");
							// Compared as strings and decided before `success` is checked: with
							// `totalPages` "3", page 3 turns pull-up off and page 1 turns it on.
							if (totalPages.equals(page+"")) {
								refreahview.setPullUpEnable(false);
							}else{
								refreahview.setPullUpEnable(true);
							}
							if (state.equals("true")) {
								Gson gson = new Gson();
								java.lang.reflect.Type type = new TypeToken<ArrayList<NoticeBean>>() {
								}.getType();
								ArrayList<NoticeBean> date = gson.fromJson(jsonObject.getString("result"), type);
								// Appends rather than replaces, so loaded pages pile up; a refresh
								// empties the list first.
								noticeList.addAll(date);
								adapter.notifyDataSetChanged();
							} else {
								showToast(jsonObject.getString("msg"));
								// Undoes the increment from `onLoadMore` so a later pull-up asks
								// for the same page again.
								if (page > 1) {
									page--;
								}
							}
							dismissLoading();
							// Both finish calls run because this one handler serves refresh and
							// load-more alike and does not record which pull started it.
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
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Page and list are reset before the request so page 1 replaces the old contents instead
		// of being appended to them.
		page = 1;
		noticeList.clear();
		adapter.notifyDataSetChanged();
		queryNotices();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// Incremented first; if the request fails, the handlers above step it back.
		page++;
		queryNotices();
	}
}
