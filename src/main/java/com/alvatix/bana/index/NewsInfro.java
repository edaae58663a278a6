/*
 * Lists news headlines ten at a time from the queryNews endpoint, each row showing the creation
 * time and title. Tapping a row starts NewsDetail with "title", "id" and "content" extras, the
 * keys NewsDetail reads. Paging works the same way as the points-item grid: page starts at 1,
 * pull-down resets it and clears newsList, pull-up increments it, and each response is appended to
 * newsList, which the adapter reads directly. Pull-up is enabled only while the returned
 * totalPages differs from the current page.
 */
package com.alvatix.bana.index;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.alvatix.bana.AppConfig;
import com.alvatix.bana.R;
import com.alvatix.bana.base.HY_BaseEasyActivity;
import com.alvatix.bana.index.bean.HomeNewsBean;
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

public class NewsInfro extends HY_BaseEasyActivity implements PullToRefreshLayout.OnPullListener{
	@ViewInject(R.id.refreahview)PullToRefreshLayout refreahview;
	/**
	 * Not injected; it is taken from the pull-to-refresh layout in HY_init.
	 */
	ListView listview;
	MyAdapter adapter;
	ArrayList<HomeNewsBean> newsList = new ArrayList<HomeNewsBean>();
	/**
	 * One-based page sent as pageNo; the failure paths step it back, never below 1.
	 */
	int page = 1 ;
	public NewsInfro() {
		activity=this;
		HY_R_layout_id =R.layout.news_infor;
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
		refreahview.setPullUpEnable(false);
		refreahview.setOnPullListener(this);
		listview = (ListView) refreahview.getPullableView();
		listview.setDividerHeight(0);
		// The adapter shares newsList itself, so appending and notifying is enough to refresh the
		// rows.
		adapter = new MyAdapter(activity,newsList);
		listview.setAdapter(adapter);
		queryNews();
	}

	@Override
	protected void HY_activity_refresh(Map<String, String> value) {
		
	}

	@Override
	protected void HY_activity_return(Map<String, String> value) {
		
	}
	
	private void queryNews(){
		showLoading();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("pageNo", page+"");
		// Together with pageNo this fixes the window: page 3 asks for items 21 to 30.
		params.add("pageSize", "10");
		System.out.println(">>"+AppConfig.LOGIN_URL+"/op/op_"+"queryNews"+"?"+
				params.toString());
		client.post(AppConfig.LOGIN_URL+"/op/op_"+"queryNews", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers,
					byte[] responseBody) {
				String res = new String(responseBody);
				System.out.println(">>"+res);
				JSONObject json;
				try {
					json = new JSONObject(res);
					if (json.getString("success").equals("true")) {
						// With totalPages "1", the first response turns pull-up off; with "4",
						// pull-up stays on until page 4 is loaded.
						if (json.getString("totalPages").equals(page+"")) {
							refreahview.setPullUpEnable(false);
						}else{
							refreahview.setPullUpEnable(true);
						}
						Gson gson = new Gson();
						Type type = new TypeToken<ArrayList<HomeNewsBean>>(){}.getType();
						ArrayList<HomeNewsBean> date = gson.fromJson(json.getString("result"), type);
						// New headlines are appended after earlier pages; onRefresh is what
						// empties the list.
						newsList.addAll(date);
						adapter.notifyDataSetChanged();
						
					}else {
						showToast(json.getString("msg"));
						// A failed load-more goes back a page, so the next pull-up asks for it again.
						if (page > 1) page--;
					}
					dismissLoading();
					// Both finish calls are made because this one callback ends either a pull-down
					// or a pull-up.
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				} catch (JSONException e) {
					dismissLoading();
					e.printStackTrace();
					// An unparseable reply is treated like a server error: the page is stepped
					// back and both gestures are finished.
					if (page > 1) page--;
					refreahview.refreshFinish(0);
					refreahview.loadmoreFinish(0);
				}
				
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers,
					byte[] responseBody, Throwable error) {
				dismissLoading();
				showToast("网络连接异常或者服务器繁忙");
				if (page > 1) page--;
				refreahview.refreshFinish(0);
				refreahview.loadmoreFinish(0);
			}
		});
	}
	
	class MyAdapter extends BaseAdapter{
		Activity activity;
		ArrayList<HomeNewsBean> list ;
		public MyAdapter(Activity activity,ArrayList<HomeNewsBean> list) {
			this.activity = activity;
			this.list = list ;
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
		public View getView( final int position, View convertView, ViewGroup parent) {
			HoldView holdview ;
			if (convertView==null) {
				convertView = LayoutInflater.from(activity).inflate(R.layout.item_news_infor, null);
				holdview = new HoldView();
				holdview.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
				holdview.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
				convertView.setTag(holdview);
			}else{
				holdview = (HoldView) convertView.getTag();
			}
			holdview.tv_time.setText(list.get(position).getGmtCreate());
			holdview.tv_title.setText(list.get(position).getTitle());
			// The listener is replaced on every bind so a recycled row opens the item it now
			// shows, not an earlier one.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("title", list.get(position).getTitle());
					bundle.putString("id", list.get(position).getId());
					bundle.putString("content", list.get(position).getContent());
					// The bundle goes to the base class's mStartActivity; its keys match the
					// extras NewsDetail reads for title, content and the page URL.
					mStartActivity(NewsDetail.class,bundle);
				}
			});
			return convertView;
		}
		
		class HoldView{
			TextView tv_time,tv_title;
		}
		
		
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// Resetting page before the request makes it fetch page 1; clearing and notifying empties
		// the list while it loads.
		page = 1 ;
		 newsList.clear();
		 adapter.notifyDataSetChanged();
		 queryNews();
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// page is raised before the request so queryNews sends the next page number; the failure
		// paths undo this.
		page ++ ;
		queryNews();
	}

}
