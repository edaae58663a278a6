/*
 * Lists type 0 business items with name search and paging, and opens ProjectDetail for a tapped
 * row. HY_init wires pull-to-refresh and the adapter to companyList and loads page 1. Search and
 * pull-down start over from page 1, and pull-up requests page + 1. queryBusinessItem appends
 * results on success and steps page back on any failure, so the page number always matches the
 * last page shown.
 */
package com.alvatix.bana.find;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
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

/**商务项目*/
public class BusinessProject   extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener{
	@ViewInject(R.id.refreahview)
	PullToRefreshLayout refreahview;
	@ViewInject(R.id.ed_result)
	EditText ed_result;
	ListView listview;
	/**
	 * Shared by reference with MyAdapter, so changes here show up after notifyDataSetChanged.
	 */
	ArrayList<CompanysBean > companyList = new ArrayList<CompanysBean >();
	MyAdapter adapter;
	/**
	 * Sent as pageNo. Set to 1 on search or refresh, raised by onLoadMore, and lowered only by
	 * failure rollbacks, which stop at 1.
	 */
	int page = 1;
	public BusinessProject()
	{
		activity = 	this;	
		HY_R_layout_id = R.layout.business_project;
	}
	@Override
	public void HY_initWidgetAction() {
		
	}

	@Override
	public void HY_initLayoutParams() {
		
	}

	@Override
	protected void HY_init() {
		refreahview.setPullDownEnable(true);
		// Disabled until the first response reports more than one page.
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview =(ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		adapter =new MyAdapter(activity, companyList);
		listview.setAdapter(adapter);
		queryBusinessItem();
	}
	
	/**搜索*/
	@OnClick(R.id.lay_search)
	void lay_search(View v)
	{
		// Resets paging and empties the visible list so the search text in ed_result is queried
		// from its first page.
		page =1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		queryBusinessItem();
	}
	/**查询项目接口*/
	private void queryBusinessItem()
	{
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("pageNo", page+"");
		params.add("pageSize", "10");
		// Type 0 distinguishes this list from BusinessJoin, which uses type 1 against the same
		// op_queryBusinessItem endpoint.
		params.add("type", "0");
		params.add("name", ed_result.getText().toString());
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_queryBusinessItem?"+params.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_queryBusinessItem", params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				String result = new String(arg2);
				System.out.println(">>"+result);
				JSONObject jsonObject;
				try {
					jsonObject = new JSONObject(result);
					if(jsonObject.getString("success").equals("true"))
					{
						
						// A text match of totalPages with the current page means the last page is
						// loaded. For example, page 3 with totalPages "3" disables pull-up, and
						// "5" enables it.
						if(jsonObject.getString("totalPages").equals(page+""))
						{
							refreahview.setPullUpEnable(false);
						}else
						{
							refreahview.setPullUpEnable(true);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<CompanysBean>>(){}.getType();
						ArrayList<CompanysBean> date = gson.fromJson(jsonObject.getString("result"), type);
						// Appending keeps earlier pages, so the list grows with each load-more.
						companyList.addAll(date);
					}else
					{
						showToast(jsonObject.getString("msg"));
						// A rejected request rolls page back so that a later pull-up retries it. A
						// failed first page stays at 1.
						if(page > 1)
						{
							page--;
						}
					}
					adapter.notifyDataSetChanged();
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
					dismissLoading();
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
					// Malformed JSON is handled like a rejected page. The list was not touched, so
					// only the page and the pull indicators are reset.
					if(page > 1)
					{
						page--;
					}
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				}
			}
			
			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
				// Transport failures show a generic toast, roll back the page and release both
				// pull indicators.
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
				if(page > 1)
				{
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
		page=1;
		companyList.clear();
		adapter.notifyDataSetChanged();
		queryBusinessItem();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// The page moves ahead before the request, which reads it, and any failure path moves it
		// back.
		page++;
		queryBusinessItem();
	}
	
	/**
	 * Shows each item's business name in an item_business row and keeps row views in HoldView for
	 * reuse.
	 */
	public class MyAdapter extends BaseAdapter
	{
		Activity activity;
		ArrayList<CompanysBean > list;
		public MyAdapter(Activity activity,
				ArrayList<CompanysBean> companyList)
		{
			this.activity = activity;
			this.list = companyList;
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
			HoldView holdView = null;
			if (convertView == null) {
				convertView = LayoutInflater.from(activity)
						.inflate(R.layout.item_business, null);
				holdView = new HoldView();
				holdView.tv_name = (TextView) convertView.findViewById(
						R.id.tv_name);
				convertView.setTag(holdView);
			} else {
				holdView = (HoldView) convertView.getTag();
			}
			holdView.tv_name.setText(list.get(position).getBusinessName());
			// Re-registered on each bind so that a reused row opens the item currently at its
			// position.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity,ProjectDetail.class);
					// ProjectDetail receives the item id under the "id" key.
					intent.putExtra("id",list.get(position).getId());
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
