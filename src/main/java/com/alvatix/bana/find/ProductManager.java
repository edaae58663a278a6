/*
 * Shows the list of managed products in pages of ten fetched by POST, with pull-down to reload and
 * pull-up for the next page. HY_init sets up the pull-to-refresh list and requests page 1;
 * queryProductManage appends each page to companyList, which the inner adapter holds by reference,
 * and rolls page back when a request fails. Tapping a row opens the product detail screen.
 */
package com.alvatix.bana.find;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.find.bean.ProductManageBean;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout;
import com.alvatix.myviewlib.pulltorefresh.pullableview.PullToRefreshLayout.OnPullListener;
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

public class ProductManager extends HY_BaseEasyActivity implements OnPullListener{

	public ProductManager() {
		this.activity=this;
		this.HY_R_layout_id= R.layout.product_manager;
	}
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	ListView listview;
	MyAdapter adapter;
	/**
	 * The same list object is given to MyAdapter, so clearing or appending here changes what the
	 * adapter counts and draws after notifyDataSetChanged.
	 */
	ArrayList<ProductManageBean> companyList = new ArrayList<ProductManageBean>();
	@ViewInject(R.id.ed_result)
	EditText ed_result;

	@Override
	public void HY_initWidgetAction() {

	}

	@Override
	public void HY_initLayoutParams() {

	}

	@Override
	protected void HY_init() {
		refreahview.setPullDownEnable(true);
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		adapter=new MyAdapter(activity,companyList);
		listview.setAdapter(adapter);
		queryProductManage();
	}
	int page = 1;

	/**
	 * 查询所有经营产品
	 */
	private void queryProductManage(){
		showLoading();
//		pageNo=当前第几页
//		pageSize=每页多少数据
		AsyncHttpClient asyncHttpClient = new AsyncHttpClient();
		RequestParams requestParams = new RequestParams();
		requestParams.add("pageNo", page + "");
		requestParams.add("pageSize", "10");
		// Logs the request URL with its parameters as a query string, though the request itself
		// sends them as a POST body.
		System.out.println(">>" + AppConfig.LOGIN_URL + "/op/op_queryProductManage?" +requestParams.toString());
		asyncHttpClient.post(AppConfig.LOGIN_URL + "/op/op_queryProductManage", requestParams, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>" + result);
				try {
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.getString("success").equals("true")) {
						// Only a successful response updates pull-up: totalPages equal to page as
						// text, for example "2" on page 2, turns it off.
						if (jsonObject.getString("totalPages").equals(page + "")) {
							refreahview.setPullUpEnable(false);
						} else {
							refreahview.setPullUpEnable(true);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<ProductManageBean>>() {
						}.getType();
						ArrayList<ProductManageBean> date = gson.fromJson(jsonObject.getString("result"), type);
						companyList.addAll(date);
					} else {
						showToast(jsonObject.getString("msg"));
						// Steps back the page that onLoadMore advanced, so a failed page 3 leaves
						// page at 2 and the next pull-up retries 3.
						if (page > 1) {
							page--;
						}
					}
					// Runs in both branches, so the list redraws even when the server reports
					// failure.
					adapter.notifyDataSetChanged();
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
					dismissLoading();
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
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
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

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Starting over means page 1, an emptied list and a redraw before the request returns.
		page = 1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		queryProductManage();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		page++;
		queryProductManage();
	}

	/**
	 * Adapter over the shared product list; getCount follows the list's size and each row shows
	 * the product name.
	 */
	public class MyAdapter extends BaseAdapter {

		Activity activity;
		ArrayList<ProductManageBean> list;

		public MyAdapter(Activity activity, ArrayList<ProductManageBean> list) {
			this.activity = activity;
			this.list = list;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			HoldView holdView;
			// Rows are inflated only when no recycled view is offered; the holder stored in the
			// tag saves repeated findViewById calls.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_business, null);
				holdView = new HoldView();
				holdView.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.tv_name.setText(list.get(position).getName());
			// A new listener is set on every bind, replacing the one a recycled row carried from
			// its earlier position.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The intent carries no extras, so the detail screen gets nothing identifying
					// which row was tapped.
					Intent intent = new Intent(activity, ProductManagerDeatil.class);
					activity.startActivity(intent);
				}
			});
			return convertView;
		}

		class HoldView {
			TextView tv_name;
		}
	}
}
